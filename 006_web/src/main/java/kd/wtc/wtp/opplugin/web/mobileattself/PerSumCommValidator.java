/*
 * Checks the entry rows of each saved record. Records whose type has no "entryentity" property are
 * skipped, as are daily detail source records whose busclassify is the string "1". Otherwise an
 * empty entry collection adds one error naming the required entry by entityKey, and more than 30
 * rows adds a row-limit error for the two source keys. Errors are attached per record, so the
 * batch loop never stops early.
 */
package kd.wtc.wtp.opplugin.web.mobileattself;

import java.util.Locale;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;

public class PerSumCommValidator extends HRDataBaseValidator {

    private static final String ENTRYENTITY = "entryentity";

    @Override
    public void validate() {
        // Every entity in the batch is checked.
        for (ExtendedDataEntity dataEntity : getDataEntities()) {
            checkSave(dataEntity);
        }
    }

    private void checkSave(ExtendedDataEntity dataEntity){

        // 没有分录属性时不校验
        DataEntityPropertyCollection properties = dataEntity.getDataEntity().getDynamicObjectType().getProperties();
        // This guard means the entry collection is only read when the record's type defines that
        // property.
        IDataEntityProperty iDataEntityProperty = properties.get(ENTRYENTITY);
        if (iDataEntityProperty == null) {
            return;
        }

        DynamicObjectCollection entryDys = dataEntity.getDataEntity().getDynamicObjectCollection(ENTRYENTITY);

        String errMsg="";
        // 日明细数据源业务分类为1时，不校验分录
        if (HRStringUtils.equals("wtp_dailydetsource",entityKey)){
            Object busClassify = dataEntity.getDataEntity().get("busclassify");
            if ("1".equals(busClassify)){
                return;
            }
        }
        // The empty check and the over-30 check are exclusive, so a record gets at most one of
        // these two errors.
        if (entryDys.size() == 0){
            // 分录至少要录入一行
            switch (entityKey) {
                case "wtp_persumsource" :
                case "wtp_dailydetsource" :
                    errMsg = ResManager.loadKDString("考勤项目信息","PerSumCommValidator_0",
                            "wtc-wtp-opplugin",new Object[0]);
                    break;
                case "wtp_persumconfig" :
                    errMsg = ResManager.loadKDString("期间汇总数据源","PerSumCommValidator_1",
                            "wtc-wtp-opplugin",new Object[0]);
                    break;
                case "wtp_dailydetconfig" :
                    errMsg = ResManager.loadKDString("日明细数据源","PerSumCommValidator_2",
                            "wtc-wtp-opplugin",new Object[0]);
                    break;
                // For any other entityKey, errMsg stays empty and the message is still added, with
                // nothing filled into %s.
                default:
                    break;
            }
            addErrorMessage(dataEntity,String.format(Locale.ROOT, ResManager.loadKDString("请录入至少一行%s。",
                    "PerSumCommValidator_3", "wtc-wtp-opplugin", new Object[0]), errMsg));
        }

        // Example: 31 rows on wtp_persumsource add an error, while 30 rows pass. 31 rows on
        // wtp_persumconfig also pass, since the default case adds nothing.
        if (entryDys.size()>30){
            // 考勤项目分录最高不能超过30条
            switch (entityKey) {
                case "wtp_persumsource" :
                case "wtp_dailydetsource" :
                    addErrorMessage(dataEntity, ResManager.loadKDString("考勤项目分录最高不能超过30条",
                            "PerSumCommValidator_4", "wtc-wtp-opplugin", new Object[0]));
                    break;
                default:

            }

        }

    }
}
