/*
 * Holds the names used by the coordination (调配) code: log entity numbers, message and task field
 * names, remote service and method names, and field keys of HR person, employee, position and
 * organisation entities together with their base data entities. For most referenced base data,
 * three forms appear side by side. A dotted key such as "nationality.id" serves as a property
 * path, an underscore key such as "nationality_id" is the flat form, and the entity number names
 * the referenced base data.
 */
package kd.wtc.wtp.constants.coordination;

/**
 * @desc: 调配相关常量
 */
public interface CoordinationConstants {

    /**
     * 表示调配功能相关实体常量
     */
    String WTP_COORDINATION_LOG = "wtp_coordinationlog";
    String WTP_FIELD_CHANGE_LOG = "wtp_fieldchangelog";

    String ATTEND_PERSON = "attendperson";
    String CHANGE_CONTENT = "changecontent";
    String CREATOR = "creator";
    String MODIFIER = "modifier";
    String CREATE_TIME = "createtime";
    String MODIFY_TIME = "modifytime";
    String MSG_CENTER_BO = "msgcenterbo";
    /**
     * MSG_CENTER_BO_ID is MSG_CENTER_BO with ".id" appended, the same dotted-path form that the
     * reference keys further down use.
     */
    String MSG_CENTER_BO_ID = "msgcenterbo.id";
    String LOG = "log";
    String TASK_THREAD_NAME = "sync_attend_person_task";
    String RECORD_ID = "recordId";
    String MSG_CONTENT = "msgcontent";
    String HP_FS = "hpfs";
    String HR_PI = "hrpi";
    /**
     * These four strings form two service and method name pairs. Each must match the name exposed
     * by the called service exactly, because nothing here checks them.
     */
    String SERVICE_NAME = "IHPFSPersonChgService";
    String METHOD_NAME = "getChgInfoDetailByRecordId";
    String API_SERVICE_NAME = "IHRPIPersonSyncService";
    String API_METHOD_NAME = "listInfo";
    String DATA = "data";
    String ENTITY = "entity";
    String ENTITY_NAME = "entityName";
    /**
     * BO_ID_AFTER and BO_ID_BEFORE are lower-case, while RECORD_ID and MSG_CENTER_ID are
     * camel-case. Keys match only by exact spelling, so case matters.
     */
    String BO_ID_AFTER = "idafter";
    String BO_ID_BEFORE = "idbefore";

    /**
     * HR人员
     */
    String HRPI_PERSON= "hrpi_person";
    String HRPI_PERTSPROP = "hrpi_pertsprop";
    String HRPI_PERNONTSPROP = "hrpi_pernontsprop";
    String KEY_NATIONALITY = "nationality.id";
    String KEY_NATIONALITY_ID = "nationality_id";
    String ENTITY_NATIONALITY = "hbss_nationality";
    String ENTITY_MARRIAGESTATUS = "hbss_marriagestatus";
    String KEY_MARRIAGESTATUS = "marriagestatus.id";
    String KEY_MARRIAGESTATUS_ID = "marriagestatus_id";

    /**
     * HR雇员
     */
    String HRPI_EMPLOYEE = "hrpi_employee";
    String HRPI_EMPENTREL = "hrpi_empentrel";
    String HRPI_TRIALPERIOD = "hrpi_trialperiod";
    String HRPI_EMPJOBREL = "hrpi_empjobrel";
    String HRPI_CMPEMP = "hrpi_cmpemp";
    String HRPI_CONTRWORKLOC = "hrpi_contrworkloc";
    String HRPI_EMPPOSORGREL = "hrpi_empposorgrel";
    String CHG_MODE = "chgmode";
    String MSG_CENTER_ID = "msgCenterId";
    /**
     * MSG_SUB_NO and MSGSUBNO differ in case and are two distinct keys; use the one whose spelling
     * matches the data being read.
     */
    String MSG_SUB_NO = "msgSubNo";
    String MSGSUBNO = "msgsubno";
    String HANDLE_STATUS = "handleStatus";
    /**
     * These two constants break the upper-case naming of the others, but they are ordinary String
     * constants holding a service name and a method name.
     */
    String IHRCSMsgService = "IHRCSMsgService";
    String UpdateConsumeMsgInfo = "updateConsumeMsgInfo";
    String TASK_STATUS = "taskstatus";
    String TASK_TYPE = "tasktype";
    String TASK_FAIL_CAUSE = "taskfailcause";
    /**
     * 方案-工作地
     */
    String KEY_AGREEDLOCATION = "agreedlocation";
    String KEY_AGREEDLOCATION_ID = "agreedlocation_id";
    /**
     * ENTITY_AGREEDLOCATION holds the same entity number as ENTITY_WORKPLACE further down.
     */
    String ENTITY_AGREEDLOCATION = "hbss_workplace";

