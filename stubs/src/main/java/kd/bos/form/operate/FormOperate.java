/*
 * Stand-in for the platform's operation of a form (kd.bos).
 */
package kd.bos.form.operate;

import kd.bos.dataentity.OperateOption;

public class FormOperate extends AbstractOperate {

    public FormOperate(String operateKey, OperateOption option) {
        super(operateKey, option);
    }
}
