/*
 * Stand-in for the platform's begin-transaction step (kd.bos): cancelling it skips the platform's own save.
 */
package kd.bos.entity.plugin.args;

import kd.bos.dataentity.entity.DynamicObject;

public class BeginOperationTransactionArgs extends OperationArgs {

    public BeginOperationTransactionArgs(DynamicObject[] dataEntities, String operationKey) {
        super(dataEntities, operationKey);
    }
}
