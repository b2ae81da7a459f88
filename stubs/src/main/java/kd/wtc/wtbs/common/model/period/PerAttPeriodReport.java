/*
 * Stand-in for the sibling attendance app's per-person attendance period (kd.wtc.wtbs): one period
 * entry of a cycle as it applies to one version of a person's attendance file, with the file's
 * names and the period's frozen, lock and storage statuses ("1" yes, "2" no).
 */
package kd.wtc.wtbs.common.model.period;

import java.util.Date;

public class PerAttPeriodReport {
    private String id;
    private Long personId;
    private String personName;
    private String personNumber;
    private String perAttPeriodCode;
    private String perAttPeriodName;
    private Date perAttBeginDate;
    private Date perAttEndDate;
    private String orgName;
    private String managingscopeName;
    private String companyName;
    private String departmentName;
    private String affiliateAdminOrg;
    private Long affiliateAdminOrgId;
    private String empgroupName;
    private String dependencyName;
    private String dependencytypeName;
    private String agreedlocationName;
    private String workplaceName;
    private String positionName;
    private String jobName;
    private String ascriptionYearMonth;
    private Integer dayNumber;
    private String loopType;
    private String mhsaName;
    private Long mhsa;
    private String periodName;
    private Long attPeriodId;
    private String frozenStatus;
    private String lockStatus;
    private String storageStatus;
    private String lastStoragePeriod;
    private String earliestNoStoragePeriod;
    private Date periodCreatTime;
    private Long attFileId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Long getPersonId() {
        return personId;
    }

    public void setPersonId(Long personId) {
        this.personId = personId;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getPersonNumber() {
        return personNumber;
    }

    public void setPersonNumber(String personNumber) {
        this.personNumber = personNumber;
    }

    public String getPerAttPeriodCode() {
        return perAttPeriodCode;
    }

    public void setPerAttPeriodCode(String perAttPeriodCode) {
        this.perAttPeriodCode = perAttPeriodCode;
    }

    public String getPerAttPeriodName() {
        return perAttPeriodName;
    }

    public void setPerAttPeriodName(String perAttPeriodName) {
        this.perAttPeriodName = perAttPeriodName;
    }

    public Date getPerAttBeginDate() {
        return perAttBeginDate;
    }

    public void setPerAttBeginDate(Date perAttBeginDate) {
        this.perAttBeginDate = perAttBeginDate;
    }

    public Date getPerAttEndDate() {
        return perAttEndDate;
    }

    public void setPerAttEndDate(Date perAttEndDate) {
        this.perAttEndDate = perAttEndDate;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getManagingscopeName() {
        return managingscopeName;
    }

    public void setManagingscopeName(String managingscopeName) {
        this.managingscopeName = managingscopeName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getAffiliateAdminOrg() {
        return affiliateAdminOrg;
    }

    public void setAffiliateAdminOrg(String affiliateAdminOrg) {
        this.affiliateAdminOrg = affiliateAdminOrg;
    }

    public Long getAffiliateAdminOrgId() {
        return affiliateAdminOrgId;
    }

    public void setAffiliateAdminOrgId(Long affiliateAdminOrgId) {
        this.affiliateAdminOrgId = affiliateAdminOrgId;
    }

    public String getEmpgroupName() {
        return empgroupName;
    }

    public void setEmpgroupName(String empgroupName) {
        this.empgroupName = empgroupName;
    }

    public String getDependencyName() {
        return dependencyName;
    }

    public void setDependencyName(String dependencyName) {
        this.dependencyName = dependencyName;
    }

    public String getDependencytypeName() {
        return dependencytypeName;
    }

    public void setDependencytypeName(String dependencytypeName) {
        this.dependencytypeName = dependencytypeName;
    }

    public String getAgreedlocationName() {
        return agreedlocationName;
    }

    public void setAgreedlocationName(String agreedlocationName) {
        this.agreedlocationName = agreedlocationName;
    }

    public String getWorkplaceName() {
        return workplaceName;
    }

    public void setWorkplaceName(String workplaceName) {
        this.workplaceName = workplaceName;
    }

    public String getPositionName() {
        return positionName;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public String getAscriptionYearMonth() {
        return ascriptionYearMonth;
    }

    public void setAscriptionYearMonth(String ascriptionYearMonth) {
        this.ascriptionYearMonth = ascriptionYearMonth;
    }

    public Integer getDayNumber() {
        return dayNumber;
    }

    public void setDayNumber(Integer dayNumber) {
        this.dayNumber = dayNumber;
    }

    public String getLoopType() {
        return loopType;
    }

    public void setLoopType(String loopType) {
        this.loopType = loopType;
    }

    public String getMhsaName() {
        return mhsaName;
    }

    public void setMhsaName(String mhsaName) {
        this.mhsaName = mhsaName;
    }

    public Long getMhsa() {
        return mhsa;
    }

    public void setMhsa(Long mhsa) {
        this.mhsa = mhsa;
    }

    public String getPeriodName() {
        return periodName;
    }

    public void setPeriodName(String periodName) {
        this.periodName = periodName;
    }

    public Long getAttPeriodId() {
        return attPeriodId;
    }

    public void setAttPeriodId(Long attPeriodId) {
        this.attPeriodId = attPeriodId;
    }

    public String getFrozenStatus() {
        return frozenStatus;
    }

    public void setFrozenStatus(String frozenStatus) {
        this.frozenStatus = frozenStatus;
    }

    public String getLockStatus() {
        return lockStatus;
    }

    public void setLockStatus(String lockStatus) {
        this.lockStatus = lockStatus;
    }

    public String getStorageStatus() {
        return storageStatus;
    }

    public void setStorageStatus(String storageStatus) {
        this.storageStatus = storageStatus;
    }

    public String getLastStoragePeriod() {
        return lastStoragePeriod;
    }

    public void setLastStoragePeriod(String lastStoragePeriod) {
        this.lastStoragePeriod = lastStoragePeriod;
    }

    public String getEarliestNoStoragePeriod() {
        return earliestNoStoragePeriod;
    }

    public void setEarliestNoStoragePeriod(String earliestNoStoragePeriod) {
        this.earliestNoStoragePeriod = earliestNoStoragePeriod;
    }

    public Date getPeriodCreatTime() {
        return periodCreatTime;
    }

    public void setPeriodCreatTime(Date periodCreatTime) {
        this.periodCreatTime = periodCreatTime;
    }

    public Long getAttFileId() {
        return attFileId;
    }

    public void setAttFileId(Long attFileId) {
        this.attFileId = attFileId;
    }
}
