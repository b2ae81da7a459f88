/*
 * Keeps attendance-side person data in step with changes made in core HR. syncAttendPerson reads a
 * change record id from a coordination log message, fetches the change details and keeps only the
 * ten relevant hrpi entities. syncAttendPersonInfo then uses the first change to find the person,
 * loads that person's attendance record, cmpEmp records and empPosOrgRel records, and compares
 * them field by field with the latest current-version hrpi rows through the static mapping tables.
 * Differing values are written into the loaded objects in place and saved together with a JSON
 * field change log; a changed name is also copied to the person's attendance files. The sync and
 * the SUCCESS status run in one transaction, after which the source message is marked consumed,
 * and reRun replays pending or failed logs through the same path.
 */
package kd.wtc.wtp.business.coordination;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.business.servicehelper.WTCServiceHelper;
import kd.wtc.wtbs.business.web.attendperson.AttendPersonServiceImpl;
import kd.wtc.wtbs.business.web.file.AttFileQueryServiceImpl;
import kd.wtc.wtbs.common.model.attfile.AttFileQueryParam;
import kd.wtc.wtp.business.attfile.AttFileServiceImpl;
import kd.wtc.wtp.enums.TaskStatusEnum;

/**
 * 核心人力与考勤的员工档案数据同步
 */
public class CoordinationTaskImpl implements ICoordinationTask{

    /**
     * Used only in saveChangeFieldLog, where a failed JSON serialization of the change log is
     * logged instead of thrown.
     */
    private static final Log log = LogFactory.getLog(CoordinationTaskImpl.class);

    /**
     * These sizing constants only feed Guava's expected-size factories; they bound nothing, so a
     * collection that later holds more entries simply grows.
     */
    private static final int INT_FIVE=5;
    private static final int INT_SIX=6;
    private static final int INT_SEVEN=7;
    private static final int INT_EIGHT=8;
    private static final int INT_TEN=10;
    private static final int INT_ELEVEN=11;

    /**需要监听的考勤人员的Change**/
    private static final String PERSON_CHANGE="person";
    /**
     * PERSON_CHANGE and these two keys name the three sections of allChangeLog. The person section
     * is always written by contrastAttendPerson, the other two only when at least one field of
     * that kind changed.
     */
    private static final String CMPEMP_CHANGE="cmpEmp";
    private static final String EMPPOSORGREL_CHANGE="empPosOrgRel";
    /**
     * 一共10个实体用的时候直接去;
     */
    private static final Set<String> ATTEND_NEED_ENTITY_SET = Sets.newHashSetWithExpectedSize(INT_TEN);
    /**
     *  需要去hrpi获取最新人员信息的实体;
     */
    private static final Set<String> MAP_TO_ATTEND_PERSON_ENTITY_SET = Sets.newHashSetWithExpectedSize(INT_TEN);

    /**
     * 人员属性字段关联
     */
    private static final Map<String, Map<String, List<String>>> PERSON_FIELD_MAPPING = Maps.newHashMapWithExpectedSize(INT_EIGHT);

    /**
     *  关联控制范围
     */
    private static final Map<String, List<String>> CMPEMPFIELD_MAPPING = Maps.newHashMapWithExpectedSize(INT_SEVEN);

    /**
     * 任职经历
     */
    private static final Map<String, List<String>> EMPPOSORGRELFIELD_MAPPING = Maps.newHashMapWithExpectedSize(INT_ELEVEN);

