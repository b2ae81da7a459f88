/*
 * Stand-in for the sibling attendance app's enable states (kd.wtc.wtbs), with their codes.
 */
package kd.wtc.wtbs.common.enums;

public enum DataEnable {
    DISABLED("0"), ENABLED("1");

    private final String code;

    DataEnable(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
