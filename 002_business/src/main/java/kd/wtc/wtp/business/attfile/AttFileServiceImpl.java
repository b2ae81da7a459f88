/*
 * Creates and changes attendance file records through a time-versioned history save, then writes
 * the rows that depend on them: cert assignments, version permission rows, intermediate info rows
 * with their history snapshot, and schedule data. addAttFile fills ids and references on the
 * incoming entities, saves them, closes earlier files of the same people by rewriting their end
 * dates, and passes those files and any stop-attendance replacements to updateAttFile inside its
 * transaction. updateAttFile narrows a date range from the entities, resaves them and refreshes
 * certs, permission rows and schedules. Also opens two forms in a container and caches an org
 * permission result for lookup lists.
 */
package kd.wtc.wtp.business.attfile;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.MainEntityType;
import kd.bos.exception.KDBizException;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.id.ID;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.cache.PageCache;
import kd.bos.orm.ORM;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.hr.hbp.business.domain.model.newhismodel.HisResponse;
import kd.hr.hbp.business.domain.model.newhismodel.VersionChangeRespData;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.business.servicehelper.QueryEntityServiceHelper;
import kd.hr.hbp.common.model.AuthorizedOrgResultWithSub;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.business.history.service.WTCCommonHisService;
import kd.wtc.wtbs.business.history.service.WTCHisServiceHelper;
import kd.wtc.wtbs.business.history.service.WTCSnapService;
import kd.wtc.wtbs.business.license.WTCCertCommonHelper;
import kd.wtc.wtbs.business.util.attendperson.AttendPersonService;
import kd.wtc.wtbs.business.web.DataBaseEditService;
import kd.wtc.wtbs.business.web.wtte.sysparam.AttRecordParamService;
import kd.wtc.wtbs.common.enums.AttFileScheduleEnum;
import kd.wtc.wtbs.common.enums.AttendEnum;
import kd.wtc.wtbs.common.enums.file.AttStatusEnum;
import kd.wtc.wtbs.wtte.common.model.AttRecordParam;
import kd.wtc.wtp.business.attfile.cert.AttFileCertService;
import kd.wtc.wtp.business.attfile.schedule.AttFileScheduleServiceImpl;

/**
 * Has no instance fields, so the one shared instance from getInstance carries no state between
 * calls.
 */
public class AttFileServiceImpl implements IAttFileService {

    /**
     * Holder idiom: the nested class is loaded, and the instance built, only on the first
     * getInstance call, and JVM class initialization runs that creation once.
     */
    private static class SingletonInstance {
        private static final AttFileServiceImpl singleton = new AttFileServiceImpl();
    }

    public static AttFileServiceImpl getInstance() {
        return SingletonInstance.singleton;
    }

