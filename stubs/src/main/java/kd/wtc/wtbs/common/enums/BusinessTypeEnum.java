/*
 * Stand-in for the sibling attendance app's business types of attendance policies (kd.wtc.wtbs):
 * the supplementary-punch type, with the stand-in's code.
 */
package kd.wtc.wtbs.common.enums;

public enum BusinessTypeEnum {
    SUPPLE("supple");

    private final String code;

    BusinessTypeEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
