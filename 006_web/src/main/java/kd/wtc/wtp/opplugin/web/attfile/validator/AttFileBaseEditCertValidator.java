/*
 * Runs the license quota check for edits, re-hires, transfers and stops. getUpdateCertDealId sorts
 * the submitted files into id lists keyed by name, and only the size of the "add" list is sent to
 * verifySize. A FORBIDDEN result fails every entity and appends its message to the caller's
 * buffer.
 */
package kd.wtc.wtp.opplugin.web.attfile.validator;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.wtc.wtbs.business.license.WTCCertCommonHelper;
import kd.wtc.wtp.business.attfile.cert.AttFileCertService;

/**
 * @Description 考勤档案编辑、停用、调岗、新增返聘License检查
 */
public class AttFileBaseEditCertValidator extends HRDataBaseValidator {

    /**
     * Caller-owned buffer that validate appends to without clearing.
     */
    StringBuilder sbOfCertMsg;

    public AttFileBaseEditCertValidator(StringBuilder sbOfCertMsg) {
        this.sbOfCertMsg = sbOfCertMsg;
    }

    @Override
    public void validate() {
        super.validate();
        //检查页面提交数是否大于档案license限制
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        List<DynamicObject> files = Arrays.stream(dataEntities).map(ExtendedDataEntity::getDataEntity).collect(Collectors.toList());
        //编辑、返聘、调岗、停用等使用状态
        Map<String, List<Long>> dealRes = AttFileCertService.getUpdateCertDealId(files);
        //业务校验
        Map<String, Object> checkRes = WTCCertCommonHelper
                .verifySize("1O9FOLRY18YW", "wtp_attfilebase",
                        dealRes.get("add").size());
        Map<String, String> msg = (Map<String, String>) checkRes.get("msg");
        // The infoType must equal the exact uppercase text FORBIDDEN; any other value lets the
        // batch through.
        if ("FORBIDDEN".equals(msg.get("infoType"))) {
            Arrays.stream(dataEntities).forEach(dataEntity -> this.addErrorMessage(dataEntity, msg.get("message")));
            sbOfCertMsg.append(msg.get("message"));
        }
        // An informational message is passed on only when at least one file falls in the "add"
        // list; a zero count never writes to the buffer.
        if (dealRes.get("add").size() > 0 && msg.get("showMessage")
                .equals("true")) {
            sbOfCertMsg.append(msg.get("message"));
        }

    }
}
