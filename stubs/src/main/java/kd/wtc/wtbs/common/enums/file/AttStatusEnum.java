/*
 * Stand-in for the sibling attendance app's attendance statuses of a file's tag (kd.wtc.wtbs) with their codes.
 */
package kd.wtc.wtbs.common.enums.file;

public enum AttStatusEnum {
    ATT_NORMAL("1"), ATT_STOP("2");

    private final String code;

    AttStatusEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
