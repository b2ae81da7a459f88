/*
 * Stand-in for the platform's arguments of an operation step (kd.bos): the records, the operation key, and whether the step cancels the operation (or its save).
 */
package kd.bos.entity.plugin.args;

import kd.bos.dataentity.entity.DynamicObject;

public class OperationArgs {

    private final DynamicObject[] dataEntities;
    private final String operationKey;
    private boolean cancelOperation;
    private String cancelMessage;

    public OperationArgs(DynamicObject[] dataEntities, String operationKey) {
        this.dataEntities = dataEntities;
        this.operationKey = operationKey;
    }

    public DynamicObject[] getDataEntities() {
        return dataEntities;
    }

    public String getOperationKey() {
        return operationKey;
    }

    public boolean isCancelOperation() {
        return cancelOperation;
    }

    public void setCancelOperation(boolean cancelOperation) {
        this.cancelOperation = cancelOperation;
    }

    public String getCancelMessage() {
        return cancelMessage;
    }

    public void setCancelMessage(String cancelMessage) {
        this.cancelMessage = cancelMessage;
    }
}
