/*
 * Stand-in for the sibling attendance app's plan fields of an attendance file (kd.wtc.wtbs): each sign is the field and control key.
 */
package kd.wtc.wtbs.common.enums;

public enum AttFilePlanEnum {
    VP("vp"), TP("tp"), OTP("otp"), EX("ex"), AD("ad"), IDP("idp"), MHS("mhs"), ATT("att"), CP("cp"), FM("fm");

    private final String sign;

    AttFilePlanEnum(String sign) {
        this.sign = sign;
    }

    public String getSign() {
        return sign;
    }
}
