/*
 * Stand-in for the sibling attendance app's history-form service (kd.wtc.wtbs): a history record's
 * page is locked while it is shown for viewing.
 */
package kd.wtc.wtbs.business.history.service;

import kd.bos.bill.OperationStatus;
import kd.bos.form.IFormView;

public class WTCHisService {

    /** The bill status of a data status: saved A is edited, submitted B and audited C as such. */
    public static kd.bos.bill.BillOperationStatus transStatusToBillStaus(String status) {
        return "C".equals(status) ? kd.bos.bill.BillOperationStatus.AUDIT
                : "B".equals(status) ? kd.bos.bill.BillOperationStatus.SUBMIT : kd.bos.bill.BillOperationStatus.EDIT;
    }

    public static boolean isLock(IFormView view) {
        return view.getFormShowParameter().getStatus() == OperationStatus.VIEW;
    }
}