    static{
        // Entities kept by getAttendNeedChange. A change row whose entity is not among these ten
        // is ignored, and a row with no entity value is dropped too, because the set never holds
        // null.
        ATTEND_NEED_ENTITY_SET.add("hrpi_person");
        ATTEND_NEED_ENTITY_SET.add("hrpi_pertsprop");
        ATTEND_NEED_ENTITY_SET.add("hrpi_pernontsprop");
        ATTEND_NEED_ENTITY_SET.add("hrpi_employee");
        ATTEND_NEED_ENTITY_SET.add("hrpi_empentrel");
        ATTEND_NEED_ENTITY_SET.add("hrpi_trialperiod");
        ATTEND_NEED_ENTITY_SET.add("hrpi_empjobrel");
        ATTEND_NEED_ENTITY_SET.add("hrpi_cmpemp");
        ATTEND_NEED_ENTITY_SET.add("hrpi_contrworkloc");
        ATTEND_NEED_ENTITY_SET.add("hrpi_empposorgrel");

        // The ten entities above minus hrpi_cmpemp and hrpi_empposorgrel. These eight are
        // person-level entities whose current row updates the single attendance person, while the
        // two left out are matched record by record against the person's existing cmpEmp and
        // empPosOrgRel rows.
        MAP_TO_ATTEND_PERSON_ENTITY_SET.add("hrpi_person");
        MAP_TO_ATTEND_PERSON_ENTITY_SET.add("hrpi_pertsprop");
        MAP_TO_ATTEND_PERSON_ENTITY_SET.add("hrpi_pernontsprop");
        MAP_TO_ATTEND_PERSON_ENTITY_SET.add("hrpi_employee");
        MAP_TO_ATTEND_PERSON_ENTITY_SET.add("hrpi_empentrel");
        MAP_TO_ATTEND_PERSON_ENTITY_SET.add("hrpi_trialperiod");
        MAP_TO_ATTEND_PERSON_ENTITY_SET.add("hrpi_empjobrel");
        MAP_TO_ATTEND_PERSON_ENTITY_SET.add("hrpi_contrworkloc");

        // Each PERSON_FIELD_MAPPING entry maps an hrpi entity to attendance field name → list.
        // Element 0 is the hrpi field read from the returned row. An optional element 1 names the
        // entity of a referenced base data object, which makes contrastAttendPerson set a
        // reference object instead of a plain value.
        Map<String, List<String>> hrPiPersonMap = Maps.newHashMapWithExpectedSize(2);
        hrPiPersonMap.put("name",Collections.singletonList("name"));
        hrPiPersonMap.put("number",Collections.singletonList("number"));
        PERSON_FIELD_MAPPING.put("hrpi_person", hrPiPersonMap);

        Map<String, List<String>> hrPiPerTsPropMap = Maps.newHashMapWithExpectedSize(1);
        List<String> marryList=Lists.newArrayListWithExpectedSize(2);
        marryList.add("marriagestatus_id");
        marryList.add("hbss_marriagestatus");
        // Example: for key marriagestatus.id, the old value is read from the person as
        // marriagestatus.id and the new one from the hrpi row as marriagestatus_id. On a
        // difference, the person's marriagestatus property gets an empty hbss_marriagestatus
        // object carrying the new id.
        hrPiPerTsPropMap.put("marriagestatus.id", marryList);
        PERSON_FIELD_MAPPING.put("hrpi_pertsprop", hrPiPerTsPropMap);

        Map<String, List<String>> hrPiPerNonTsPropMap = Maps.newHashMapWithExpectedSize(3);
        List<String> genderList=Lists.newArrayListWithExpectedSize(2);
        genderList.add("gender_id");
        genderList.add("hbss_sex");
        hrPiPerNonTsPropMap.put("gender.id",genderList);
        List<String> nationList=Lists.newArrayListWithExpectedSize(2);
        nationList.add("nationality_id");
        nationList.add("hbss_nationality");
        hrPiPerNonTsPropMap.put("nationality.id",nationList);
        //人员的参加工作日期
        hrPiPerNonTsPropMap.put("beginservicedate", Collections.singletonList("beginservicedate"));
        PERSON_FIELD_MAPPING.put("hrpi_pernontsprop", hrPiPerNonTsPropMap);

        // Attendance and hrpi field names differ here: hirestartdate and hireenddate are filled
        // from the employee's startdate and enddate, and resgndate below from sysenddate.
        Map<String, List<String>> hrPiEmployeeMap = Maps.newHashMapWithExpectedSize(INT_SIX);
        //聘用开始日期-hirestartdate
        hrPiEmployeeMap.put("hirestartdate", Collections.singletonList("startdate"));
        //聘用结束日期-hireenddate
        hrPiEmployeeMap.put("hireenddate", Collections.singletonList("enddate"));
        List<String> enterPriseList=Lists.newArrayListWithExpectedSize(2);
        enterPriseList.add("enterprise_id");
        enterPriseList.add("hbss_enterprise");
        hrPiEmployeeMap.put("enterprise.id", enterPriseList);

        List<String> laborRelTypeList=Lists.newArrayListWithExpectedSize(2);
        laborRelTypeList.add("laborreltype_id");
        laborRelTypeList.add("hbss_laborreltype");
        hrPiEmployeeMap.put("laborreltype.id", laborRelTypeList);
        hrPiEmployeeMap.put("resgndate", Collections.singletonList("sysenddate"));
        hrPiEmployeeMap.put("lastworkdate", Collections.singletonList("lastworkdate"));
        PERSON_FIELD_MAPPING.put("hrpi_employee", hrPiEmployeeMap);

        Map<String, List<String>> hrPiEmpEnTrElMap = Maps.newHashMapWithExpectedSize(2);
        List<String> laboRelStatusList=Lists.newArrayListWithExpectedSize(2);
        laboRelStatusList.add("laborrelstatus_id");
        laboRelStatusList.add("hbss_laborrelstatus");
        hrPiEmpEnTrElMap.put("laborrelstatus.id", laboRelStatusList);
        hrPiEmpEnTrElMap.put("firststartdate", Collections.singletonList("firststartdate"));
        PERSON_FIELD_MAPPING.put("hrpi_empentrel", hrPiEmpEnTrElMap);

        Map<String, List<String>> hrPiTrialPeriodMap = Maps.newHashMapWithExpectedSize(2);
        hrPiTrialPeriodMap.put("entrydate", Collections.singletonList("entrydate"));
        hrPiTrialPeriodMap.put("regulardate", Collections.singletonList("realregulardate"));
        PERSON_FIELD_MAPPING.put("hrpi_trialperiod", hrPiTrialPeriodMap);

        // Job relation dates land in jobstartdate and jobenddate, kept apart from the
        // employee-level hirestartdate and hireenddate, although both pairs read hrpi fields named
        // startdate and enddate.
        Map<String, List<String>> hrPiEmpJobRelMap = Maps.newHashMapWithExpectedSize(INT_FIVE);
        hrPiEmpJobRelMap.put("jobstartdate", Collections.singletonList("startdate"));
        hrPiEmpJobRelMap.put("jobenddate", Collections.singletonList("enddate"));
        List<String> jobLevelList=Lists.newArrayListWithExpectedSize(2);
        jobLevelList.add("joblevel_id");
        jobLevelList.add("hbjm_joblevelhr");
        hrPiEmpJobRelMap.put("joblevel.id", jobLevelList);
        List<String> jobGradeList=Lists.newArrayListWithExpectedSize(2);
        jobGradeList.add("jobgrade_id");
        jobGradeList.add("hbjm_jobgradehr");
        hrPiEmpJobRelMap.put("jobgrade.id", jobGradeList);
        List<String> jobList=Lists.newArrayListWithExpectedSize(2);
        jobList.add("job_id");
        jobList.add("hbjm_jobhr");
        hrPiEmpJobRelMap.put("jobhr.id", jobList);
        PERSON_FIELD_MAPPING.put("hrpi_empjobrel", hrPiEmpJobRelMap);

        Map<String, List<String>> hrPiContrWorkLocMap =Maps.newHashMapWithExpectedSize(1);
        List<String> agreedLocationList=Lists.newArrayListWithExpectedSize(2);
        agreedLocationList.add("agreedlocation_id");
        agreedLocationList.add("hbss_workplace");
        hrPiContrWorkLocMap.put("agreedlocation.id", agreedLocationList);
        PERSON_FIELD_MAPPING.put("hrpi_contrworkloc", hrPiContrWorkLocMap);


        /*******************************关联控制范围开始******************************************************************************/
        CMPEMPFIELD_MAPPING.put("id", Collections.singletonList("id"));
        List<String> managingScopeList=Lists.newArrayListWithExpectedSize(2);
        managingScopeList.add("managingscope_id");
        managingScopeList.add("hbss_managingscope");
        CMPEMPFIELD_MAPPING.put("managingscope.id", managingScopeList);
        CMPEMPFIELD_MAPPING.put("startdate", Collections.singletonList("startdate"));
        CMPEMPFIELD_MAPPING.put("enddate", Collections.singletonList("enddate"));
        CMPEMPFIELD_MAPPING.put("lastworkdate", Collections.singletonList("lastworkdate"));
        CMPEMPFIELD_MAPPING.put("isprimaryscope", Collections.singletonList("isprimaryscope"));
        CMPEMPFIELD_MAPPING.put("islatestrecord", Collections.singletonList("islatestrecord"));
        /***************************关联控制范围结束***************************************************************************************/

        /***************************任职经历开始*******************************************************************************************/
        EMPPOSORGRELFIELD_MAPPING.put("id", Collections.singletonList("id"));
        EMPPOSORGRELFIELD_MAPPING.put("isprimary", Collections.singletonList("isprimary"));
        List<String> companyList=Lists.newArrayListWithExpectedSize(2);
        companyList.add("company_id");
        companyList.add("haos_adminorghr");
        EMPPOSORGRELFIELD_MAPPING.put("company.id", companyList);
        List<String> adminOrgList=Lists.newArrayListWithExpectedSize(2);
        adminOrgList.add("adminorg_id");
        adminOrgList.add("haos_adminorghr");
        EMPPOSORGRELFIELD_MAPPING.put("adminorg.id", adminOrgList);
        List<String> positionList=Lists.newArrayListWithExpectedSize(2);
        positionList.add("position_id");
        positionList.add("hbpm_positionhr");
        EMPPOSORGRELFIELD_MAPPING.put("position.id", positionList);
        List<String> jobList2=Lists.newArrayListWithExpectedSize(2);
        jobList2.add("job_id");
        jobList2.add("hbjm_jobhr");
        EMPPOSORGRELFIELD_MAPPING.put("job.id", jobList2);
        EMPPOSORGRELFIELD_MAPPING.put("startdate", Collections.singletonList("startdate"));
        EMPPOSORGRELFIELD_MAPPING.put("enddate", Collections.singletonList("enddate"));
        List<String> postStatusList=Lists.newArrayListWithExpectedSize(2);
        postStatusList.add("posstatus_id");
        postStatusList.add("hbss_poststate");
        EMPPOSORGRELFIELD_MAPPING.put("posstatus.id", postStatusList);
        List<String> postTypeList=Lists.newArrayListWithExpectedSize(2);
        postTypeList.add("postype_id");
        postTypeList.add("hbss_postype");
        EMPPOSORGRELFIELD_MAPPING.put("postype.id", postTypeList);
        List<String> workPlaceList=Lists.newArrayListWithExpectedSize(2);
        workPlaceList.add("workplace_id");
        workPlaceList.add("hbss_workplace");
       EMPPOSORGRELFIELD_MAPPING.put("workplace.id", workPlaceList);
      /*********************************任职经历结束*****************************************************************************************/
    }

