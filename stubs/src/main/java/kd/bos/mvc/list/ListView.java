/*
 * Stand-in for the platform's list view (kd.bos): a view that shows the records of a bill form.
 */
package kd.bos.mvc.list;

import kd.bos.form.IFormView;

public interface ListView extends IFormView {
    String getBillFormId();
}
