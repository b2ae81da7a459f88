/*
 * Stand-in for the platform's form view (kd.bos): the runner's view (host.FormView) is one.
 */
package kd.bos.mvc.form;

import kd.bos.form.IFormView;

public interface FormView extends IFormView {
    String getFormId();
}
