/*
 * Gathers the string keys of the attendance file pages: employee and assignment field names, tab
 * flags for plan panels, operation and toolbar keys, page-parameter names, date picker controls
 * and query field lists. Besides the strings it holds one Long, LABRELSTATUSPRD_STOP_ID. All
 * members are implicit public static final constants with no behaviour.
 */
package kd.wtc.wtp.common.constants;

public interface AttFileConstants {

    /**
     * 员工业务字段
     */
    String PERSON_ID = "person_id";
    /**
     * These keys end in _id, while WORK_PLACE_ID and HRPI_EMPPOSORGREL_ID below use a dotted path;
     * the strings differ, so one style cannot stand in for the other.
     */
    String ADMIN_ORG_ID = "adminorg_id";
    String CMPEMP_ID = "cmpemp_id";
    String EMPLOYEE_ID = "employee_id";
    String ORG_ID = "org_id";

    String DEPEMP_ID = "depemp_id";

    /**
     * 任职记录基础字段
     */
    String WORK_PLACEID = "workplace_id";

    String WORK_PLACE_ID = "workplace.id";

    String HRPI_EMPPOSORGREL = "hrpiempposorgrel";

    String HRPI_EMPPOSORGREL_ID = "hrpiempposorgrel.id";

    String LABRELSTATUSPRD_ID = "labrelstatusprd_id";

    /**
     * 离职 人员关系状态ID
     */
    Long LABRELSTATUSPRD_STOP_ID = 1020L;

    /**
     * 页签特殊处理 未保存再切换页面 提醒参数
     */
    String SHOW_NEW_CONFIRM = "showNewConfirm";
    String ATTFILES_JSON = "ATTFILES_JSON";

    /**
     * 异动信息字段
     */
    String LABRELSTATUSPRD_STOP = "labrelstatusprd_stop";
    String ENDDATE = "enddate";

    /**
     * Digits stored as a String, so compare it with equals against strings, not against a long
     * value.
     */
    String ATTFILE_ENTITYTYPE_NUMBER = "1381998876562612224";

    String OP_TYPE_EDIT = "edit";
    String HIS_AUTH_VIEW_BUTTEN = "hisauthview";
    String ATTPERSON_NAME = "attperson_name";
    String ATT_TAG_STATUS = "atttag.attendstatus";
    String ATTEND_STATUS = "attendstatus";
    /**
     * Starts from attfilevid, unlike ATT_TAG_STATUS, so it reaches the tag through the file
     * version.
     */
    String ATT_TAG_STATUS_NAME = "attfilevid.atttag.name";

    /**
     * 周期模式
     */
    String CARD = "card";
    String MODE = "mode";
    String PERIOD = "period";

    /**
     * 考勤档案排班 辅助字段
     */
    String PERIOD_ID = "period.id";

    /**
     * 方案面板标识
     **/
    String WORKSCH = "ws";
    String TIMEZONE = "tz";
    String AD_PLAN = "ad";
    String VACATION_PLAN = "vp";
    String TRAVEL_PLAN = "tp";
    /**
     * OT_PLAN, TRAVEL_PLAN, VACATION_PLAN, ID_PLAN, MHSASCRIPTION and COMPLIANCE equal the flags
     * of the like-named RuleEngingConstants.Plan entries.
     */
    String OT_PLAN = "otp";
    String EXCEPTION_PLAN = "ex";
    /**
     * Has the same value "ad" as AD_PLAN and as the flag of RuleEngingConstants.Plan.ad, so a
     * comparison with either constant matches both.
     */
    String SUPPLE_PLAN = "ad";
    String ID_PLAN = "idp";
    String MHSASCRIPTION = "mhs";
    String ATT = "att";
    String COMPLIANCE = "cp";
    String FM = "fm";

    /**
     * ops名称
     */
    String SELECT_PERSON = "selectperson";
    String IMPORT_ATTFILE = "importattfile";
    String SAVE_FILE = "savefile";
    String BUSISTATUS = "busistatus";

    /**
     * 面板相关
     */
    String PANEL_PAGEIMPLANTPANEL = "pageimplantpanel";
    String FLEX_PERSON_HEADER = "personheader";
    String FLEX_FILE_MAIN = "filemain";
    String FLEX_FILE_SCHEDULE = "fileschedule";

    /**
     * 考勤档案版本
     */
    String BUTTON_ADD_VERSION = "addversion";

    String OP_ADD = "add";
    String OP_ADDRULE = "addrule";
    String OP_DELETE = "delete";
    String OP_INVALID = "invalid";
    String OP_DELETEHIS = "deletehis";
    String OP_SAVERULE = "saverule";
    String OP_EDITRULE = "editrule";

    /**
     * barname
     */
    String BAR_ITEMAP = "baritemap";
    String BAR_TBEXPORT = "tbexport";

    /**
     * field name
     */
    String FIELD_ATTFILEID = "attfileid";

    String FIELD_ATT_FILE_VID = "attfilevid";

    String ATT_FILE_GROUP_SUFFIX = "_dg";

    String FIELD_ATT_FILE_VID_ID = "attfilevid.id";

    /**
     * 考勤关联实体
     */
    String WTTE_INFO = "wtteinfo";

    String WTTE_INFO_ID = "wtteinfo.id";

    /**
     * 传参常量
     */
    String TRANS_ATTFILEID = "attfileid";

    String TRANS_ISADDNEW = "isAddNew";

    String TRANS_ISSHOWHISVERSION = "isShowHisVersion";

    String EMPGROUP_NAME_DG = "attfilevid.empgroup.name";

    String TRANS_ISBASESCHE = "isBaseSche";

    String TRANS_ISHAVEPLAN = "isHavePlan";

    String TRANS_CURRENTRELATEPAGE = "currentRelatePage";

    String TRANS_ROWID = "rowid";

    String TRANS_LISTSOURCE = "listsource";

    String TRANS_DETAILS = "details";

    /**
     * 模拟事件
     */
    String SAVE_SCHEDULE = "saveschedule";

    /**
     * 日期开始控件
     */
    String CATCH_DATE_PICKER_START = "datepickerstart";

    /**
     * 日期结束控件
     */
    String CATCH_DATE_PICKER_END = "datepickerend";

    /**
     * 表单字段
     */
    String ATTFILEVERSIONENTRY_ATTFILE_BSED = "attfileversionentry.attfile.bsed";
    /**
     * The start and end date paths differ only in their last segment, bsed versus bsled.
     */
    String ATTFILEVERSIONENTRY_ATTFILE_BSLED = "attfileversionentry.attfile.bsled";

    /**
     * 其他
     */
    String STR_EMPTY = "";
    /**
     * Comma-separated field lists with spaces after the commas; STR_NOTHISQUERYFIELD selects
     * startdate and enddate instead of bsed and bsled, and adds busistatus, the same name as
     * BUSISTATUS.
     */
    String STR_QUERYCOMMONFIELD = "boid, bsed, bsled, description";
    String STR_NOTHISQUERYFIELD = "boid, startdate, enddate, description,busistatus";
    String FIELD_CHKSHOWDISABLEFILE = "chkshowdisablefile";
}
