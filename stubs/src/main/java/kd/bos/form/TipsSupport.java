/*
 * Stand-in for the platform's control with tips (kd.bos): the tips shown on it are recorded on the view.
 */
package kd.bos.form;

import kd.bos.entity.Tips;
import kd.bos.form.control.TreeView;

public class TipsSupport extends TreeView {

    public void addTips(Tips tips) {
        if (view instanceof host.FormView) {
            ((host.FormView) view).setState("tips", tips.getContent(), key);
        }
    }
}
