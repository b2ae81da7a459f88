/*
 * Applies one must-input flag to the field control of every listed key on the given form view, one
 * key at a time.
 */
package kd.wtc.wtp.business.supple;

import kd.bos.form.IFormView;
import kd.bos.form.field.FieldEdit;

/**
 * 补卡配置的界面服务
 */
public class SuppleService {

    /**
     * 设置字段必填性
     */
    public static void setMustInput(boolean mustInput, IFormView view, String[] keys) {
        for (String key : keys) {
            FieldEdit fieldEdit = view.getControl(key);
            fieldEdit.setMustInput(mustInput);
        }
    }
}