    /**
     * Adds new files; saveEntities is changed in place, and the dependent rows are written only
     * when the history save returns new version objects.
     */
    @Override
    public void addAttFile(DynamicObject[] saveEntities, Long mainBoId) {
        // Cert ids are computed before the entities are altered below, and they are applied only
        // inside the transaction.
        List<Long> personCertIds = AttFileCertService.getAddCertDealId(Arrays.asList(saveEntities));
        List<Long> empPosIds = Arrays.stream(saveEntities).map(d -> d.getLong("hrpiempposorgrel.id")).collect(Collectors.toList());
        List<Long> personIds = Arrays.stream(saveEntities).map(d -> d.getLong("person.id")).collect(Collectors.toList());
        // 同步人员状态表
        List<Long> errorDepEmps = AttendPersonService.synAttEndPerson(personIds, empPosIds);
        // The sync returns relation ids it could not process, and the batch is rejected only if
        // one of them belongs to an entity being saved; e.g. errors {7} with an entity on relation
        // 7 throws, while errors {9} with no such entity continues.
        if (errorDepEmps != null && !errorDepEmps.isEmpty()) {
            Set<Long> errorSet = new HashSet<>(errorDepEmps);
            List<DynamicObject> list = Arrays.stream(saveEntities).filter(d -> errorSet.contains(d.getLong("hrpiempposorgrel.id"))).collect(Collectors.toList());
            if (!CollectionUtils.isEmpty(list)) {
                throw new KDBizException(ResManager.loadKDString("人员数据异常，无法生成考勤的档案", "AttFileServiceImpl_0", "wtc-wtp-business"));
            }
        }

        // 回写考勤档案字段
        int length = saveEntities.length;
        // Ids are reserved for every entity, even ones that already have an id; index i in both
        // arrays pairs with saveEntities[i].
        long[] attFileBaseLongIds = ORM.create().genLongIds("wtp_attfilebase", length);
        long[] wtteInfoLongIds = ORM.create().genLongIds("wtte_info", length);

        HRBaseServiceHelper wtteInfoHelper = new HRBaseServiceHelper("wtte_info");

        for (int i = 0; i < length; i++) {
            DynamicObject saveEntity = saveEntities[i];
            // An id of 0 marks a new record and takes the reserved id, while an existing id is
            // kept; e.g. ids [0, 55] with reserved [101, 102] become [101, 55].
            long fileId = saveEntity.getLong("id") == 0 ? attFileBaseLongIds[i] : saveEntity.getLong("id");
            saveEntity.set("id", fileId);
            // empposorgrel holds the raw relation id as a Long here, one of the two forms
            // genFileAuthDy accepts.
            saveEntity.set("empposorgrel", saveEntity.getLong("hrpiempposorgrel.id"));
            // The info object carries only its id; genWtteInfoDy reads it back through
            // wtteinfo.id, so the info row and the file point to the same id.
            DynamicObject wtteInfoDy = wtteInfoHelper.generateEmptyDynamicObject();
            wtteInfoDy.set("id", wtteInfoLongIds[i]);
            saveEntity.set("wtteinfo", wtteInfoDy);
            // 回写名称
            saveEntity.set("name", saveEntity.getString("person.name"));
        }

        // 1. 保存考勤档案
        if (saveEntities.length == 0) {
            // This return must stay before saveEntities[0] is read in the history save call below.
            return;
        }
        // The entity's extend name is passed as the entity number; a response with null data or no
        // new objects means no change, and then nothing else is written.
        HisResponse<VersionChangeRespData> versionChangeRespDataHisResponse = WTCCommonHisService.saveTimeHisModelData(saveEntities, saveEntities[0].getDataEntityType().getExtendName(), mainBoId, Boolean.FALSE);
        // 数据没有变化 直接返回 新增不用处理
        if (versionChangeRespDataHisResponse.getData() != null && versionChangeRespDataHisResponse.getData().getNewDynamicObjects() != null) {
            DynamicObject[] newDynamicObjects = versionChangeRespDataHisResponse.getData().getNewDynamicObjects();
            HRBaseServiceHelper fileF7EntryServiceHelper = new HRBaseServiceHelper("wtp_attfileversion");
            HRBaseServiceHelper wtteServiceHelper = new HRBaseServiceHelper("wtte_info");
            HRBaseServiceHelper wtteServiceHelperHis = new HRBaseServiceHelper("wtte_infohis");
            DynamicObjectCollection authSaveCollection = new DynamicObjectCollection();
            DynamicObjectCollection wtteInfoCollection = new DynamicObjectCollection();

            // The re-calc parameter of the current org sets a lower bound on each info row's
            // re-account time in genWtteInfoDy.
            AttRecordParam attRecordParam = AttRecordParamService.getAttRecordParam(RequestContext.get().getOrgId());
            // 2. 保存考勤档案和档案卡片之间的权限关系
            // 3. 保存考勤档案信息中间表
            Set<Long> attPersonIdSet = Sets.newHashSetWithExpectedSize(newDynamicObjects.length);
            // Current-version objects are skipped; each other new object gets one permission row
            // and one info row, and its attendance person is collected.
            for (DynamicObject saveEntity : newDynamicObjects) {
                if (!saveEntity.getBoolean("iscurrentversion")) {
                    DynamicObject fileF7EntryDynamicObject = fileF7EntryServiceHelper.generateEmptyDynamicObject();
                    genFileAuthDy(saveEntity, fileF7EntryDynamicObject);
                    authSaveCollection.add(fileF7EntryDynamicObject);
                    genWtteInfoDy(wtteServiceHelper, wtteInfoCollection, attRecordParam, saveEntity);
                    attPersonIdSet.add(saveEntity.getLong("attperson.id"));
                }
            }
            // 回写考勤档案开始时间大于历史版本结束时间
            List<DynamicObject> attFileList = AttFileHelper.queryAttListByPersonIdSet(attPersonIdSet);
            List<DynamicObject> attFileFirstVersionList = getFirstAttFileList(attFileList);

            // 根据boid获取到新版本
            List<DynamicObject[]> list = batchSynUpdatePreBOEndDate(attFileList, attFileFirstVersionList);
            DynamicObject[] needUpdateAttFileArr = list.get(0);
            DynamicObject[] stopAttendAttFileArr = list.get(1);

            // Any throwable in this block marks the transaction for rollback and is rethrown, so
            // cert, permission, schedule and info writes are not committed in part.
            try (TXHandle h = TX.required()) {
                try {
                    WTCCertCommonHelper.CertAddByAttPerson("1O9FOLRY18YW", "wtp_attfilebase", personCertIds);
                    fileF7EntryServiceHelper.save(authSaveCollection);
                    //保存考勤档案计划表
                    AttFileScheduleServiceImpl.getInstance().saveAttFileSchedule(saveEntities, mainBoId);
                    wtteServiceHelper.save(wtteInfoCollection);
                    MainEntityType hisEntityType = MetadataServiceHelper.getDataEntityType("wtte_infohis");
                    // The history snapshot is taken from the same collection just saved, so each
                    // snapshot matches a saved info row.
                    WTCSnapService.snapHisSave(hisEntityType, wtteServiceHelperHis, wtteInfoCollection);
                    // 修改考勤档案的结束时间
                    if (needUpdateAttFileArr.length > 0) {
                        // Closed files go through the full update path, which resaves them and
                        // refreshes their certs, permission rows and schedules.
                        updateAttFile(needUpdateAttFileArr, mainBoId);
                    }
                    // 如果用户选择了暂停考勤，且开始时间大于当前日期时，修改原档案的结束日期且生成一份打卡班制档案
                    if (stopAttendAttFileArr.length > 0) {
                        // Each replacement starts the day after the new end date of the file it
                        // copies, so the two do not overlap.
                        updateAttFile(stopAttendAttFileArr, mainBoId);
                    }
                } catch (Throwable throwable) {
                    h.markRollback();
                    throw throwable;
                }
            }
        }
    }

