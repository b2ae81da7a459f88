/*
 * Stand-in for the platform's end-transaction step (kd.bos).
 */
package kd.bos.entity.plugin.args;

import kd.bos.dataentity.entity.DynamicObject;

public class EndOperationTransactionArgs extends OperationArgs {

    public EndOperationTransactionArgs(DynamicObject[] dataEntities, String operationKey) {
        super(dataEntities, operationKey);
    }
}
