/*
 * Stand-in for the platform's after-transaction step (kd.bos).
 */
package kd.bos.entity.plugin.args;

import kd.bos.dataentity.entity.DynamicObject;

public class AfterOperationArgs extends OperationArgs {

    public AfterOperationArgs(DynamicObject[] dataEntities, String operationKey) {
        super(dataEntities, operationKey);
    }
}
