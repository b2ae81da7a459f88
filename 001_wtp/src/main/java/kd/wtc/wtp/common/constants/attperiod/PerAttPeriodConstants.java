/*
 * Holds the string keys for per-person attendance period data: field names such as seq and
 * perattbegindate, organisation and person keys, and two plugin names. Each is an implicitly
 * public static final constant with no behaviour.
 */
package kd.wtc.wtp.common.constants.attperiod;

/**
 * 个人考勤周期---常量类
 */
public interface PerAttPeriodConstants {

    String SEQ = "seq";
    String NAME = "name";
    /**
     * Most field keys are lower-case, run-together names without a KEY_ prefix, while the last few
     * carry KEY_. Both kinds are plain strings and are read the same way.
     */
    String ATTPERINFNUMBER = "attperinfnumber";
    String PERIOD = "period";
    String PERATTBEGINDATE = "perattbegindate";
    String PERATTENDDATE = "perattenddate";
    String PERATTOVERDATE = "perattoverdate";
    String ORGIDNAME = "orgidname";
    String COMPANYCOMPANYNAME = "companycompanyname";
    String DEPARTMENTNAME = "departmentname";
    String POSITIONIDNAME = "positionidname";
    String JOBIDNAME = "jobidname";
    String ASCRIPTIONYEARMONTH = "ascriptionyearmonth";
    String DAYNUMBER = "daynumber";
    String LOOPTYPE = "looptype";
    String MHSA = "mhsa";
    String ATTPERIOD = "attperiod";
    String STORAGESTATUS = "storagestatus";
    String LASTSTORAGEPERIOD = "laststorageperiod";
    String EARLIESTNOSTORAGEPERIOD = "earliestnostorageperiod";
    String CREATTIME = "creattime";
    String KEY_ISFREEZE = "isfreeze";

    String KEY_ORG = "orgid";
    String KEY_DEPARTMENT = "department";
    String KEY_ATTPERSON = "attperson";
    /**
     * 前端插件名称
     */
    String WTC_WTP_FORMPLUGIN = "wtc-wtp-formplugin";
    /**
     * 后台插件名称
     */
    String WTC_WTP_BUSINESS = "wtc-wtp-business";


}
