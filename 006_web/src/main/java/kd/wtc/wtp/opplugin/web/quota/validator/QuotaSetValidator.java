/*
 * Requires at least one of the four leave-mode flags for one combination of settings. For each
 * entity, a fatal error is added when atttype is "B", quotatype is "C", controlva is "1", and
 * every flag is false.
 */
package kd.wtc.wtp.opplugin.web.quota.validator;

import java.util.Arrays;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;

/**
 * 假期面额设置校验器
 *
 */
public class QuotaSetValidator extends HRDataBaseValidator {

    @Override
    public void validate() {
        super.validate();

        ExtendedDataEntity[] dataEntities = this.getDataEntities();

        Arrays.stream(dataEntities).forEach(entity -> {

            DynamicObject dynamicObject = entity.getDataEntity();

            String attType = dynamicObject.getString("atttype");
            String quotaType = dynamicObject.getString("quotatype");
            String controlVa = dynamicObject.getString("controlva");
            // Any other combination of these three fields skips the flag check, so all four flags
            // may be false.
            if ("B".equals(attType) && "C".equals(quotaType) && "1".equals(controlVa)){

                int workLater = dynamicObject.getBoolean("worklate") ? 1 : 0;
                int offWorkEarly = dynamicObject.getBoolean("offworkearly") ? 1 : 0;
                int gapLater = dynamicObject.getBoolean("gaplater") ? 1 : 0;
                int gapEarly = dynamicObject.getBoolean("gapearly") ? 1 : 0;

                // The sum counts the selected flags, so 0 means none is set; for example,
                // offworkearly alone gives 1 and passes.
                if ((workLater+offWorkEarly+gapLater+gapEarly) == 0){
                    addFatalErrorMessage(entity,
                            ResManager.loadKDString("休假方式必填","QuotaSetValidator_0",
                                    "wtc-wtp-opplugin",new Object[0]));
                }

            }
        });

    }

}