    /**
     * Entry point for one coordination log. msgcontent must be a Base64-serialized map holding
     * recordId, and a null or 0 id ends in KDBizException before any remote call. The change
     * detail for that id is fetched from the hpfs person change service and filtered before the
     * transactional sync. When an exception escapes, the consumption step is never reached, so the
     * message stays unconsumed.
     */
    @Override
    public void syncAttendPerson(DynamicObject coordinationLog) {
        Map<String,Long> result = (Map<String, Long>) SerializationUtils.deSerializeFromBase64(coordinationLog.getString("msgcontent"));
        Long recordId=result.get("recordId");
        if(recordId!=null && !recordId.equals(0L)){
           // Expected shape: data → data → list of change rows, each read for entity, chgmode,
           // idbefore and idafter. getAttendNeedChange checks both nesting levels and throws
           // before any transaction is opened.
           Map<String,Map<String,List<Map<String,Object>>>> changeContent = (Map<String,Map<String,List<Map<String,Object>>>>) WTCServiceHelper.invokeHRService("hpfs","IHPFSPersonChgService","getChgInfoDetailByRecordId",new Object[]{recordId});
            List<Map<String, Object>> attendNeedChange = getAttendNeedChange(changeContent);
            // Sync and the SUCCESS status share one transaction. On any throwable it is marked for
            // rollback and rethrown, so the message below is marked consumed only when the
            // transaction finished without error and the sync found no inconsistent data.
            try (TXHandle txHandle = TX.required()){
                try {
                    // 存在异常数据时任务已记为失败，不再更新为成功，消息也不标记为已消费
                    if (!syncAttendPersonInfo(attendNeedChange,coordinationLog)) {
                        // The return leaves the try-with-resources without markRollback and also
                        // skips the consumption step, so the log keeps its FAIL status and reRun,
                        // which accepts FAIL, can pick it up again.
                        return;
                    }
                    // 更新任务状态为成功
                    updateTaskStatus(coordinationLog, TaskStatusEnum.SUCCESS, null);
                } catch (Throwable throwable) {
                    txHandle.markRollback();
                    throw throwable;
                }
            }
            // 更新消息为已消费
            Map<String,Object>consumeMsgMap=Maps.newHashMapWithExpectedSize(INT_FIVE);
            // msgcenterbo may come back as a loaded reference object or as a raw value. For an
            // object, the value is read again through the msgcenterbo.id path, so the map carries
            // the id rather than the whole object.
            Object msgCenterBO = coordinationLog.get("msgcenterbo");
            if (msgCenterBO instanceof DynamicObject){
                msgCenterBO = coordinationLog.get("msgcenterbo.id");
            }
            consumeMsgMap.put("msgCenterId",msgCenterBO);
            consumeMsgMap.put("msgSubNo", coordinationLog.get("msgsubno"));
            // The map, with the message center value, the msgsubno value and handleStatus 1, is
            // handed unchanged to the hrcs message service by updateConsumeMsgInfo.
            consumeMsgMap.put("handleStatus","1");
            updateConsumeMsgInfo(consumeMsgMap);
        }else{
            throw new KDBizException(ResManager.loadKDString("核心人力的事务变动ID为空或者为0，导致事务无法执行","CoordinationTaskImpl_1", "wtc-wtp-business"));
        }
    }


