/*
 * Stand-in for the platform's field control (kd.bos): must-input is recorded on the control.
 */
package kd.bos.form.field;

import kd.bos.form.control.Control;

public class FieldEdit extends Control {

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
}
