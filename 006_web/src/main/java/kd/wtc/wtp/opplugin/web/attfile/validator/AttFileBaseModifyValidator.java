/*
 * Checks only the first submitted file's dates with AttFileHelper.checkFileDate, and reports any
 * non-empty result as a fatal error on that entity.
 */
package kd.wtc.wtp.opplugin.web.attfile.validator;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.wtc.wtp.business.attfile.AttFileHelper;

/**
 * 考勤档案变更校验
 */
public class AttFileBaseModifyValidator extends HRDataBaseValidator {

    @Override
    public void validate() {
        super.validate();
        ExtendedDataEntity[] dataEntities = getDataEntities();
        // Only index 0 is examined; any further entities in the array are not checked.
        ExtendedDataEntity dataEntity = dataEntities[0];
        DynamicObject file = dataEntity.getDataEntity();
        String dataMsg = AttFileHelper.checkFileDate(file);
        if(HRStringUtils.isNotEmpty(dataMsg)) {
            this.addFatalErrorMessage(dataEntity, dataMsg);
        }
    }
}