    @Override
    public void updateTaskStatus(DynamicObject coordinationLog, TaskStatusEnum taskStatusEnum,String failCause) {
        // Mutates the passed coordinationLog and then writes the whole object back with updateOne,
        // so the caller's instance shows the new status afterwards. Inside syncAttendPersonInfo it
        // records FAIL within the sync transaction.
        HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper("wtp_coordinationlog");
        // The cause goes with the status: a success clears the cause of an earlier failure.
        coordinationLog.set("taskfailcause",failCause);
        coordinationLog.set("taskstatus", taskStatusEnum.getCode());
        hrBaseServiceHelper.updateOne(coordinationLog);
    }

    @Override
    public void updateConsumeMsgInfo(Map<String, Object> consumeMsgMap) {
        WTCServiceHelper.invokeHRMPService("hrcs", "IHRCSMsgService", "updateConsumeMsgInfo", new Object[]{consumeMsgMap});
    }

    @Override
    public void reRun(List<Long> logIdList) {
        // Reruns only the logs in logIdList whose status is 0 or the FAIL code; any other log in
        // the list is skipped without notice. Each log goes through syncAttendPerson with its own
        // transaction, in load order, and an exception from one ends the loop, so later logs stay
        // unprocessed.
        HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper("wtp_coordinationlog");
        // 取待执行和失败状态的任务日志进行执行
        QFilter qFilter = new QFilter("id", "in", logIdList);
        qFilter.and("taskstatus","in", new String[]{"0", TaskStatusEnum.FAIL.getCode()});
        DynamicObject[] reRunList = hrBaseServiceHelper.loadDynamicObjectArray(new QFilter[]{qFilter});
        if(reRunList != null) {
            for (int index = 0; index < reRunList.length; index++) {
                syncAttendPerson(reRunList[index]);
            }
        }
    }

    /**
     * 过滤事务变动的记录,只取出来考勤需要的实体变动数据
     */
    private List<Map<String,Object>> getAttendNeedChange(Map<String,Map<String, List<Map<String,Object>>>> changContent){
        // A null response and a missing data level both raise KDBizException, which
        // syncAttendPerson lets propagate. The stream filter keeps the original row order. An
        // empty result is allowed and later ends the sync early as a success.
        if(changContent==null){
            throw new KDBizException(ResManager.loadKDString("核心人力返回的changContent为空，事务无法执行","CoordinationTaskImpl_2", "wtc-wtp-business"));
        }
        if(changContent.get("data")==null || changContent.get("data").get("data")==null){
            throw new KDBizException(ResManager.loadKDString("核心人力返回的数据有误，事务无法执行","CoordinationTaskImpl_3", "wtc-wtp-business"));
        }
        List<Map<String, Object>> allChang = changContent.get("data").get("data");
        return allChang.stream().filter(item->ATTEND_NEED_ENTITY_SET.contains((String) item.get("entity"))).collect(Collectors.toList());
    }

