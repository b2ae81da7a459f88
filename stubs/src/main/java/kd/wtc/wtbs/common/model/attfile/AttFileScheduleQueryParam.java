/*
 * Stand-in for the sibling attendance app's query of a file's schedule records (kd.wtc.wtbs).
 */
package kd.wtc.wtbs.common.model.attfile;

import java.util.Set;

import kd.bos.orm.query.QFilter;

public class AttFileScheduleQueryParam {

    private Boolean load = Boolean.TRUE;
    private QFilter qFilter;
    private String properties;
    private Set<Long> fileBoIdSet;
    private Set<String> hisStatus;
    private Set<String> busyStatus;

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

    public String getProperties() {
        return properties;
    }

    /** The properties a query (not a load) selects, all when none are set. */
    public void setProperties(String properties) {
        this.properties = properties;
    }

    public Set<Long> getFileBoIdSet() {
        return fileBoIdSet;
    }

    /** Only the records of these files (boids). */
    public void setFileBoIdSet(Set<Long> fileBoIdSet) {
        this.fileBoIdSet = fileBoIdSet;
    }

    public Set<String> getHisStatus() {
        return hisStatus;
    }

    /** Only the versions with these data statuses. */
    public void setHisStatus(Set<String> hisStatus) {
        this.hisStatus = hisStatus;
    }

    public Set<String> getBusyStatus() {
        return busyStatus;
    }

    /** Only the records with these business statuses. */
    public void setBusyStatus(Set<String> busyStatus) {
        this.busyStatus = busyStatus;
    }
}
