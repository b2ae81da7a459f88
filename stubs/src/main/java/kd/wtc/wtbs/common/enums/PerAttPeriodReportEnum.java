/*
 * Stand-in for the sibling attendance app's columns of the per-person attendance period report
 * (kd.wtc.wtbs), in the order of a report row: each column's field key, column type, caption,
 * whether it is a hyperlink, and the data type of its values.
 */
package kd.wtc.wtbs.common.enums;

import kd.bos.algo.DataType;

public enum PerAttPeriodReportEnum {
    PERSONNAME("personname", "text", "姓名", false, DataType.StringType),
    PERSONNUMBER("personnumber", "text", "工号", false, DataType.StringType),
    PERATTPERIODCODE("perattperiodcode", "text", "期间编码", false, DataType.StringType),
    PERATTPERIODNAME("perattperiodname", "text", "期间名称", false, DataType.StringType),
    PERATTBEGINDATE("perattbegindate", "date", "期间开始日期", false, DataType.DateType),
    PERATTENDDATE("perattenddate", "date", "期间结束日期", false, DataType.DateType),
    ORGNAME("orgname", "text", "考勤组织", false, DataType.StringType),
    MANAGINGSCOPENAME("managingscopename", "text", "管理范围", false, DataType.StringType),
    COMPANYNAME("companyname", "text", "公司", false, DataType.StringType),
    DEPARTMENTNAME("departmentname", "text", "部门", false, DataType.StringType),
    AFFILIATEADMINORG("affiliateadminorg", "text", "行政组织", false, DataType.StringType),
    EMPGROUPNAME("empgroupname", "text", "考勤人员组", false, DataType.StringType),
    DEPENDENCYNAME("dependencyname", "text", "属地", false, DataType.StringType),
    DEPENDENCYTYPENAME("dependencytypename", "text", "属地类型", false, DataType.StringType),
    AGREEDLOCATIONNAME("agreedlocationname", "text", "约定工作地", false, DataType.StringType),
    WORKPLACENAME("workplacename", "text", "工作地", false, DataType.StringType),
    POSITIONNAME("positionname", "text", "岗位", false, DataType.StringType),
    JOBNAME("jobname", "text", "职位", false, DataType.StringType),
    ASCRIPTIONYEARMONTH("ascriptionyearmonth", "text", "归属年月", false, DataType.StringType),
    DAYNUMBER("daynumber", "integer", "天数", false, DataType.IntegerType),
    LOOPTYPE("looptype", "combofield", "周期类型", false, DataType.StringType),
    MHSANAME("mhsaname", "text", "混合排班归属", true, DataType.StringType),
    PERIODNAME("periodname", "text", "考勤周期", false, DataType.StringType),
    FROZENSTATUS("frozened", "combofield", "冻结状态", true, DataType.StringType),
    LOCKSTATUS("lockstatus", "combofield", "锁定状态", false, DataType.StringType),
    STORAGESTATUS("storagestatus", "combofield", "封存状态", false, DataType.StringType),
    LASTSTORAGEPERIOD("laststorageperiod", "combofield", "最后封存期间", false, DataType.StringType),
    EARLIESTNOSTORAGEPERIOD("earliestnostorageperiod", "combofield", "最早未封存期间", false, DataType.StringType),
    PERIODCREATTIME("periodcreattime", "datetime", "周期创建时间", false, DataType.DateType),
    ATTFILEID("attfileid", "bigint", "考勤档案", false, DataType.LongType),
    MHSAID("mhsaid", "bigint", "混合排班归属ID", false, DataType.LongType);

    private final String fieldKey;
    private final String reportColumnType;
    private final String reportColumnCaption;
    private final boolean hyperLink;
    private final DataType dataType;

    PerAttPeriodReportEnum(String fieldKey, String reportColumnType, String reportColumnCaption, boolean hyperLink, DataType dataType) {
        this.fieldKey = fieldKey;
        this.reportColumnType = reportColumnType;
        this.reportColumnCaption = reportColumnCaption;
        this.hyperLink = hyperLink;
        this.dataType = dataType;
    }

    public String getFieldKey() {
        return fieldKey;
    }

    public String getReportColumnType() {
        return reportColumnType;
    }

    public String getReportColumnCaption() {
        return reportColumnCaption;
    }

    public boolean isHyperLink() {
        return hyperLink;
    }

    public DataType getDataType() {
        return dataType;
    }
}
