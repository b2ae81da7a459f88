/*
 * Operation plugin for modifying attendance file base data. It registers a modify validator and a
 * certificate validator, cancels the platform's default handling in the transaction, and hands the
 * entities to AttFileServiceImpl.updateAttFile instead. The certificate validator receives the
 * shared sbOfCertMsg builder, and onReturnOperation copies whatever text it holds into the
 * operation result.
 */
package kd.wtc.wtp.opplugin.web.attfile;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.IOperationResult;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.plugin.args.ReturnOperationArgs;
import kd.bos.id.ID;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.wtc.wtp.business.attfile.AttFileServiceImpl;
import kd.wtc.wtp.opplugin.web.attfile.validator.AttFileBaseEditCertValidator;
import kd.wtc.wtp.opplugin.web.attfile.validator.AttFileBaseModifyValidator;

/**
 * 考勤档案基础信息服务能力
 * 修改相关操作的操作插件
 */
public class AttFileBaseModifyOp extends HRDataBaseOp {

    private StringBuilder sbOfCertMsg = new StringBuilder();

    @Override
    public void onAddValidators(final AddValidatorsEventArgs validatorsEventArgs) {

        // 保存时的校验
        validatorsEventArgs.addValidator(new AttFileBaseModifyValidator());
        validatorsEventArgs.addValidator(new AttFileBaseEditCertValidator(sbOfCertMsg));

    }


    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs beginOperationTransactionArgs) {
        // 提交时需要执行事务中的相关内容
        beginOperationTransactionArgs.setCancelOperation(true);

        // 获取保存的数据, 执行修改
        DynamicObject[] dataEntities = beginOperationTransactionArgs.getDataEntities();
        if (dataEntities == null || dataEntities.length == 0) {
            return;
        }

        AttFileServiceImpl instance = AttFileServiceImpl.getInstance();
        // One id is generated per call, so every entity in the batch is updated under the same id.
        instance.updateAttFile(dataEntities,ID.genLongId());
    }

    @Override
    public void onReturnOperation(ReturnOperationArgs e) {
        IOperationResult operationResult = e.getOperationResult();
        // The message is set whether or not the operation succeeded; an empty builder leaves the
        // result message untouched.
        if (sbOfCertMsg.length() > 0) {
            operationResult.setMessage(sbOfCertMsg.toString());
        }
    }
}
