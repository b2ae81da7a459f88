/*
 * Stand-in for the platform's statuses of a bill page (kd.bos): the form statuses (OperationStatus,
 * with the same values) and a bill's submitted and audited states.
 */
package kd.bos.bill;

public enum BillOperationStatus {
    ADDNEW, EDIT, VIEW, SUBMIT, AUDIT;

    public int getValue() {
        return ordinal();
    }
}
