/*
 * Stand-in for the platform's field control (kd.bos): must-input is recorded on the view; its property is the field of the same key.
 */
package kd.bos.form.field;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.form.control.RichTextEditor;

public class FieldEdit extends RichTextEditor {

    private boolean mustInput;

    public boolean isMustInput() {
        return mustInput;
    }

    public void setMustInput(boolean mustInput) {
        this.mustInput = mustInput;
        if (view instanceof host.FormView) {
            ((host.FormView) view).setState("mustinput", mustInput, key);
        }
    }

    public String getFieldKey() {
        return key;
    }

    public IDataEntityProperty getProperty() {
        return new kd.bos.entity.property.BasedataProp(key);
    }
}
