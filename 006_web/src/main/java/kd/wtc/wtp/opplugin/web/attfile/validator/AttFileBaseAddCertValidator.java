/*
 * Checks a batch of attendance files against a license quota before they are added. The underlying
 * objects are passed to AttFileCertService.getAddCertDealId, and the ids it returns go to
 * WTCCertCommonHelper.certCheckByAttPerson. When the result is forbidden, every entity in the
 * batch gets the same error. The result message is also appended to a StringBuilder supplied by
 * whoever constructs the validator.
 */
package kd.wtc.wtp.opplugin.web.attfile.validator;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.wtc.wtbs.business.license.WTCCertCommonHelper;
import kd.wtc.wtp.business.attfile.cert.AttFileCertService;

/**
 * @Description 考勤档案新增数量检查
 */
public class AttFileBaseAddCertValidator extends HRDataBaseValidator {

    private static final Log logger = LogFactory.getLog(AttFileBaseAddCertValidator.class);

    /**
     * Buffer owned by the constructor's caller; validate only appends to it and never clears it,
     * so text from repeated calls accumulates.
     */
    StringBuilder sbOfCertMsg;

    public AttFileBaseAddCertValidator(StringBuilder sbOfCertMsg) {
        this.sbOfCertMsg = sbOfCertMsg;
    }

    @Override
    public void validate() {
        super.validate();
        //检查页面提交数是否大于档案license限制
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        logger.info("AttFileBaseAddCertValidator size:{}", dataEntities.length);

        // Keeps the same order as dataEntities; the list holds the underlying objects rather than
        // the wrappers.
        List<DynamicObject> files = Arrays.stream(dataEntities).map(ExtendedDataEntity::getDataEntity).collect(Collectors.toList());
        List<Long> needAddCert = AttFileCertService.getAddCertDealId(files);
        Map<String, Object> checkMap = WTCCertCommonHelper
                .certCheckByAttPerson("1O9FOLRY18YW", "wtp_attfilebase", needAddCert);
        logger.info("AttFileBaseAddCertValidator needAddCert:{} checkMap:{}", needAddCert.size(), checkMap);
        Map<String, String> msg = (Map<String, String>) checkMap.get("msg");
        String showMessageType = msg.get("showMessageType");
        // String.valueOf lets both a Boolean true and the string "true" match; a missing flag
        // becomes "null" and does not block.
        if (HRStringUtils.equals(String.valueOf(checkMap.get("isforbidden")), "true")) {
            // A forbidden result fails the whole batch, not just the entities whose ids were
            // returned for certification.
            for (ExtendedDataEntity dataEntity : dataEntities) {
                this.addErrorMessage(dataEntity, msg.get("message"));
            }
            sbOfCertMsg.append(msg.get("message"));
        }
        // This check is independent of the forbidden branch, so when both hold, the same message
        // is appended to the buffer twice.
        if(HRStringUtils.equals(String.valueOf(msg.get("showMessage")), "true") && "2".equals(showMessageType)) {
            sbOfCertMsg.append(msg.get("message"));
        }
    }
}
