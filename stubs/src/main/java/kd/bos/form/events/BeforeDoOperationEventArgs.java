/*
 * Stand-in for the platform's before-operation event (kd.bos): the operation and whether it is cancelled.
 */
package kd.bos.form.events;

public class BeforeDoOperationEventArgs {

    private final Object source;
    private boolean cancel;
    private String cancelMessage;

    public BeforeDoOperationEventArgs(Object source) {
        this.source = source;
    }

    public Object getSource() {
        return source;
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    public void setCancelMessage(String cancelMessage) {
        this.cancelMessage = cancelMessage;
    }

    public kd.bos.entity.datamodel.ListSelectedRowCollection getListSelectedData() {
        return ((kd.bos.form.operate.FormOperate) source).getListSelectedData();
    }
}
