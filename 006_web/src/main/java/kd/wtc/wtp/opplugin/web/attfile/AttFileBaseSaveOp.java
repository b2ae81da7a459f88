/*
 * Operation plugin for adding attendance file base data. The save validator is put at the head of
 * the validator list, and a certificate validator receives the shared sbOfCertMsg builder. In the
 * transaction the default save is cancelled. Each entity gets its effective dates, an
 * attendance-person reference and, for batch import, reference objects built from raw ids. The
 * whole array then goes to AttFileServiceImpl.addAttFile, and onReturnOperation puts any collected
 * certificate text into the result.
 */
package kd.wtc.wtp.opplugin.web.attfile;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.IOperationResult;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.plugin.args.ReturnOperationArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.id.ID;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.wtc.wtbs.business.history.service.WTCHisServiceHelper;
import kd.wtc.wtp.business.attfile.AttFileServiceImpl;
import kd.wtc.wtp.opplugin.web.attfile.validator.AttFileBaseAddCertValidator;
import kd.wtc.wtp.opplugin.web.attfile.validator.AttFileBaseSaveValidator;

/**
 * 考勤档案基础信息服务能力
 * 新增相关操作的操作插件
 */
public class AttFileBaseSaveOp extends HRDataBaseOp {

    private StringBuilder sbOfCertMsg = new StringBuilder();

    @Override
    public void onAddValidators(final AddValidatorsEventArgs validatorsEventArgs) {

        // 保存时的校验
        AttFileBaseSaveValidator attFileBaseSaveValidator = new AttFileBaseSaveValidator();
        List<AbstractValidator> validators = validatorsEventArgs.getValidators();
        // Inserting at index 0 places the save validator ahead of any validators already
        // registered, whereas addValidator below appends the certificate validator at the end.
        validators.add(0,attFileBaseSaveValidator);
        validatorsEventArgs.addValidator(new AttFileBaseAddCertValidator(sbOfCertMsg));
    }


    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs beginOperationTransactionArgs) {
        // 提交时需要执行事务中的相关内容
        beginOperationTransactionArgs.setCancelOperation(true);

        // 获取保存的数据, 执行新增
        DynamicObject[] dataEntities = beginOperationTransactionArgs.getDataEntities();
        if (dataEntities == null || dataEntities.length == 0) {
            return;
        }

        for (DynamicObject attFile: dataEntities) {
            // bsed、firstbsed
            attFile.set("bsed", attFile.get("startdate"));
            // bsed and firstbsed both copy startdate, so a new file begins with the two equal.
            attFile.set("firstbsed", attFile.get("startdate"));

            //缺省无限截止时间
            attFile.set("enddate",WTCHisServiceHelper.getMaxEndDate());

            HRBaseServiceHelper attPersonHelper = new HRBaseServiceHelper("wtp_attendperson");
            DynamicObject attPersonDy = attPersonHelper.generateEmptyDynamicObject();
            // Only the id is set on the empty attendance-person object, taken from the file's own
            // person.id.
            attPersonDy.set("id",attFile.getLong("person.id"));
            attFile.set("attperson",attPersonDy);

            // Only the presence of the batchimport key matters, not its value; outside import
            // these reference fields are left exactly as submitted.
            if(getOption().getVariables().containsKey("batchimport")){
                HRBaseServiceHelper empPosOrgRelHelper = new HRBaseServiceHelper("hrpi_empposorgrel");
                DynamicObject empPosOrgRelDy = empPosOrgRelHelper.generateEmptyDynamicObject();
                // The raw empposorgrel id must be read here, before empposorgrel is overwritten
                // with a wtp_depempjob object just below; both objects end up with the same id.
                empPosOrgRelDy.set("id",attFile.getLong("empposorgrel"));
                attFile.set("hrpiempposorgrel",empPosOrgRelDy);
                //岗位任职记录赋值
                HRBaseServiceHelper depempJobHelper = new HRBaseServiceHelper("wtp_depempjob");
                DynamicObject depempJobDy = depempJobHelper.generateEmptyDynamicObject();
                depempJobDy.set("id",attFile.getLong("empposorgrel"));
                attFile.set("empposorgrel",depempJobDy);

                HRBaseServiceHelper adminOrgHelper = new HRBaseServiceHelper("haos_adminorghr");
                DynamicObject adminOrgDy = adminOrgHelper.generateEmptyDynamicObject();
                // The adminOrgHelper created here is reused for affiliateadminorg further down.
                adminOrgDy.set("id",attFile.getLong("adminorg"));
                attFile.set("adminorg",adminOrgDy);


                //人员业务关系赋值
                HRBaseServiceHelper depempHelper = new HRBaseServiceHelper("hrpi_depemp");
                DynamicObject depempDy = depempHelper.generateEmptyDynamicObject();
                depempDy.set("id",attFile.getLong("depemp"));
                attFile.set("depemp",depempDy);

                HRBaseServiceHelper employeeHelper = new HRBaseServiceHelper("hrpi_employee");
                DynamicObject employeeDy = employeeHelper.generateEmptyDynamicObject();
                employeeDy.set("id",attFile.getLong("employee"));
                attFile.set("employee",employeeDy);


                HRBaseServiceHelper cmpempHelper = new HRBaseServiceHelper("hrpi_cmpemp");
                DynamicObject cmpemplDy = cmpempHelper.generateEmptyDynamicObject();
                cmpemplDy.set("id",attFile.getLong("cmpemp"));
                attFile.set("cmpemp",cmpemplDy);

                // affiliateadminorg is wrapped only when it holds a Long; a null or an existing
                // object is left unchanged.
                if (attFile.get("affiliateadminorg") instanceof Long){
                    DynamicObject affiliateAdminOrgDy = adminOrgHelper.generateEmptyDynamicObject();
                    affiliateAdminOrgDy.set("id",attFile.getLong("affiliateadminorg"));
                    attFile.set("affiliateadminorg",affiliateAdminOrgDy);
                }
            }



        }

        AttFileServiceImpl instance = AttFileServiceImpl.getInstance();
        // One generated id is shared by the whole batch; an empty array never reaches this point
        // because of the early return.
        instance.addAttFile(dataEntities,ID.genLongId());
    }

    @Override
    public void onReturnOperation(ReturnOperationArgs e) {
        IOperationResult operationResult = e.getOperationResult();
        // Both branches set the same text, so the message is replaced whenever the builder is
        // non-empty, regardless of success.
        if (operationResult.isSuccess() && sbOfCertMsg.length() > 0) {
            // 成功
            operationResult.setMessage(sbOfCertMsg.toString());
        }else if(!operationResult.isSuccess() && sbOfCertMsg.length() > 0){
            // 失败
            operationResult.setMessage(sbOfCertMsg.toString());
        }
    }
}
