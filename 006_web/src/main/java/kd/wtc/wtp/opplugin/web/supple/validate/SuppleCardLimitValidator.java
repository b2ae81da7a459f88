/*
 * Checks each data entity of the operation: when its limitshift text contains the A marker,
 * startwork must be positive, and when it contains the B marker, endwork must be. validate decides
 * which fields apply and passes each one to checkGreaterZero. That method reads the value through
 * the entity type's property metadata and adds an error to that entity, naming the field by its
 * display name, when the value is below 1.
 */
package kd.wtc.wtp.opplugin.web.supple.validate;

import java.util.Arrays;
import java.util.Locale;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.wtc.wtp.constants.supple.SuppleConstants;
import kd.wtc.wtp.constants.supple.SuppleKDString;

/**
 * 卡限制校验器。
 *
 */
public class SuppleCardLimitValidator extends HRDataBaseValidator {

    /**
     * limitshift can hold A and B together. A needs startwork above 0 and B needs endwork above 0;
     * each is checked on its own, so one entity can get two errors.
     */
    @Override
    public void validate() {
        Arrays.asList(getDataEntities()).forEach(dataEntity -> {
            DynamicObject dynamicObject = dataEntity.getDataEntity();
            String limitShift = dynamicObject.getString(SuppleConstants.LIMITSHIFT);
            if (StringUtils.contains(limitShift, SuppleConstants.LIMITSHIFT_A)) {
                checkGreaterZero(dataEntity, SuppleConstants.STARTWORK);
            }
            if (StringUtils.contains(limitShift, SuppleConstants.LIMITSHIFT_B)) {
                checkGreaterZero(dataEntity, SuppleConstants.ENDWORK);
            }
        });
    }

    /**
     * 字段值必须大于0
     */
    private void checkGreaterZero(ExtendedDataEntity dataEntity, String field) {
        DynamicObject dynamicObject = dataEntity.getDataEntity();
        DataEntityPropertyCollection dataEntityProperties = dynamicObject.getDataEntityType().getProperties();
        // The property itself, not just its key, is fetched so that the error can quote the
        // field's display name.
        IDataEntityProperty prop = dataEntityProperties.get(field);
        // Below 1 means zero and negatives fail: a startwork of 0 gives an error, and 1 passes.
        if (dynamicObject.getInt(prop) < 1) {
            // Locale.ROOT keeps the formatting of the message template independent of the server's
            // default locale.
            addErrorMessage(dataEntity, String.format(Locale.ROOT, SuppleKDString.graterZero(),
                    prop.getDisplayName().getLocaleValue()));
        }
    }
}
