/*
 * Checks count-limit settings on each saved entity according to the letters in "limittype". A
 * value containing "B" requires at least one reason-count entry row. A value containing "A"
 * requires a count range and a count of at least 1. Both checks run when both letters are present,
 * and every failure is collected as an error rather than thrown.
 */
package kd.wtc.wtp.opplugin.web.supple.validate;

import java.util.Arrays;
import java.util.Locale;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.wtc.wtp.constants.supple.SuppleKDString;

/**
 * 次数限制校验器。
 *
 */
public class SuppleCountLimitValidator extends HRDataBaseValidator {

    @Override
    public void validate() {
        Arrays.asList(getDataEntities()).forEach(dataEntity -> {
            DynamicObject dynamicObject = dataEntity.getDataEntity();
            String limitType = dynamicObject.getString("limittype");
            if(StringUtils.contains(limitType, "B")){
                DynamicObjectCollection reasonCountColl = dynamicObject.getDynamicObjectCollection("entryentity");
                // 校验：明细不能为空
                if (CollectionUtils.isEmpty(reasonCountColl)) {
                    // There is no return here, so a value such as "AB" still goes on to the "A"
                    // checks.
                    addErrorMessage(dataEntity, SuppleKDString.mustInputReasonCountLimit());
                }
            }
            if(StringUtils.contains(limitType, "A")){
                DataEntityPropertyCollection dataEntityProperties = dynamicObject.getDataEntityType().getProperties();
                // 次数范围不能为空
                IDataEntityProperty countRangeProp = dataEntityProperties.get("countsco");
                String countRange = dynamicObject.getString(countRangeProp);
                if (HRStringUtils.isEmpty(countRange)) {
                    addErrorMessage(dataEntity, String.format(Locale.ROOT, SuppleKDString.mustInput(), countRangeProp.getDisplayName().getLocaleValue()));
                }
                // 次数必须大于0
                IDataEntityProperty countProp = dataEntityProperties.get("count");
                int count = dynamicObject.getInt(countProp);
                // Zero or negative counts fail; for example, a count of 0 gives the "greater than
                // zero" error.
                if (count < 1) {
                    addErrorMessage(dataEntity, String.format(Locale.ROOT, SuppleKDString.graterZero(), countProp.getDisplayName().getLocaleValue()));
                }

            }
        });
    }
}