    /**
     * Rewrites objects of attFileList in place, giving every non-current version of a closed boid
     * the computed end date and the status -3.
     */
    private List<DynamicObject[]> batchSynUpdatePreBOEndDate(List<DynamicObject> attFileList, List<DynamicObject> attFileFirstVersionList) {
        // 根据人分组 取该人最新的档案信息回写到以前的档案的结束时间上
        Map<Long, List<DynamicObject>> personIdMap = attFileFirstVersionList.stream().collect(Collectors.groupingBy(dy -> dy.getLong("person.id")));
        List<DynamicObject> needUpdateAttFileList = Lists.newArrayListWithExpectedSize(attFileList.size());
        List<DynamicObject> stopAttendAttFileList = Lists.newArrayListWithExpectedSize(attFileList.size());
        // 1. 获取以前版本的结束时间
        Map<Long, List<DynamicObject>> boIdMap = attFileList.stream().collect(Collectors.groupingBy(dy -> dy.getLong("boid")));
        personIdMap.forEach((key, val) -> {
            Map<Long, Date> boIdEndDateMap = getBoIdEndDateMap(val);
            // 2. 通过boid获取该boid的所有版本，更改enddate
            boIdEndDateMap.forEach((boId, endDate) -> {
                List<DynamicObject> boList = boIdMap.get(boId);
                // Only non-current versions are closed; after the sort, index 0 is the only one
                // checked for the stop-attendance case.
                List<DynamicObject> noBoList = boList.stream().filter(item -> !item.getBoolean("iscurrentversion")).collect(Collectors.toList());
                AttFileHelper.sortAttFileList(noBoList, "bsed", Boolean.TRUE);
                for (int index = 0; index < noBoList.size(); index++) {
                    DynamicObject att = noBoList.get(index);
                    att.set("enddate", endDate);
                    // -3 is the same status updateAttFile writes on every entity, and
                    // getFirstAttFileList excludes it, so closed files are not picked again as
                    // first versions.
                    att.set("datastatus", "-3");

                    // 如果用户选择了暂停考勤，且开始时间大于当前日期时，修改原档案的结束日期且生成一份打卡班制档案
                    if (index == 0 && AttStatusEnum.ATT_STOP.getCode().equals(att.getString("atttag.attendstatus"))
                            && HRDateTimeUtils.addDay(endDate, 1L).after(new Date())) {
                        // 复制原考勤档案的数据，修改考勤类别为打卡班制后，将这份档案保存下来，供后续生成版本档案
                        HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper("wtbd_attendtag");
                        HRBaseServiceHelper attFileBaseServiceHelper = new HRBaseServiceHelper("wtp_attfilebase");
                        // The tag object carries only the shift id, so the copy switches to that
                        // attendance category.
                        DynamicObject attend = hrBaseServiceHelper.generateEmptyDynamicObject();
                        attend.set("id", AttendEnum.SHIFT.getId());
                        DynamicObject stopAtt = attFileBaseServiceHelper.generateEmptyDynamicObject();
                        // All fields except the history ignore keys are copied; tag, start date
                        // and firstbsed are then set explicitly, and a fresh id keeps the copy a
                        // separate record.
                        HRDynamicObjectUtils.copy(att, stopAtt, WTCHisServiceHelper.getHisIgnoreKeysSet());
                        stopAtt.set("atttag", attend);
                        stopAtt.set("bsed", HRDateTimeUtils.addDay(endDate, 1L));
                        stopAtt.set("firstbsed", att.get("firstbsed"));
                        // 保存新增打卡班制的考勤档案后，其考勤计划表也要新增新的一份
                        stopAtt.set("id", ID.genLongId());
                        stopAttendAttFileList.add(stopAtt);
                    }
                    // Each non-current version is added whether or not a replacement was built for
                    // it.
                    needUpdateAttFileList.add(att);
                }
            });
        });
        DynamicObject[] needUpdateAttFileArr = new DynamicObject[needUpdateAttFileList.size()];
        needUpdateAttFileList.toArray(needUpdateAttFileArr);
        DynamicObject[] stopAttendAttFileArr = new DynamicObject[stopAttendAttFileList.size()];
        stopAttendAttFileList.toArray(stopAttendAttFileArr);
        List<DynamicObject[]> list = Lists.newArrayListWithExpectedSize(2);
        list.add(needUpdateAttFileArr);
        list.add(stopAttendAttFileArr);
        return list;
    }

