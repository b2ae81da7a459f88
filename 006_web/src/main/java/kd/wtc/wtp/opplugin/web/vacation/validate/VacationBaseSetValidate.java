/*
 * Validates each record in a save batch against two flag-dependent rules. When the institutional
 * display flag is set, the rule description text must not be blank. When the vacation sign flag is
 * set, a vacation sign reference must be selected. Errors are attached to the individual record
 * with localized messages, so one record can collect both errors.
 */
package kd.wtc.wtp.opplugin.web.vacation.validate;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;

public class VacationBaseSetValidate extends AbstractValidator {


    @Override
    public void validate() {
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        // Every record of the batch is checked.
        for (ExtendedDataEntity extendedDataEntity : dataEntities) {
            // The record being saved is checked, stored before or not.
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            boolean isDisplayInstitutional = dataEntity.getBoolean("isdisplayinstitutional");
            if (isDisplayInstitutional) {
                String ruleDescribe = dataEntity.getString("rulecontent");
                // isBlank treats null, empty and whitespace-only content alike as missing.
                if (StringUtils.isBlank(ruleDescribe)) {
                    addErrorMessage(extendedDataEntity, ResManager.loadKDString("请填写‘休假制度说明", "VacationBaseSetValidate_0", "wtc-wtp-opplugin", new Object[0]));
                }
            }

            boolean isVacationSign = dataEntity.getBoolean("isvacationsign");
            DynamicObject vacationSign = dataEntity.getDynamicObject("vacationsignid");
            // The reference is read even when the flag is off, but a missing reference only fails
            // when the flag is set.
            if (isVacationSign && vacationSign == null) {
                addErrorMessage(extendedDataEntity, ResManager.loadKDString("请选择休假标识", "VacationBaseSetValidate_1", "wtc-wtp-opplugin", new Object[0]));
            }
        }
    }

}