    /**
     * 同步事务变动的信息数据
     */
    private boolean syncAttendPersonInfo(List<Map<String,Object>> attendNeedChange,DynamicObject coordinationLog) {
        //处理增加修改的 根据chgmode确定boid 1-修改 2-新增 0-删除
        //对于删除的数据,chgmode为0,此时我们只取idafter
        List<Map<String, Object>> modifyChange = attendNeedChange.stream().filter(item -> {
            // Person-level entities keep chgmode 1, 2 and 0, while hrpi_cmpemp and
            // hrpi_empposorgrel keep only 1 and 2, so chgmode 0 rows of those two entities are
            // dropped. chgmode is compared as a string, so a row with any other value or type is
            // dropped as well.
            String entity=(String)item.get("entity");
            if(MAP_TO_ATTEND_PERSON_ENTITY_SET.contains(entity)) {
                return "1".equals(item.get("chgmode")) || "2".equals(item.get("chgmode")) || "0".equals(item.get("chgmode"));
            }
            return "1".equals(item.get("chgmode")) || "2".equals(item.get("chgmode"));
        }).collect(Collectors.toList());
        // 排序 按照chgmode倒序
        sortByChangeMode(modifyChange);
        // 1.经过上面的过滤,再经过排序此时集合内的实体顺序一定是修改或者新增的优先于删除
        if(modifyChange.isEmpty()) {
            // With nothing left after filtering, the log still counts as successful: the caller
            // sets SUCCESS and consumes the message.
            return true;
        }
        // After sorting, the first row has the highest chgmode present; rows with chgmode 0, 2 and
        // 1 leave a 2 first. Its boId (idbefore, or idafter for chgmode 0) is looked up in hrpi
        // only to get person_id, which selects the attendance data to compare. An empty hrpi
        // result here makes get(0) throw, which rolls the transaction back.
        Map<String, Object> firstItem = modifyChange.get(0);
        String entityName=(String) firstItem.get("entity");
        Long boId=(Long)firstItem.get(getBoIdAttribute(firstItem));
        //根据boid去核心人力获取人员的主键
        List<Map<String,Object>> firstChange=invokeHRMPService(entityName,boId);
        Long personId=(Long)firstChange.get(0).get("person_id");
        //考勤人员的各个实体的数据
        DynamicObject personDynamicObject=AttendPersonServiceImpl.getInstance().queryAttendPersonByPersonId(personId);//考勤人员
        List<DynamicObject> cmpEmpList=AttendPersonServiceImpl.getInstance().queryCmpEmpByPersonId(personId);//关联控制范围
        List<DynamicObject> empPosOrgRelList=AttendPersonServiceImpl.getInstance().queryEmpPosOrgRelByPersonId(personId);//任职经历
        // When all three are absent, the attendance side holds nothing for this person, and the
        // change is treated as synced without any write.
        if(Objects.isNull(personDynamicObject) && (Objects.isNull(cmpEmpList) || cmpEmpList.size()==0) && (Objects.isNull(empPosOrgRelList) || empPosOrgRelList.size()==0)){
            return true;
        }
        // Any partial set, such as a person without cmpEmp or empPosOrgRel rows or rows without a
        // person, is recorded as FAIL with a cause. Returning false tells syncAttendPerson not to
        // overwrite that status.
        if(Objects.isNull(personDynamicObject) || Objects.isNull(cmpEmpList) || cmpEmpList.size()==0 || Objects.isNull(empPosOrgRelList) || empPosOrgRelList.size()==0){
            //考勤人员、关联控制范围、任职经历只存在部分数据时，记录异常数据
            updateTaskStatus(coordinationLog,TaskStatusEnum.FAIL, ResManager.loadKDString("考勤人/所属管理范围/任职经历存在异常数据","CoordinationTaskImpl_0", "wtc-wtp-business"));
            return false;
        }
        // 修改后的cmpEmp集合
        List<DynamicObject> newCmpEmpList=Lists.newArrayListWithExpectedSize(cmpEmpList.size());
        // 修改后的empPosOrgRel信息集合
        List<DynamicObject> newEmpPosOrgRelList=Lists.newArrayListWithExpectedSize(empPosOrgRelList.size());
        // Only the first boId seen per person-level entity is kept, which after the sort comes
        // from the row with the highest chgmode. cmpEmp and empPosOrgRel boIds go into sets only
        // when they equal the id of a record the attendance side already holds, so changes to
        // other records are never fetched.
        Map<String,Long> attendEntityChangeIdMap=Maps.newHashMapWithExpectedSize(modifyChange.size());
        Set<Long> cmpEmpChangeIdSet=Sets.newHashSetWithExpectedSize(modifyChange.size());
        Set<Long> empPosOrgRelChangeIdSet=Sets.newHashSetWithExpectedSize(modifyChange.size());
        //收集各变动实体的boId
        modifyChange.forEach(change->{
            String entity=(String)change.get("entity");
            if(MAP_TO_ATTEND_PERSON_ENTITY_SET.contains(entity)){
                if(attendEntityChangeIdMap.get(entity)==null) {
                    attendEntityChangeIdMap.put(entity,(Long)change.get(getBoIdAttribute(change)));
                }
            }else if("hrpi_cmpemp".equals(entity)){
                cmpEmpList.forEach(cmpEmp->{
                    Long changeBoId=(Long)change.get(getBoIdAttribute(change));
                    if(changeBoId.equals(cmpEmp.getLong("id"))){
                        cmpEmpChangeIdSet.add(changeBoId);
                    }
                });
            }else if("hrpi_empposorgrel".equals(entity)){
                empPosOrgRelList.forEach(empPosOrlRel->{
                    Long changeBoId=(Long)change.get(getBoIdAttribute(change));
                    if(changeBoId.equals(empPosOrlRel.getLong("id"))){
                        empPosOrgRelChangeIdSet.add(changeBoId);
                    }
                });
            }
        });
        //人员的各个实体最新的数据
        Map<String, Map<String, Object>> attendEntityChangeMap = queryPersonChangeInfo(attendEntityChangeIdMap);
        // Each boId costs one remote listInfo call. Only current-version rows are kept, in a list
        // per boId.
        Map<Long, List<Map<String, Object>>> cmpEmpChangeMap = queryCmpEmpChangeInfo(cmpEmpChangeIdSet);
        Map<Long, List<Map<String, Object>>> empPosOrgRelChangeMap = queryEmpPosOrgRelChangeInfo(empPosOrgRelChangeIdSet);
        // Filled by the three comparisons under the keys person, cmpEmp and empPosOrgRel. Each
        // section maps an attendance field to a two-element list: old value, then new value.
        Map<String, Map<String, List<Object>>> allChangeLog=Maps.newHashMapWithExpectedSize(3);
        //直接修改原始的数据,最后批量保存
        boolean personChange = contrastAttendPerson(attendEntityChangeMap, personDynamicObject, allChangeLog);// 直接修改personDynamicObject
        // The comparison methods change personDynamicObject and the loaded cmpEmp and empPosOrgRel
        // objects in place. The returned flags only decide which of them saveAllChange writes, and
        // logging and saving happen only when at least one flag is true.
        boolean cmpEmpChange = contrastCmpEmpOrEmpPosOrgRel(CMPEMPFIELD_MAPPING, cmpEmpChangeMap, cmpEmpList, newCmpEmpList, allChangeLog,CMPEMP_CHANGE);
        boolean empPosOrgRelChange = contrastCmpEmpOrEmpPosOrgRel(EMPPOSORGRELFIELD_MAPPING, empPosOrgRelChangeMap, empPosOrgRelList, newEmpPosOrgRelList, allChangeLog,EMPPOSORGREL_CHANGE);
        // 是否有变更记录
        if (personChange || cmpEmpChange || empPosOrgRelChange ) {
            // 1.保存变动日志
            saveChangeFieldLog(coordinationLog,personId, allChangeLog);
            // 2.保存原始数据
            saveAllChange(Arrays.asList(personChange, cmpEmpChange, empPosOrgRelChange),personDynamicObject,newCmpEmpList,newEmpPosOrgRelList);
            // 同步更新考勤档案中的姓名数据
            syncAttFilePersonName(allChangeLog, personId);
        }
        return true;
    }

