/*
 * Stand-in for the platform's control of a form (kd.bos): its key and the view it sits on; the runner's view records what is done to it.
 */
package kd.bos.form.control;

import kd.bos.form.IFormView;

public class Control {

    protected String key;
    protected IFormView view;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public IFormView getView() {
        return view;
    }

    public void setView(IFormView view) {
        this.view = view;
    }
}
