/*
 * Stand-in for the platform's parameters of a bill form to show (kd.bos): the record's pk.
 */
package kd.bos.bill;

import kd.bos.form.FormShowParameter;

public class BillShowParameter extends FormShowParameter {

    private Object pkId;

    public Object getPkId() {
        return pkId;
    }

    public void setPkId(Object pkId) {
        this.pkId = pkId;
    }

    private boolean showTitle;
    private BillOperationStatus billStatus;

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    /** The bill status set, else the one of the form status. */
    public BillOperationStatus getBillStatus() {
        return billStatus != null ? billStatus : BillOperationStatus.valueOf(getStatus().name());
    }

    public void setBillStatus(BillOperationStatus billStatus) {
        this.billStatus = billStatus;
    }
}