    /**
     * 如果人员名字有变化，则同步更新考勤档案中的姓名
     */
    private void syncAttFilePersonName(Map<String, Map<String, List<Object>>> allChangeLog, Long personId) {
        // The name entry exists only when contrastAttendPerson found the hrpi name different, and
        // its list is [old, new], so index 1 is the new name. The person's attendance files are
        // queried with beCurrent left null and the five listed history status codes. Every
        // returned file gets the new name, and the list goes to updateFileName in one call;
        // without a name change nothing is queried.
        Map<String, List<Object>> personChange = allChangeLog!=null?allChangeLog.get(PERSON_CHANGE):null;
        if(personChange != null){
            List<Object> nameList = personChange.get("name");
            if(nameList != null && nameList.size()>0){
                String newName = (String)nameList.get(1);
                AttFileQueryParam attFileQueryParam = new AttFileQueryParam();
                attFileQueryParam.setBeCurrent(null);
                attFileQueryParam.setAttPersonId(personId);
                Set<String> statusSet = Sets.newHashSetWithExpectedSize(INT_FIVE);
                Collections.addAll(statusSet, new String[]{"0", "1", "2", "-1", "-2"});
                attFileQueryParam.setHisStatus(statusSet);
                List<DynamicObject> fileList = AttFileQueryServiceImpl.getInstance().queryAttFiles(attFileQueryParam);
                fileList.forEach(file-> file.set("name",newName));
                AttFileServiceImpl instance = AttFileServiceImpl.getInstance();
                instance.updateFileName(fileList);
            }
        }
    }

    /**
     * 根据需要更换实体的boId属性
     * @param item 变动实体数据
     * @return boId
     */
    private String getBoIdAttribute(Map<String, Object> item) {
        // A row with chgmode 0 yields idafter, and one with 1 or 2 yields idbefore. Any other or
        // missing chgmode also yields idbefore.
        if ("0".equals(item.get("chgmode"))) {
            return "idafter";
        }
        return "idbefore";
    }

    /**
     * 排序 按照chgmode倒序
     * @param modifyChange 变动实体数据
     */
    private void sortByChangeMode(List<Map<String, Object>> modifyChange) {
        // Descending numeric order of chgmode: 2, then 1, then 0. The subtraction cannot overflow
        // for these one-digit codes, and List.sort is stable, so rows with equal modes keep their
        // filtered order. Each chgmode must be a numeric string, because parseInt throws
        // otherwise.
        modifyChange.sort((map1, map2)->{
            Map<String,Object> mapOne = map1;
            Map<String,Object> mapTwo = map2;
            return Integer.parseInt((String)mapTwo.get("chgmode")) - Integer.parseInt((String)mapOne.get("chgmode"));});
    }

    /**
     * 该方法用于保存考勤人员全部的更改项
     * @param ifChange      判断个人信息,关联控制范围,任职经历是否改变；
     * @param person        考勤人员信息数据-此时已经是最新的；
     * @param newCmpEmpList 修改后的关联控制范围信息-hrpi_cmpemp；
     * @param newEmpPosOrgRelList 修改后的任职经历信息-hrpi_empposorgrel；
     */
    private void saveAllChange(List<Boolean> ifChange,DynamicObject person, List<DynamicObject> newCmpEmpList, List<DynamicObject> newEmpPosOrgRelList) {
        //存在更改, 调用接口更新数据
        if(ifChange.get(0)){
            // Indexes 0, 1 and 2 follow the order of the Arrays.asList call in
            // syncAttendPersonInfo: person, cmpEmp, empPosOrgRel. The person is saved as the whole
            // object already changed in place.
            AttendPersonServiceImpl.getInstance().updateAttendPerson(person);
        }
        if(ifChange.get(1)){
            //更新关联控制范围信息
            DynamicObject[] newCmpEmpArr=new DynamicObject[newCmpEmpList.size()];
            newCmpEmpList.toArray(newCmpEmpArr);
            AttendPersonServiceImpl.getInstance().updateCmpEmp(newCmpEmpArr);
        }
        if(ifChange.get(2)){
            //更新任职经历信息
            DynamicObject[] newEmpPosOrgRelArr=new DynamicObject[newEmpPosOrgRelList.size()];
            newEmpPosOrgRelList.toArray(newEmpPosOrgRelArr);
            AttendPersonServiceImpl.getInstance().updateEmpPosOrgRel(newEmpPosOrgRelArr);
        }
    }

