/*
 * Stand-in for the platform's event before a list opens a record (kd.bos): the form's parameter.
 */
package kd.bos.list.events;

import kd.bos.bill.BillShowParameter;

public class BeforeShowBillFormEvent {

    private final BillShowParameter parameter;

    public BeforeShowBillFormEvent(BillShowParameter parameter) {
        this.parameter = parameter;
    }

    public BillShowParameter getParameter() {
        return parameter;
    }
}
