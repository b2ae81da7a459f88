/*
 * Stand-in for the platform's return step of an operation (kd.bos): its result.
 */
package kd.bos.entity.plugin.args;

import kd.bos.entity.operate.IOperationResult;

public class ReturnOperationArgs {

    private final IOperationResult operationResult;

    public ReturnOperationArgs(IOperationResult operationResult) {
        this.operationResult = operationResult;
    }

    public IOperationResult getOperationResult() {
        return operationResult;
    }
}
