/*
 * Stand-in for the platform's save-and-new operation (kd.bos): a save under its own key, after
 * which a new record is opened; the runner makes it for the key "saveandnew".
 */
package kd.bos.entity.operate;

import kd.bos.dataentity.OperateOption;
import kd.bos.form.operate.FormOperate;

public class SaveAndNew extends FormOperate {

    public SaveAndNew(String operateKey, OperateOption option) {
        super(operateKey, option);
    }

    /** The key it was made with (its own, saveandnew). */
    public String getOriOperateKey() {
        return getOperateKey();
    }
}
