/*
 * Stand-in for the sibling attendance app's operations (kd.wtc.wtbs): each with its code and the
 * permission item it needs (null where none is named).
 */
package kd.wtc.wtbs.common.enums;

public enum AttOperEnum {
    FREEZE_BYPEOPLE("freeze_bypeople", null),
    UNFREEZE_BYPEOPLE("unfreeze_bypeople", null),
    LOCK_BYPEOPLE("lock_bypeople", null),
    UNLOCK_BYPEOPLE("unlock_bypeople", null),
    ARCHIVE_BYPEOPLE("archive_bypeople", null),
    UNARCHIVE_BYPEOPLE("unarchive_bypeople", null),
    FREEZE_BYPERIOD("freeze_byperiod", null),
    UNFREEZE_BYPERIOD("unfreeze_byperiod", null),
    LOCK_BYPERIOD("lock_byperiod", null),
    LUNOCK_BYPERIOD("unlock_byperiod", null),
    ARCHIVE_BYPERIOD("archive_byperiod", null),
    UNARCHIVE_BYPERIOD("unarchive_byperiod", null),
    ADDNEW("15", "add", "新增"),
    MODIFY("16", "modify", "修改"),
    ATT_SCHEDULE_EDIT("att_schedule_edit", "4715a0df000000ac"),
    HIGH_QUERY("high_query", "high_query"),
    HIGH_MODIFY("high_modify", "high_modify");

    public final String code;
    public final String permItemId;
    private String description;

    AttOperEnum(String code, String permItemId) {
        this.code = code;
        this.permItemId = permItemId;
    }

    AttOperEnum(String code, String permItemId, String description) {
        this(code, permItemId);
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public static AttOperEnum getAttOperEnumByCode(String code) {
        for (AttOperEnum value : values()) {
            if (value.code.equals(code)) {
                return value;
            }
        }
        return null;
    }
}
