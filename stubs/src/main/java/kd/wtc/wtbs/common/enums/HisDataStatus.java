/*
 * Stand-in for the sibling attendance app's history data statuses (kd.wtc.wtbs): effective data is "1".
 */
package kd.wtc.wtbs.common.enums;

public enum HisDataStatus {
    EFFECTIVE("1");

    public final String code;

    HisDataStatus(String code) {
        this.code = code;
    }
}
