/*
 * Stand-in for the platform's item of a report's filter (kd.bos): a filter field and its value.
 */
package kd.bos.entity.report;

import java.util.Date;

public class FilterItemInfo {

    private final Object value;

    public FilterItemInfo(String propName, Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public String getString() {
        return value == null ? null : value.toString();
    }

    public Date getDate() {
        return value instanceof Date ? (Date) value : null;
    }
}