    /**
     * Keeps the entries whose start date equals bsed, that are not the current version, and whose
     * status is 0, 1 or 2; files already marked -3 fail this filter.
     */
    private List<DynamicObject> getFirstAttFileList(List<DynamicObject> attFileList) {
        // 1. 获取所有数据中每个boid下面的第一个档案信息
        return attFileList.stream()
                .filter(item ->
                        item.getDate("startdate").equals(item.getDate("bsed")) &&
                                !item.getBoolean("iscurrentversion") && ("0".equals(item.getString("datastatus")) || "2".equals(item.getString("datastatus"))
                                        || "1".equals(item.getString("datastatus")))).collect(Collectors.toList());
    }

    /**
     * 计算已存在考勤档案需要回写的结束日期
     *
     * @param attFileFirstVersionList 每个boid下的初始化版本 根据startdate = bsed进行过滤
     */
    private Map<Long, Date> getBoIdEndDateMap(List<DynamicObject> attFileFirstVersionList) {
        // Each entry's end date is the next entry's bsed minus one day, so the last entry never
        // gets one; e.g. entry i with bsed day 1 and entry i+1 with bsed day 20 gives entry i an
        // end date of day 19.
        AttFileHelper.sortAttFileList(attFileFirstVersionList, "bsed", Boolean.FALSE);
        // 按bsed倒序排序后 结束日期 = 下一条（索引+1）的bsed - 1天
        Map<Long, Date> boIdEndDateMap = Maps.newHashMapWithExpectedSize(attFileFirstVersionList.size() - 1);
        // 只处理结束日期为2999-12-31的档案
        for (int i = 0; i < attFileFirstVersionList.size() - 1; i++) {
            DynamicObject att = attFileFirstVersionList.get(i);
            Date originalEndDate = att.getDate("enddate");
            // Only entries whose end date formats to that fixed value are closed; others keep
            // their end date and do not appear in the map, and if two share a boid the later put
            // wins.
            if (HRDateTimeUtils.format(originalEndDate, "yyyy-MM-dd").equals("2999-12-31")) {
                // 找到当前数据的下一条数据
                DynamicObject preAtt = attFileFirstVersionList.get(i + 1);
                Date preStartDate = preAtt.getDate("bsed");
                Date endDate = HRDateTimeUtils.addDay(preStartDate, -1L);
                boIdEndDateMap.put(att.getLong("boid"), endDate);
            }
        }
        return boIdEndDateMap;
    }