    /**
     * HR雇员工作范围
     */
    String KEY_ENDDATE = "enddate";
    String KEY_SYSENDDATE = "sysenddate";

    /**
     * HR职位
     *
     */
    String KEY_JOBLEVEL = "joblevel.id";
    String KEY_JOBLEVEL_ID = "joblevel_id";
    String ENTITY_JOBLEVEL = "hbjm_joblevelhr";
    String KEY_JOBGRADE = "jobgrade.id";
    String KEY_JOBGRADE_ID = "jobgrade_id";
    String ENTITY_JOBGRADE = "hbjm_jobgradehr";
    /**
     * KEY_JOBHR and KEY_JOB are separate paths, "jobhr.id" and "job.id"; only KEY_JOB has an
     * underscore counterpart.
     */
    String KEY_JOBHR = "jobhr.id";
    String KEY_JOB = "job.id";
    String KEY_JOB_ID = "job_id";
    String ENTITY_JOB = "hbjm_jobhr";
    String ENTITY_GENDER = "hbss_sex";

    /**
     * HR法定实体
     *
     */
    String KEY_ENTERPRISE = "enterprise.id";
    String KEY_ENTERPRISE_ID = "enterprise_id";
    String ENTITY_ENTERPRISE = "hbss_enterprise";

    /**
     * HR劳动关系类型
     *
     */
    String KEY_LABORRELTYPE = "laborreltype.id";
    String KEY_LABORRELTYPE_ID = "laborreltype_id";
    String ENTITY_LABORRELTYPE = "hbss_laborreltype";

    /**
     * HR劳动关系状态
     *
     */
    String KEY_LABORRELSTATUS = "laborrelstatus.id";
    String KEY_LABORRELSTATUS_ID = "laborrelstatus_id";
    String ENTITY_LABORRELSTATUS = "hbss_laborrelstatus";

    /**
     * HR任职工作经历
     *
     */
    String KEY_CMPEMP = "cmpemp";

    /**
     * HR业务范围
     */
    String KEY_MANAGINGSCOPE = "managingscope.id";
    String KEY_MANAGINGSCOPE_ID = "managingscope_id";
    String ENTITY_MANAGINGSCOPE = "hbss_managingscope";
    String KEY_COMPANY = "company.id";
    String KEY_COMPANY_ID = "company_id";
    /**
     * ENTITY_COMPANY and ENTITY_ADMINORG hold the same entity number, so company and
     * administrative organisation references both point at one entity.
     */
    String ENTITY_COMPANY = "haos_adminorghr";
    String KEY_ADMINORG = "adminorg.id";
    String KEY_ADMINORG_ID = "adminorg_id";
    String ENTITY_ADMINORG = "haos_adminorghr";
    String KEY_POSITION = "position.id";
    String KEY_POSITION_ID = "position_id";
    String ENTITY_POSITION = "hbpm_positionhr";
    String KEY_POSSTATUS = "posstatus.id";
    String KEY_POSSTATUS_ID = "posstatus_id";
    String ENTITY_POSSTATUS = "hbss_poststate";
    String KEY_POSTYPE = "postype.id";
    String KEY_POSTYPE_ID = "postype_id";
    String ENTITY_POSTYPE = "hbss_postype";
    String KEY_WORKPLACE = "workplace.id";
    String KEY_WORKPLACE_ID = "workplace_id";
    String ENTITY_WORKPLACE = "hbss_workplace";

}
