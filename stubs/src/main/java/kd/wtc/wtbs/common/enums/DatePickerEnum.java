/*
 * Stand-in for the sibling attendance app's shortcuts of its date-range picker (kd.wtc.wtbs): each
 * with its caption and its index, which the picker sends back when the shortcut is picked.
 */
package kd.wtc.wtbs.common.enums;

public enum DatePickerEnum {
    LASTWEEK("上周", 0),
    CURWEEK("本周", 1),
    NEXTWEEK("下周", 2),
    YESTERDAY("昨天", 3),
    TODAY("今天", 4),
    LASTPERIOD("上期", 5);

    private final String description;
    private final int index;

    DatePickerEnum(String description, int index) {
        this.description = description;
        this.index = index;
    }

    public String getDescription() {
        return description;
    }

    public int getIndex() {
        return index;
    }
}
