/*
 * Stand-in for the sibling attendance app's query of a file's schedule records (kd.wtc.wtbs).
 */
package kd.wtc.wtbs.common.model.attfile;

import kd.bos.orm.query.QFilter;

public class AttFileScheduleQueryParam {

    private Boolean load = Boolean.TRUE;
    private QFilter qFilter;

    public Boolean getLoad() {
        return load;
    }

    public void setLoad(Boolean load) {
        this.load = load;
    }

    public QFilter getqFilter() {
        return qFilter;
    }

    public void setqFilter(QFilter qFilter) {
        this.qFilter = qFilter;
    }
}