    /**
     * 构造考勤档案信息中间表数据
     */
    private void genWtteInfoDy(HRBaseServiceHelper wtteServiceHelper, DynamicObjectCollection wtteInfoCollection, AttRecordParam attRecordParam, DynamicObject saveEntity) {
        // The info row takes the id put on wtteinfo in addAttFile, which links the row to its
        // file.
        DynamicObject wtteEmptyDynamicObject = wtteServiceHelper.generateEmptyDynamicObject();
        wtteEmptyDynamicObject.set("id", saveEntity.getLong("wtteinfo.id"));
        wtteEmptyDynamicObject.set("personid", saveEntity.getLong("attperson.id"));
        wtteEmptyDynamicObject.set("fileboid", saveEntity.getLong("boid"));
        wtteEmptyDynamicObject.set("personnumber", saveEntity.getString("person.number"));
        wtteEmptyDynamicObject.set("personname", saveEntity.getString("person.name"));
        wtteEmptyDynamicObject.set("creator", RequestContext.get().getCurrUserId());
        Date fileStartDate = saveEntity.getDate("bsed");
        // The re-account time is the later of bsed and the re-calc date; e.g. bsed day 5 with
        // re-calc day 12 gives day 12, and bsed day 20 gives day 20; a null parameter or date
        // leaves bsed.
        if (attRecordParam != null && attRecordParam.getRecaldate() != null
                && fileStartDate.before(attRecordParam.getRecaldate())) {
            fileStartDate = attRecordParam.getRecaldate();
        }
        wtteEmptyDynamicObject.set("allowreaccounttime", fileStartDate);
        wtteInfoCollection.add(wtteEmptyDynamicObject);
    }


