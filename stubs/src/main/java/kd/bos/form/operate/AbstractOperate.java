/*
 * Stand-in for the platform's operation of a form (kd.bos): its key and options.
 */
package kd.bos.form.operate;

import kd.bos.dataentity.OperateOption;

public abstract class AbstractOperate {

    private final String operateKey;
    private final OperateOption option;

    protected AbstractOperate(String operateKey, OperateOption option) {
        this.operateKey = operateKey;
        this.option = option;
    }

    public String getOperateKey() {
        return operateKey;
    }

    public OperateOption getOption() {
        return option;
    }
}
