/*
 * Stand-in for the platform's after-operation event (kd.bos): the operation and its result.
 */
package kd.bos.form.events;

import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.operate.AbstractOperate;

public class AfterDoOperationEventArgs {

    private final AbstractOperate source;
    private final OperationResult operationResult;

    public AfterDoOperationEventArgs(AbstractOperate source, OperationResult operationResult) {
        this.source = source;
        this.operationResult = operationResult;
    }

    public Object getSource() {
        return source;
    }

    public String getOperateKey() {
        return source.getOperateKey();
    }

    public OperationResult getOperationResult() {
        return operationResult;
    }
}
