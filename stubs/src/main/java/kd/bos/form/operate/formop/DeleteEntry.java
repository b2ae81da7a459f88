/*
 * Stand-in for the platform's delete-entry-rows operation (kd.bos): the form operation of the key "deleteentry".
 */
package kd.bos.form.operate.formop;

import kd.bos.dataentity.OperateOption;
import kd.bos.form.operate.FormOperate;

public class DeleteEntry extends FormOperate {

    public DeleteEntry(String operateKey, OperateOption option) {
        super(operateKey, option);
    }
}
