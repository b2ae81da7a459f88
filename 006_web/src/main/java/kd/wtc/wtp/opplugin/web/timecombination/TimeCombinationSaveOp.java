/*
 * Checks time-combination entries inside the save transaction and aborts the whole save with a
 * KDBizException. For each entity, non-empty shift-period and target-type-period entries are
 * checked for overlaps by TimeCombinationUtils. Any overlap throws. The save also throws when the
 * shift, target-type and trigger-period entries are all empty.
 */
package kd.wtc.wtp.opplugin.web.timecombination;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.exception.KDBizException;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.wtc.wtp.business.timecombination.TimeCombinationUtils;

public class TimeCombinationSaveOp extends HRDataBaseOp {
    /**
     * The verify calls write this conflict flag, and because it is a field it keeps its value
     * between entities and between calls.
     */
    private boolean tipflag = false;
    TimeCombinationUtils verifyUtils = new TimeCombinationUtils();
    //单据保存校验
    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs evt) {
        DynamicObject[] dynamicObjects = evt.getDataEntities();
        for (DynamicObject dynamicObject : dynamicObjects) {
        //班次时段分录
        DynamicObjectCollection shiftDynamicObjectCollection = dynamicObject.getDynamicObjectCollection("shiftperiodentry");
        if (shiftDynamicObjectCollection.size() > 0){
            tipflag= verifyUtils.verifyShiftPeriod(shiftDynamicObjectCollection);
        }
        //目标类型时段
        DynamicObjectCollection typeDynamicObjectCollection = dynamicObject.getDynamicObjectCollection("datetypeentry");
        if (typeDynamicObjectCollection.size() > 0){
            // The verify call is on the left of the OR so it always runs, and a conflict already
            // found in shift periods is kept.
            tipflag= verifyUtils.verifyTargetTypePeriod(typeDynamicObjectCollection) || tipflag;
        }
        // The conflict check comes before the emptiness check, so on a conflict that message is
        // the one shown.
        if (tipflag){
            throw new KDBizException(ResManager.loadKDString("添加的时段与列表中已有时段存在冲突，请检查时段配置后重新选择。", "TimeCombinationSaveOp_0", "wtc-wtp-opplugin", new Object[0]));
        }
        //累计触发时段
        DynamicObjectCollection triggerDynamicObjectCollection = dynamicObject.getDynamicObjectCollection("triggerperiodentry");
        //分录全部没填写内容，抛出异常提示
        if (shiftDynamicObjectCollection.size()==0 && typeDynamicObjectCollection.size()==0 && triggerDynamicObjectCollection.size()==0){
            // One row in any of the three entries is enough to pass; for example, an entity with
            // only a trigger period saves.
            throw new KDBizException(ResManager.loadKDString("关联班次时段、目标类型时段和累计触发时段至少填一条数据。", "TimeCombinationSaveOp_1", "wtc-wtp-opplugin", new Object[0]));
        }
        }

    }
}
