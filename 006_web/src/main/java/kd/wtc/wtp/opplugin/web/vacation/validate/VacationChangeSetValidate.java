/*
 * Checks the batch entities whose cloud change type flag is set; entities without the flag pass
 * untouched. For a flagged entity, the entry list must contain at least one row, and every row
 * must have a non-blank change type number. Each blank row adds its own fatal error, so several
 * can accumulate on one entity.
 */
package kd.wtc.wtp.opplugin.web.vacation.validate;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;

public class VacationChangeSetValidate extends AbstractValidator{

    @Override
    public void validate() {
        ExtendedDataEntity[] dataEntities = getDataEntities();
        // Each entity of the batch is checked.
        for (ExtendedDataEntity extendedDataEntity : dataEntities) {
        DynamicObject dataEntity = extendedDataEntity.getDataEntity();
        boolean isCloudChangeType = dataEntity.getBoolean("iscloudchangetype");
        if(isCloudChangeType){
            DynamicObjectCollection dynamicObjectCollection = dataEntity.getDynamicObjectCollection("entryentity");
            if(dynamicObjectCollection==null||dynamicObjectCollection.size()==0){
                addFatalErrorMessage(extendedDataEntity, ResManager.loadKDString("至少添加一个变更类型", "VacationChangeSetValidate_0", "wtc-wtp-opplugin"));
                // An empty or absent entry list is fatal; continuing skips the per-row checks.
                continue;
            }
            // Row numbers in the messages are 1-based, so index 0 is reported as row 1.
            for (int i = 0; i < dynamicObjectCollection.size(); i++) {
                DynamicObject entryobj = dynamicObjectCollection.get(i);
                String islockvotypenumber = entryobj.getString("votypenumber");
                if(StringUtils.isBlank(islockvotypenumber)){
                    // i+1 fills the %s placeholder; for example, a blank third row (i=2) is
                    // reported as 第3行.
                    addFatalErrorMessage(extendedDataEntity, ResManager.loadKDString("第%s行变更类型不能为空。", "VacationChangeSetValidate_1", "wtc-wtp-opplugin", i+1));
                }
            }
        }
        }
    }
}
