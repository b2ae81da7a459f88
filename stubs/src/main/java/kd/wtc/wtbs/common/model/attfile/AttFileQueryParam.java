/*
 * Stand-in for the sibling attendance app's query of attendance files (kd.wtc.wtbs), answered by AttFileQueryServiceImpl.
 */
package kd.wtc.wtbs.common.model.attfile;

import java.util.Date;
import java.util.Set;

public class AttFileQueryParam {

    /** The properties most callers read of a file version. */
    public static final String baseProperties = "id,boid,number,name,org,attperson,person,employee,atttag,bsed,bsled,startdate,enddate,iscurrentversion,datastatus";

    /** The properties usually read of a file version. */
    public static final String usuallyProperties = baseProperties;

    private boolean load = true;
    private Boolean beCurrent;
    private Set<Long> personSetIds;
    private Set<Long> setBoIds;
    private Long boId;
    private Set<String> setFileNumber;
    private Long attPersonId;
    private Set<String> hisStatus;
    private Date startDate;
    private Date endDate;
    private String properties;
    private Date queryDate;
    private kd.bos.orm.query.QFilter qFilter;
    private Boolean authCheck;
    private kd.wtc.wtbs.common.enums.file.AttStatusEnum attStatus;

    public AttFileQueryParam() {
    }

    public AttFileQueryParam(boolean load) {
        this.load = load;
    }

    public boolean isLoad() {
        return load;
    }

    public Boolean getBeCurrent() {
        return beCurrent;
    }

    public void setBeCurrent(Boolean beCurrent) {
        this.beCurrent = beCurrent;
    }

    public Set<Long> getPersonSetIds() {
        return personSetIds;
    }

    public void setPersonSetIds(Set<Long> personSetIds) {
        this.personSetIds = personSetIds;
    }

    public Set<Long> getSetBoIds() {
        return setBoIds;
    }

    public void setSetBoIds(Set<Long> setBoIds) {
        this.setBoIds = setBoIds;
    }

    public Long getAttPersonId() {
        return attPersonId;
    }

    public void setAttPersonId(Long attPersonId) {
        this.attPersonId = attPersonId;
    }

    public Set<String> getHisStatus() {
        return hisStatus;
    }

    public void setHisStatus(Set<String> hisStatus) {
        this.hisStatus = hisStatus;
    }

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

    public String getProperties() {
        return properties;
    }

    public void setProperties(String properties) {
        this.properties = properties;
    }

    public Date getQueryDate() {
        return queryDate;
    }

    /** Only the versions in force on this day. */
    public void setQueryDate(Date queryDate) {
        this.queryDate = queryDate;
    }

    public kd.bos.orm.query.QFilter getqFilter() {
        return qFilter;
    }

    public void setqFilter(kd.bos.orm.query.QFilter qFilter) {
        this.qFilter = qFilter;
    }

    /** Whether the user's data permissions apply (the stand-in lets every user see every file). */
    public void setAuthCheck(Boolean authCheck) {
        this.authCheck = authCheck;
    }

    public kd.wtc.wtbs.common.enums.file.AttStatusEnum getAttStatus() {
        return attStatus;
    }

    /** Only files whose tag has this attendance status. */
    public void setAttStatus(kd.wtc.wtbs.common.enums.file.AttStatusEnum attStatus) {
        this.attStatus = attStatus;
    }

    public Long getBoId() {
        return boId;
    }

    /** Only the file with this boid. */
    public void setBoId(Long boId) {
        this.boId = boId;
    }

    public Set<String> getSetFileNumber() {
        return setFileNumber;
    }

    /** Only the files with these numbers. */
    public void setSetFileNumber(Set<String> setFileNumber) {
        this.setFileNumber = setFileNumber;
    }
}
