/*
 * Stand-in for the sibling attendance app's data of its date-range picker control (kd.wtc.wtbs):
 * the range shown, the shortcuts offered and the event it is sent for.
 */
package kd.wtc.wtbs.common.model.customcontrol;

import java.util.Date;
import java.util.List;

import com.alibaba.fastjson.annotation.JSONField;

public class DatePickerModel {

    private List<Date> dateValue;
    private List<DatePickerStepVo> shortcuts;
    private String event;

    @JSONField(format = "yyyy-MM-dd")
    public List<Date> getDateValue() {
        return dateValue;
    }

    public void setDateValue(List<Date> dateValue) {
        this.dateValue = dateValue;
    }

    public List<DatePickerStepVo> getShortcuts() {
        return shortcuts;
    }

    public void setShortcuts(List<DatePickerStepVo> shortcuts) {
        this.shortcuts = shortcuts;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }
}
