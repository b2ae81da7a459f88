/*
 * Stand-in for the sibling attendance app's schedule items of an attendance file (kd.wtc.wtbs): the file field each keeps in time, its page (entity) id, its name, whether it is kept as time history (bsed/bsled) or as plain records (startdate/enddate), and the flex keys of its card on the schedule page.
 */
package kd.wtc.wtbs.common.enums;

public enum AttFileScheduleEnum {
    CARD("card", "wtp_cardschedule", "考勤卡号", true),
    MODE("mode", "wtp_modeschedule", "考勤方式", true),
    PERIOD("period", "wtp_periodschedule", "考勤周期", true),
    TZ("tz", "wtp_tzschedule", "时区", true),
    WS("ws", "wtp_wsschedule", "工作日程", true),
    VP("vp", "wtp_vpschedule", "休假方案", false),
    EX("ex", "wtp_exschedule", "异常方案", false),
    AD("ad", "wtp_adschedule", "补签方案", false),
    ATT("att", "wtp_attschedule", "考勤方案", false),
    IDP("idp", "wtp_idpschedule", "增减方案", false);

    private final String key;
    private final String pageId;
    private final String scheduleName;
    private final boolean timeHis;

    AttFileScheduleEnum(String key, String pageId, String scheduleName, boolean timeHis) {
        this.key = key;
        this.pageId = pageId;
        this.scheduleName = scheduleName;
        this.timeHis = timeHis;
    }

    public String getKey() {
        return key;
    }

    public String getPageId() {
        return pageId;
    }

    public String getScheduleName() {
        return scheduleName;
    }

    public boolean isTimeHis() {
        return timeHis;
    }

    public String getCardFlexKey() {
        return key + "cardflex";
    }

    public String getInnerFlexKey() {
        return key + "innerflex";
    }

    public String getOutFlexKey() {
        return key + "outflex";
    }

    /** The item of a page, or of its dialog form (the page id + "_dg"). */
    public static AttFileScheduleEnum getAttFileScheduleEnumByPageId(String pageId) {
        for (AttFileScheduleEnum value : values()) {
            if (value.pageId.equals(pageId) || (value.pageId + "_dg").equals(pageId)) {
                return value;
            }
        }
        return null;
    }

    public static AttFileScheduleEnum getAttFileScheduleEnumByKey(String key) {
        for (AttFileScheduleEnum value : values()) {
            if (value.key.equals(key)) {
                return value;
            }
        }
        return null;
    }

    public static String getScheduleKeyByPageId(String pageId) {
        AttFileScheduleEnum value = getAttFileScheduleEnumByPageId(pageId);
        return value == null ? null : value.key;
    }

    public static String getScheduleNameByPageId(String pageId) {
        AttFileScheduleEnum value = getAttFileScheduleEnumByPageId(pageId);
        return value == null ? null : value.scheduleName;
    }

    public static boolean getIsTimeHisByPageId(String pageId) {
        AttFileScheduleEnum value = getAttFileScheduleEnumByPageId(pageId);
        return value == null || value.timeHis;
    }

    /** The start (or end) date field of the page's records. */
    public static String getDateStrByPageId(boolean start, String pageId) {
        AttFileScheduleEnum value = getAttFileScheduleEnumByPageId(pageId);
        boolean timeHis = value == null || value.timeHis;
        return start ? (timeHis ? "bsed" : "startdate") : (timeHis ? "bsled" : "enddate");
    }

    /** The caption of a page adding a record of this item. */
    public String getAddScheduleName() {
        return "添加" + scheduleName;
    }
}