    /**
     * 变更考勤档案
     *
     * @param fileEntities 变更后的数据
     */
    @Override
    public void updateAttFile(DynamicObject[] fileEntities, Long mainBoId) {
        // The empty check returns before any sync or save and also guards the read of
        // fileEntities[0] below.
        if (fileEntities == null || fileEntities.length == 0) {
            return;
        }

        // The cert changes come back split under the keys delete and add, which are applied in
        // that order inside the transaction.
        Map<String, List<Long>> updateCertDealId = AttFileCertService.getUpdateCertDealId(Arrays.asList(fileEntities));
        List<Long> empPosIds = Arrays.stream(fileEntities).map(d -> d.getLong("hrpiempposorgrel.id")).collect(Collectors.toList());
        List<Long> personIds = Arrays.stream(fileEntities).map(d -> d.getLong("person.id")).collect(Collectors.toList());
        // 同步人员状态表
        AttendPersonService.synAttEndPerson(personIds, empPosIds);
        // The range starts at the history min and max bounds and narrows to the latest bsed and
        // the earliest bsled; e.g. bsed days 3 and 8 with bsled days 30 and 20 give day 8 to day
        // 20.
        Date startDate = WTCHisServiceHelper.getMinEndDate();
        Date endDate = WTCHisServiceHelper.getMaxEndDate();
        HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper("wtp_depempjob");
        for (DynamicObject fileEntity : fileEntities) {
            //获取最大生效开始,最小生效结束
            Date entityStartDate = fileEntity.getDate("bsed");
            Date entityEndDate = fileEntity.getDate("bsled");
            // Here empposorgrel becomes an object holding the id, unlike the raw Long set in
            // addAttFile; a relation id of 0 leaves the field as it is.
            if (fileEntity.getLong("hrpiempposorgrel.id") != 0) {
                DynamicObject emptyDynamicObject = hrBaseServiceHelper.generateEmptyDynamicObject();
                emptyDynamicObject.set("id", fileEntity.getLong("hrpiempposorgrel.id"));
                fileEntity.set("empposorgrel", emptyDynamicObject);
            }
            if (entityStartDate != null && startDate.before(entityStartDate)) {
                startDate = entityStartDate;
            }
            if (entityEndDate != null && endDate.after(entityEndDate)) {
                endDate = entityEndDate;
            }
            // 如果是暂停考勤，需要将结束日期修改成前一天
            if (entityStartDate != null && AttStatusEnum.ATT_STOP.getCode().equals(fileEntity.get("atttag.attendstatus"))) {
                fileEntity.set("enddate", HRDateTimeUtils.addDay(entityStartDate, -1L));
            }
            fileEntity.set("datastatus", "-3");

        }

        // The same history save as in addAttFile; only a response with new objects leads to the
        // cert, permission and schedule writes.
        HisResponse<VersionChangeRespData> versionChangeRespDataHisResponse = WTCCommonHisService.saveTimeHisModelData(fileEntities, fileEntities[0].getDataEntityType().getExtendName(), mainBoId, Boolean.FALSE);
        // 数据没有变化 直接返回
        if (versionChangeRespDataHisResponse.getData() != null && versionChangeRespDataHisResponse.getData().getNewDynamicObjects() != null) {
            DynamicObject[] newDynamicObjects = versionChangeRespDataHisResponse.getData().getNewDynamicObjects();
            HRBaseServiceHelper fileF7EntryServiceHelper = new HRBaseServiceHelper("wtp_attfileversion");
            DynamicObjectCollection authSaveCollection = new DynamicObjectCollection();
            //处理数据权限
            Set<Long> fileBoIds = Sets.newHashSetWithExpectedSize(fileEntities.length);
            for (DynamicObject fileEntity : newDynamicObjects) {
                // Boids are collected from every new object, current versions included, while
                // permission rows are built only for the others.
                fileBoIds.add(fileEntity.getLong("boid"));
                // 只有变更才需要加入数据权限
                if (fileEntity.getBoolean("iscurrentversion")) {
                    continue;
                }
                DynamicObject fileF7EntryDynamicObject = fileF7EntryServiceHelper.generateEmptyDynamicObject();
                genFileAuthDy(fileEntity, fileF7EntryDynamicObject);
                authSaveCollection.add(fileF7EntryDynamicObject);
            }
            // 变更考勤档案，更新考勤档案的考勤计划表
            Map<AttFileScheduleEnum, List<DynamicObject>> updateScheduleMap = AttFileHelper.getAttFileScheduleUpdateListMap(startDate, endDate, fileBoIds, AttFileScheduleEnum.values(), AttFileHelper::getAttFileScheduleEnumMap);
            try (TXHandle h = TX.required()) {
                try {
                    List<Long> deleteIds = updateCertDealId.get("delete");
                    WTCCertCommonHelper.CertDeleteByAttPerson("1O9FOLRY18YW", "wtp_attfilebase", deleteIds);
                    List<Long> addIds = updateCertDealId.get("add");
                    WTCCertCommonHelper.CertAddByAttPerson("1O9FOLRY18YW", "wtp_attfilebase", addIds);
                    fileF7EntryServiceHelper.save(authSaveCollection);
                    AttFileHelper.saveScheduleData(mainBoId, updateScheduleMap);
                } catch (Throwable throwable) {
                    h.markRollback();
                    throw throwable;
                }
            }
        }
    }

    /**
     * 构造数据权限对象
     *
     * @param fileEntity                考勤档案
     * @param fileF7EntryDynamicObject  根据当前考勤档案构造的考勤档案的动态对象
     */
    private void genFileAuthDy(DynamicObject fileEntity, DynamicObject fileF7EntryDynamicObject) {
        // 只有变更才需要加入数据权限
        if (fileEntity.getBoolean("iscurrentversion")) {
            // Both callers skip current versions before calling, so this early return leaves no
            // unfilled row in their collections.
            return;
        }
        fileF7EntryDynamicObject.set("boid", fileEntity.getLong("boid"));
        fileF7EntryDynamicObject.set("attfile", fileEntity.getLong("id"));
        // The relation may be a raw Long, as addAttFile sets it, or a referenced object, as
        // updateAttFile sets it; both forms yield the same id.
        Long empposorgrelId = fileEntity.get("empposorgrel") instanceof Long ? fileEntity.getLong("empposorgrel") : fileEntity.getLong("empposorgrel.id");
        fileF7EntryDynamicObject.set("empposorgrel", empposorgrelId);
        fileF7EntryDynamicObject.set("managescope", fileEntity.getLong("cmpemp.managingscope.id"));
        fileF7EntryDynamicObject.set("atttag", fileEntity.getLong("atttag.id"));
    }

