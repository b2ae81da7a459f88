/*
 * Stand-in for the platform's form statuses (kd.bos).
 */
package kd.bos.bill;

public enum OperationStatus {
    ADDNEW, EDIT, VIEW;

    public int getValue() {
        return ordinal();
    }
}
