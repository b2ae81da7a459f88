/*
 * Maps each short page key to a page identifier and looks identifiers up by key.
 */
package kd.wtc.wtp.common.enums;

public enum AttFileEntrySkipPageEnum {

    PAGE_PERIOD("period", "wtp_attperiod"),
    PAGE_WORKSCH("ws", "wtbd_workschedule"),
    PAGE_TIMEZONE("tz", "inte_timezone"),
    PAGE_VACATION_PLAN("vp", "wtp_vacationplan"),
    PAGE_TRAVEL_PLAN("tp", "wtp_taplan"),
    PAGE_OT_PLAN("otp", "wtp_otplan"),
    PAGE_EXCEPTION_PLAN("ex", "wtp_exscheme"),
    PAGE_TAKE_CARD("ad", "wtp_suppleplan"),
    PAGE_ID_PLAN("idp", "wtp_incdecplan"),
    PAGE_MHSASCRIPTION("mhs", "wtp_timeresolve"),
    /**
     * This value is empty, so getPageSig("cp") returns the same empty string as an unknown key.
     */
    PAGE_COMPLIANCE("cp", ""),
    PAGE_ATT("att", "wtp_attendplan"),
    PAGE_MOB("mob", "wtp_mobilescheme"),
    PAGE_FM("fm", "wtbd_forplan");


    private final String key;
    private final String value;

    AttFileEntrySkipPageEnum(String key, String value) {
        this.key = key;
        this.value = value;
    }


    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    /**
     * 获取标识，未匹配时返回空串
     */
    public static String getPageSig(String key) {
        // Scans the constants in declaration order and compares keys ignoring case, so "OTP" finds
        // wtp_otplan. The keys are distinct even ignoring case, so at most one constant matches,
        // and a null key matches none and yields "".
        for (AttFileEntrySkipPageEnum value : values()) {
            if (value.getKey().equalsIgnoreCase(key)) {
                return value.getValue();
            }
        }
        return "";
    }

}
