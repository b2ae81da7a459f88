/*
 * Stand-in for the sibling attendance-record app's parameters of an org (kd.wtc.wtbs): the recalculation date.
 */
package kd.wtc.wtbs.wtte.common.model;

import java.util.Date;

public class AttRecordParam {

    private Date recaldate;

    public Date getRecaldate() {
        return recaldate;
    }

    public void setRecaldate(Date recaldate) {
        this.recaldate = recaldate;
    }
}
