/*
 * Stand-in for the sibling attendance app's data statuses (kd.wtc.wtbs): saved, submitted, audited, with their codes.
 */
package kd.wtc.wtbs.common.enums;

public enum DataStatus {
    SAVE("A"), SUBMIT("B"), AUDIT("C");

    private final String code;

    DataStatus(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