    /**
     * 打开考勤档案
     */
    @Override
    public void openFileHeader(IFormView iFormView, Long empPosOrgRelId, Long fileId, String targetKey) {
        // The container show type is passed to the helper and set again on the open style, before
        // the target key is set.
        FormShowParameter formShowParameter = DataBaseEditService.getFormShowParameter("wtp_attfilesummary", ShowType.InContainer);
        formShowParameter.getOpenStyle().setShowType(ShowType.InContainer);
        formShowParameter.getOpenStyle().setTargetKey(targetKey);
        Map<String, Long> map = Maps.newHashMapWithExpectedSize(2);
        map.put("empposorgrel", empPosOrgRelId);
        map.put("attfileid", fileId);
        // The relation id and file id travel together under one custom parameter, and the form is
        // opened in view status.
        formShowParameter.setCustomParam("customvariables", map);
        formShowParameter.setStatus(OperationStatus.VIEW);
        iFormView.showForm(formShowParameter);
    }


    /**
     * 打开考勤档计划表
     */
    @Override
    public void openFileSchedule(IFormView iFormView, Map<String, Object> customParams, String targetKey) {
        FormShowParameter formShowParameter = DataBaseEditService.getFormShowParameter("wtp_baseplanschedule", ShowType.InContainer);
        formShowParameter.getOpenStyle().setTargetKey(targetKey);
        // All given parameters are copied first, then boid is put again under its own key; if
        // customParams has no boid, null is stored.
        formShowParameter.setCustomParams(customParams);
        formShowParameter.setCustomParam("boid", customParams.get("boid"));
        iFormView.showForm(formShowParameter);
    }

    /**
     * 修改考勤档案表头名称
     *
     * @param fileEntities 考勤档案数据
     */
    @Override
    public void updateFileName(List<DynamicObject> fileEntities) {
        // Copies the list into an array of the same size and writes all entities in one update
        // call, as given; an empty list gives an empty array.
        HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper("wtp_attfilebase");
        DynamicObject[] fileArr = new DynamicObject[fileEntities.size()];
        for (int index = 0; index < fileEntities.size(); index++) {
            fileArr[index] = fileEntities.get(index);
        }
        hrBaseServiceHelper.update(fileArr);
    }

    /**
     * F7列表下生成带下级的组织权限结果并写入缓存
     */
    @Override
    public void genPermOrgResultWithSubCache(ListShowParameter listParameter, boolean isCheckIgnoreConfig, String permProKey, PageCache cache) {
        boolean isF7 = listParameter.isLookUp();
        // Only lookup lists get a cached result; other lists return without touching the cache.
        if (!isF7) {
            return;
        }
        // 实体的权限
        String permEntityId = (String) listParameter.getCustomParam("customHREntityNumber");
        // The entity number comes from the custom parameter, falls back to the bill form id when
        // empty, and is then resolved through getDataEntityNumber.
        if (HRStringUtils.isEmpty(permEntityId)) {
            permEntityId = listParameter.getBillFormId();
        }
        String permItemId = "47150e89000000ac";
        permEntityId = QueryEntityServiceHelper.getDataEntityNumber(permEntityId);
        String appId = listParameter.getAppId();
        // When the check is on and the service reports the data rule as ignored, the all-org
        // result is cached and the method returns before querying the user's orgs.
        if (isCheckIgnoreConfig) {
            boolean isIgnoreDataRule = (Boolean) HRMServiceHelper.invokeHRMPService("hrcs", "IHRCSBizDataPermissionService", "isIgnoreEntityDataRule", new Object[]{appId, permEntityId});
            if (isIgnoreDataRule) {
                // 忽略数据规则时直接放入全部组织权限，并返回；
                AuthorizedOrgResultWithSub permResult = AuthorizedOrgResultWithSub.allOrg();
                // This path writes key perm_org_result, while the per-user path below writes
                // perm_org_result_withsub, so a reader finds only the key of the path that ran.
                cache.put("perm_org_result", SerializationUtils.toJsonString(permResult));
                return;
            }
        }
        // 封装权限信息
        long userId = RequestContext.get().getCurrUserId();
        // The per-user result is queried for the current user with the resolved entity, the app
        // id, the fixed permission item and permProKey.
        AuthorizedOrgResultWithSub permResult = (AuthorizedOrgResultWithSub) HRMServiceHelper.invokeHRMPService("hrcs",
                "IHRCSBizDataPermissionService","getAuthorizedAdminOrgsWithSub",
                    new Object[]{userId, appId, permEntityId, permItemId, permProKey});
        // 权限对象保存至缓存；
        cache.put("perm_org_result_withsub", SerializationUtils.toJsonString(permResult));
    }

}
