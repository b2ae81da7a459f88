/*
 * Stand-in for the platform's operation plugin (kd.bos): the steps of an operation it may take part in.
 */
package kd.bos.entity.plugin;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.entity.plugin.args.ReturnOperationArgs;

public abstract class AbstractOperationServicePlugIn {

    protected OperateOption operateOption = OperateOption.create();
    protected MainEntityType billEntityType;
    private String operationKey;

    /** Set by the operation before its steps. */
    public void initialize(String entityNumber, String operationKey, OperateOption option) {
        // The type is built from the entity number alone and carries no fields, unlike the
        // platform's bill type, which is loaded from the entity's metadata.
        this.billEntityType = new MainEntityType(entityNumber);
        this.operationKey = operationKey;
        this.operateOption = option;
    }

    public OperateOption getOption() {
        return operateOption;
    }

    public String getOperationKey() {
        return operationKey;
    }

    public void onPreparePropertys(PreparePropertysEventArgs e) {
    }

    public void onAddValidators(AddValidatorsEventArgs e) {
    }

    public void beforeExecuteOperationTransaction(BeforeOperationArgs e) {
    }

    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
    }

    public void endOperationTransaction(EndOperationTransactionArgs e) {
    }

    public void afterExecuteOperationTransaction(AfterOperationArgs e) {
    }

    public void onReturnOperation(ReturnOperationArgs e) {
    }
}