    /**
     * 保存事务日志
     * @param coordinationLog 当前数据所在的日志数据对象
     * @param personId        考勤人员主键
     * @param changeLog       所有的变动日志
     */
    private void saveChangeFieldLog(DynamicObject coordinationLog,Long personId,Map<String, Map<String, List<Object>>> changeLog) {
        // Writes one wtp_fieldchangelog row per synced change set, linked to the coordination log
        // by id and to the attendance person by personId. The audit fields are copied from the
        // coordination log, not from the current user or time.
        HRBaseServiceHelper hrBaseServiceHelper=new HRBaseServiceHelper("wtp_fieldchangelog");
        DynamicObject changeFieldLog=hrBaseServiceHelper.generateEmptyDynamicObject();
        changeFieldLog.set("log",coordinationLog.get("id"));
        changeFieldLog.set("attendperson",personId);
        try{
            changeFieldLog.set("changecontent", JSON.toJSONString(changeLog));
        }catch (Exception e){
            log.error(e);
        }
        changeFieldLog.set("creator",coordinationLog.get("creator"));
        changeFieldLog.set("createtime",coordinationLog.get("createtime"));
        changeFieldLog.set("modifier",coordinationLog.get("modifier"));
        changeFieldLog.set("modifytime",coordinationLog.get("modifytime"));
        hrBaseServiceHelper.saveOne(changeFieldLog);
    }

    /**
     *  该方法用于比对考勤人员各个数据的更改信息
     * @param attendEntityChangeMap   hrpi对应实体的数据-key
     * @param person                  考勤人员的数据-value
     * @param allChangeLog            用于记录变动实体日志--填充具体数据
     */
    private static boolean contrastAttendPerson(Map<String, Map<String, Object>> attendEntityChangeMap,DynamicObject person,Map<String, Map<String, List<Object>>> allChangeLog) {
        // AtomicBoolean holds the flag because it is set inside lambdas, where a plain local could
        // not be reassigned. Entities with no current-version row in attendEntityChangeMap are
        // skipped, so their attendance fields stay as they are.
        AtomicBoolean ifModify = new AtomicBoolean(false);
        Map<String, List<Object>> changeContentMap=Maps.newHashMapWithExpectedSize(20);
        PERSON_FIELD_MAPPING.forEach((entity, fieldMap) -> {
            //获取人员信息的hrpi数据
            Map<String, Object> hrPiMap = attendEntityChangeMap.get(entity);
            if(hrPiMap==null){
                return;
            }
            fieldMap.forEach((attendField,hrPiFieldList)->{
                String hrPiField=hrPiFieldList.get(0);//hrpi字段
                Object oldValue=person.get(attendField);
                Object newValue=hrPiMap.get(hrPiField);
                //新旧值不相等的情况下进行值的修改
                if((oldValue!=null || newValue!=null) && (oldValue==null || !oldValue.equals(newValue))){
                    List<Object> contentList=Lists.newArrayListWithExpectedSize(2);
                    ifModify.set(true);
                    contentList.add(person.get(attendField));//旧值
                    contentList.add(hrPiMap.get(hrPiField));//新值
                    changeContentMap.put(attendField, contentList);
                    //如果我们的考勤人员需要关联一系列的数据我们就进行dynamic的获取.
                    if (hrPiFieldList.size()>1){
                        HRBaseServiceHelper hr = new HRBaseServiceHelper(hrPiFieldList.get(1));
                        DynamicObject newDo = hr.generateEmptyDynamicObject();
                        newDo.set("id",hrPiMap.get(hrPiField));
                        person.set(attendField.replace(".id",""),newDo);
                    }else {
                        //不需要关联的数据直接替换
                        person.set(attendField,hrPiMap.get(hrPiField));
                    }
                }
            });
        });
        // The person section is put even when empty, so allChangeLog always has a person key after
        // this call.
        allChangeLog.put(PERSON_CHANGE, changeContentMap);
        return ifModify.get();
    }

