/*
 * Stand-in for the sibling attendance app's date range of an attendance-file picker (kd.wtc.wtbs):
 * sent as JSON ({"startDate": "yyyy-MM-dd", "endDate": ..., "allowEdit": ...}) by the form that
 * opens the picker.
 */
package kd.wtc.wtbs.business.model.attfile;

import java.util.Date;

public class AttFileF7DateScope {

    private Date startDate;
    private Date endDate;
    private boolean allowEdit;

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public boolean isAllowEdit() {
        return allowEdit;
    }

    public void setAllowEdit(boolean allowEdit) {
        this.allowEdit = allowEdit;
    }
}
