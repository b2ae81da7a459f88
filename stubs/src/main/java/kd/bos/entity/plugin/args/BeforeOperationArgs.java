/*
 * Stand-in for the platform's before-transaction step (kd.bos).
 */
package kd.bos.entity.plugin.args;

import kd.bos.dataentity.entity.DynamicObject;

public class BeforeOperationArgs extends OperationArgs {

    public BeforeOperationArgs(DynamicObject[] dataEntities, String operationKey) {
        super(dataEntities, operationKey);
    }
}