    /**
     *该方法用于比较关联控制范围或任职经历的数据是否发生改变
     * @param fieldMapping  关联控制范围或任职经历的数据字段映射
     * @param hrChangeMap      关联控制范围或任职经历hrpi的集合数据
     * @param nowDataList      关联控制范围或任职经历来自于考勤的当前数据,一个人员会有多条经历
     * @param newDataList      关联控制范围或任职经历修改后的数据,用来走接口进行最后修改
     * @param allChangeLog     记录所有修改的数据的集合;
     * @param changeLog        该修改实体在变动日志中的键
     */
    private static boolean contrastCmpEmpOrEmpPosOrgRel(Map<String, List<String>> fieldMapping,Map<Long, List<Map<String, Object>>> hrChangeMap,List<DynamicObject> nowDataList,List<DynamicObject> newDataList,Map<String, Map<String, List<Object>>> allChangeLog,String changeLog) {
        AtomicBoolean ifModify = new AtomicBoolean(false);
        // A null or empty lookup map means no existing record matched a changed boId. The method
        // then returns false and adds no section to allChangeLog.
        if(hrChangeMap==null || hrChangeMap.size()==0){
            return ifModify.get();
        }
        Map<String, List<Object>> changeContentMap=Maps.newHashMapWithExpectedSize(fieldMapping.size());
        // Loops by field, then by record, then by hrpi row. Several records or rows that change
        // the same field write the same changeContentMap entry, so the log keeps the last old/new
        // pair per field.
        fieldMapping.forEach((attendField,hrPiFieldList)->{
            //遍历每一个具体的数据
            nowDataList.forEach(nowData->{
                //在HRPI最新的数据里面,获取当前比对数据
                List<Map<String, Object>> changeList = hrChangeMap.get(nowData.getLong("id"));
                if(changeList==null || changeList.isEmpty()){
                    return;
                }
                changeList.forEach(changeMap->{
                    String hrPiField=hrPiFieldList.get(0);//hrpi的字段
                    // oldValue is read before the set below, so the log gets the value as it was.
                    // For reference fields, the read goes through the .id path, while the set
                    // targets the property without .id.
                    Object oldValue=nowData.get(attendField);//考勤的数据--旧值
                    Object newValue=changeMap.get(hrPiField);
                    //新旧值不相等的情况下进行值的修改
                    if((oldValue!=null || newValue!=null) && (oldValue==null || !oldValue.equals(newValue))){
                        List<Object> contentList=Lists.newArrayListWithExpectedSize(2);
                        ifModify.set(true);
                        //如果我们的实体数据需要关联一系列的数据我们就进行dynamic的获取.
                        if (hrPiFieldList.size()>1){
                            HRBaseServiceHelper hr = new HRBaseServiceHelper(hrPiFieldList.get(1));
                            DynamicObject newDo = hr.generateEmptyDynamicObject();
                            newDo.set("id",changeMap.get(hrPiField));
                            nowData.set(attendField.replace(".id",""),newDo);
                        }else {
                            //不需要关联的数据直接替换
                            nowData.set(attendField,changeMap.get(hrPiField));
                        }
                        // The changed record joins newDataList, which saveAllChange passes to
                        // updateCmpEmp or updateEmpPosOrgRel.
                        newDataList.add(nowData);
                        contentList.add(oldValue);//旧值
                        contentList.add(changeMap.get(hrPiField));//新值
                        changeContentMap.put(attendField, contentList);
                    }
                });
            });
        });
        if(!changeContentMap.isEmpty()) {
            allChangeLog.put(changeLog, changeContentMap);
        }
        return ifModify.get();
    }

    /**
     *请求hrpi同步获取最新的人员变动数据
     *@param attendEntityChangeIdMap 使用boId去调用hrpi的接口,得到最新变动的数据
     */
    private static Map<String,Map<String,Object>> queryPersonChangeInfo(Map<String,Long> attendEntityChangeIdMap){
        // One remote call per entity. Rows are filtered to iscurrentversion true and only the
        // first of those is kept, so an entity with no rows or no current-version row is absent
        // from the result, and contrastAttendPerson leaves its fields untouched.
        Map<String,Map<String,Object>> changMap=Maps.newHashMapWithExpectedSize(attendEntityChangeIdMap.size());
        attendEntityChangeIdMap.forEach((entity,boId)->{
            List<Map<String,Object>> change = invokeHRMPService(entity, boId);
            if(change.size()>0){
                // 1.有效变更记录是否当前版本
                List<Map<String,Object>> currentChange = change.stream().filter(current -> (Boolean) current.get("iscurrentversion")).collect(Collectors.toList());
                if(currentChange.size()>0) {
                    changMap.put(entity,currentChange.get(0));
                }
            }
        });
        return changMap;
    }

    /**
     *请求hrpi同步获取最新的关联控制范围变动数据
     *@param cmpEmpChangeIdSet 使用boId去调用hrpi的接口,得到最新变动的数据
     */
    private static Map<Long,List<Map<String, Object>>> queryCmpEmpChangeInfo(Set<Long> cmpEmpChangeIdSet) {
        // Unlike the person query, the whole list of current-version rows is kept per boId, and an
        // empty list is stored too. contrastCmpEmpOrEmpPosOrgRel skips records whose list is
        // empty.
        Map<Long,List<Map<String, Object>>> changMap=Maps.newHashMapWithExpectedSize(cmpEmpChangeIdSet.size());
        cmpEmpChangeIdSet.forEach(boId->{
            List<Map<String, Object>> change = invokeHRMPService("hrpi_cmpemp", boId);
            changMap.put(boId,change.stream().filter(current -> (Boolean) current.get("iscurrentversion")).collect(Collectors.toList()));

        });
        return changMap;
    }

    /**
     *请求hrpi同步获取最新的任职经历变动数据
     *@param empPosOrgRelChangeIdSet 使用boId去调用hrpi的接口,得到最新变动的数据
     */
    private static Map<Long ,List<Map<String, Object>>> queryEmpPosOrgRelChangeInfo(Set<Long> empPosOrgRelChangeIdSet) {
        // Same as queryCmpEmpChangeInfo, but for hrpi_empposorgrel; the keys are the boIds that
        // matched existing empPosOrgRel record ids.
        Map<Long,List<Map<String, Object>>> changMap=Maps.newHashMapWithExpectedSize(empPosOrgRelChangeIdSet.size());
        empPosOrgRelChangeIdSet.forEach(boId->{
            List<Map<String, Object>> change = invokeHRMPService("hrpi_empposorgrel", boId);
            changMap.put(boId,change.stream().filter(current -> (Boolean) current.get("iscurrentversion")).collect(Collectors.toList()));

        });
        return changMap;
    }

    /**
     * 服务调用HRMP服务
     *
     * @param entityName 实体名称
     * @param boId boid
     * @return 返回结果
     */
    private static <T> T invokeHRMPService(String entityName, Long boId) {
        // The return type is inferred from the caller and cast unchecked, so a type mismatch shows
        // up only as a ClassCastException where the result is used. The two null arguments are
        // passed around the entity name and boId.
        return (T) WTCServiceHelper.invokeHRMPService("hrpi", "IHRPIPersonSyncService", "listInfo",
                new Object[]{entityName, null, boId, null});
    }

}
