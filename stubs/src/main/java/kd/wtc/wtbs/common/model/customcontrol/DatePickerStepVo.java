/*
 * Stand-in for the sibling attendance app's shortcut of its date-range picker (kd.wtc.wtbs): the
 * caption, the range it picks and its index.
 */
package kd.wtc.wtbs.common.model.customcontrol;

import java.util.Date;
import java.util.List;

import com.alibaba.fastjson.annotation.JSONField;

public class DatePickerStepVo {

    private final String text;
    private final List<Date> value;
    private final int index;

    public DatePickerStepVo(String text, List<Date> value, int index) {
        this.text = text;
        this.value = value;
        this.index = index;
    }

    public String getText() {
        return text;
    }

    @JSONField(format = "yyyy-MM-dd HH:mm:ss")
    public List<Date> getValue() {
        return value;
    }

    public int getIndex() {
        return index;
    }
}
