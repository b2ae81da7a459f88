/*
 * Stand-in for the platform's rule-condition control (kd.bos): its condition text, lock and page state.
 */
package kd.bos.ext.hr.ruleengine.controls;

import kd.bos.ext.form.control.CustomControl;

public class TargetCondition extends CustomControl {

    private String value;
    private String pageState;
    private String lock;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getLock() {
        return lock;
    }

    public void setLock(String lock) {
        this.lock = lock;
    }

    public void setPageState(String pageState) {
        this.pageState = pageState;
    }

    public String getPageState() {
        return pageState;
    }
}
