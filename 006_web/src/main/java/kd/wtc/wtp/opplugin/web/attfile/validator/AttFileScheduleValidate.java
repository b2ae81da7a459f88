/*
 * Validates save, saverule and deletehis operations on attendance-file schedule rows. Each row
 * belongs to a file through attfileid, and AttFileScheduleEnum resolves the keys of its begin and
 * end dates from the entity name. validate first fills defaults on every entity: the file's dates,
 * a far end date and the file version id. It then runs an operation-specific chain of checks that
 * stops at the first failing one. Those checks read the first entity through the shared pageDy and
 * pageId fields, so validate must set them before any check runs. Date limits come from the file's
 * current version, from the wtte service (seal-to dates and frozen ranges) and from other stored
 * rows of the same entity.
 */
package kd.wtc.wtp.opplugin.web.attfile.validator;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.text.ParseException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.business.servicehelper.WTCServiceHelper;
import kd.wtc.wtbs.business.web.file.AttFileQueryServiceImpl;
import kd.wtc.wtbs.common.enums.AttFileScheduleEnum;
import kd.wtc.wtbs.common.util.WTCStringUtils;
import kd.wtc.wtp.business.attfile.AttFileHelper;
import kd.wtc.wtp.business.attfile.schedule.AttFileSchedulePageService;
import kd.wtc.wtp.opplugin.web.attfile.AttFileScheduleOp;

/**
 * desc: 档案排期校验器
 */
public class AttFileScheduleValidate extends AbstractValidator {

    /**
     * Logger registered under the operation class AttFileScheduleOp; only setPlanEndDate writes to
     * it.
     */
    private static final Log log = LogFactory.getLog(AttFileScheduleOp.class);

    /**
     * Dotted path that reads the id of the referenced file, which is the file boid used by the
     * lookups below.
     */
    private static final String ATTFILEID_ID = "attfileid.id";
    /**
     * Version id of the file, filled by setEndDateAttFileVid when a row has none.
     */
    private static final String ATTFILEVID = "attfilevid";
    //包含开始日期、结束日期的界面集合
    private static final Set<String> pageSet = Sets.newHashSet(AttFileScheduleEnum.WS.getPageId() + "_dg",
            AttFileScheduleEnum.PERIOD.getPageId() + "_dg",
            AttFileScheduleEnum.MODE.getPageId() + "_dg",
            AttFileScheduleEnum.CARD.getPageId() + "_dg",
            AttFileScheduleEnum.TZ.getPageId() + "_dg");
    //包含计划开始日期和计划结束日期的界面集合
    private static final Set<String> planPageSet = Sets.newHashSet(AttFileScheduleEnum.VP.getPageId() + "_dg",
            AttFileScheduleEnum.EX.getPageId() + "_dg",
            AttFileScheduleEnum.AD.getPageId() + "_dg",
            AttFileScheduleEnum.IDP.getPageId() + "_dg",
            AttFileScheduleEnum.ATT.getPageId() + "_dg");
    /**
     * First data entity of the batch; set at the start of validate and read by every check, so the
     * checks look at that entity only.
     */
    private DynamicObject pageDy;
    /**
     * Entity type name of pageDy; tested against pageSet and planPageSet and passed to
     * AttFileScheduleEnum to look up date and schedule field keys.
     */
    private String pageId;

    /**
     * The card check covers all entities of the batch, while the rest works on the first. Defaults
     * are filled before the switch so the checks see completed dates. In save and saverule each
     * check returns false after adding its message and the method returns, so only the first
     * failure is reported.
     */
    @Override
    public void validate() {
        String operateKey = this.getOperateKey();
        // Messages raised directly in validate are attached to this first entity.
        ExtendedDataEntity dataEntity = this.getDataEntities()[0];
        String entityName = dataEntity.getDataEntity().getDynamicObjectType().getName();
        // The card-duplicate check is for the saves; invalid and deletehis keep the card a row has.
        if (HRStringUtils.isNotEmpty(entityName) && entityName.startsWith(AttFileScheduleEnum.CARD.getPageId())
                && Arrays.asList("save", "saverule").contains(operateKey)) {
            List<DynamicObject> collect = Arrays.stream(this.getDataEntities()).map(ExtendedDataEntity::getDataEntity).collect(Collectors.toList());
            // A missing isAddNew variable counts as adding new; any value other than "true" means
            // an edit.
            String isAddNew = (String) this.getOption().getVariables().get("isAddNew");
            boolean isAddNewFlag = isAddNew == null || "true".equals(isAddNew);
            // A non-empty result is a conflict message for the card numbers and becomes a fatal
            // error; the chain below still runs after it.
            String msg = AttFileHelper.checkCard(collect, false, isAddNewFlag);
            if (HRStringUtils.isNotEmpty(msg)) {
                this.addFatalErrorMessage(dataEntity, msg);
            }
        }
        // Set here because the default fillers and every check below read these fields.
        pageDy = dataEntity.getDataEntity();
        pageId = pageDy.getDataEntityType().getName();
        //默认起止日期为档案起止日期
        setStartEndDate();
        //默认结束日期为2999-12-31
        setPlanEndDate();
        //保存字段attfilevid
        setEndDateAttFileVid();
        // Only save runs checkHaveBeenSet and checkPeriod; saverule adds the overlap check
        // instead, and deletehis checks stored rows.
        switch (operateKey) {
            case "save":
                //校验是否重复设置
                if (!checkHaveBeenSet()) {
                    return;
                }
                // 校验开始日期不能早于档案开始日期
                if (!checkStartDate(dataEntity)) {
                    return;
                }
                // 校验开始日期只能晚于该人员的已封存至日期
                if (!checkStorageToDate(dataEntity)) {
                    return;
                }
                // 校验日期范围不能与已冻结的日期范围重叠
                if (!checkFrozeDate(dataEntity)) {
                    return;
                }

                // 周期校验
                if (!checkPeriod(dataEntity)) {
                    return;
                }

                //开始日期不能晚于结束日期
                checkBeginDateAndEndDate(dataEntity);
                break;
            // saverule checks begin/end order before the seal and frozen checks, and ends with
            // checkDateScope, which rejects overlap with other current rows of the same file.
            case "saverule":
                // 校验开始日期不能早于档案开始日期
                if (!checkStartDate(dataEntity)) {
                    return;
                }
                //开始日期不能晚于结束日期
                if (!checkBeginDateAndEndDate(dataEntity)) {
                    return;
                }
                // 校验开始日期只能晚于该人员的已封存至日期
                if (!checkStorageToDate(dataEntity)) {
                    return;
                }
                // 校验日期范围不能与已冻结的日期范围重叠
                if (!checkFrozeDate(dataEntity)) {
                    return;
                }
                checkDateScope(dataEntity);
                break;
            // deletehis checks the stored rows being deleted, not the defaults filled above.
            case "deletehis":
                checkDeleteBeginDate();
                break;
            default:
                break;
        }

    }

    /**
     * For pages in pageSet, copies the file's bsed and bsled onto a row only when both of its own
     * dates are empty. A row with either date set keeps both as given, and a file that is not
     * found leaves the row untouched.
     */
    private void setStartEndDate() {
        if (pageSet.contains(pageId)) {
            ExtendedDataEntity[] dataEntities = this.getDataEntities();
            for (ExtendedDataEntity extendedDataEntity : dataEntities) {
                DynamicObject dataEntity = extendedDataEntity.getDataEntity();
                long attFileId = dataEntity.getLong(ATTFILEID_ID);
                // One query per entity, reading only id, bsed and bsled of the file.
                DynamicObject attFileDy = AttFileQueryServiceImpl.getInstance().queryOneAttFile("id,bsed,bsled", attFileId);
                if (attFileDy != null && dataEntity.getDate("bsed") == null && dataEntity.getDate("bsled") == null) {
                    dataEntity.set("bsed", attFileDy.getDate("bsed"));
                    dataEntity.set("bsled", attFileDy.getDate("bsled"));
                }
            }
        }
    }

    /**
     * For pages in planPageSet, gives each row with no end date a far end date so it counts as
     * open-ended.
     */
    private void setPlanEndDate() {
        if (planPageSet.contains(pageId)) {
            ExtendedDataEntity[] dataEntities = this.getDataEntities();
            for (ExtendedDataEntity extendedDataEntity : dataEntities) {
                DynamicObject dataEntity = extendedDataEntity.getDataEntity();
                Date endDate = null;
                // The empty test reads the page's own end-date key, but the default is written to
                // the "enddate" field.
                Date currEndDate = dataEntity.getDate(AttFileScheduleEnum.getDateStrByPageId(false,
                        pageId));
                if (currEndDate == null) {
                    // If the fixed string fails to parse, the warning is logged and null is
                    // written.
                    try {
                        endDate = HRDateTimeUtils.parseDate("2999-12-31", "yyyy-MM-dd");
                    } catch (ParseException e) {
                        log.warn(e);
                    }
                    dataEntity.set("enddate", endDate);
                }
            }
        }
    }

    /**
     * Runs for every page and entity. A row without attfilevid gets the file version that
     * AttFileSchedulePageService finds for its file boid and end date, and an existing value is
     * kept. It is called after the two default fillers, so the end date it passes may already be
     * defaulted.
     */
    private void setEndDateAttFileVid() {
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        for (ExtendedDataEntity extendedDataEntity : dataEntities) {
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            long attFileBoId = dataEntity.getLong(ATTFILEID_ID);
            Date endDate = dataEntity.getDate(AttFileScheduleEnum.getDateStrByPageId(false, pageId));
            Object attFileVidObj = dataEntity.get(ATTFILEVID);
            if(attFileVidObj == null) {
                long attFileVid = AttFileSchedulePageService.getAttFileVid(attFileBoId, endDate);
                dataEntity.set(ATTFILEVID, attFileVid);
            }

        }
    }

    /**
     * 校验删除历史版本时，开始日期不能<=已封存至日期
     */
    private void checkDeleteBeginDate() {
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        // Rows are reloaded by id so the check uses stored begin dates rather than the values sent
        // with the delete.
        Set<Long> idSet = Arrays.stream(dataEntities).map(
                dataEntity -> dataEntity.getDataEntity().getLong("id")).collect(Collectors.toSet());
        HRBaseServiceHelper helper = new HRBaseServiceHelper(pageId);
        DynamicObject[] dys = helper.loadDynamicObjectArray(
                new QFilter[]{new QFilter("id", "in", idSet)});
        // Nothing stored for these ids means there is nothing to check.
        if (dys.length == 0) {
            return;
        }
        // The seal-to date comes from the first loaded row's file and is applied to every row;
        // with no seal-to date any row may be deleted.
        Date sealToDate = getSealToDate(dys[0]);
        if (sealToDate == null) {
            return;
        }
        String dataStr = AttFileScheduleEnum.getDateStrByPageId(true, pageId);
        String scheduleFieldKey = AttFileScheduleEnum.getScheduleKeyByPageId(pageId);
        // 考勤方式、考勤卡号直接取值，其他取基础资料编码
        boolean plainValue = "mode".equals(scheduleFieldKey) || "card".equals(scheduleFieldKey);
        for (ExtendedDataEntity dataEntity : dataEntities) {
            long dataEntityId = dataEntity.getDataEntity().getLong("id");
            for (DynamicObject currentPageDy : dys) {
                if (dataEntityId != currentPageDy.getLong("id")) {
                    continue;
                }
                Date date = currentPageDy.getDate(dataStr);
                // A row is blocked when its begin date is on or before the seal-to date: with
                // seal-to on day D, a row beginning on D is rejected and one beginning on D+1 may
                // go.
                if (!date.after(sealToDate)) {
                    // The message names the row by its schedule value, plus the seal-to date. The
                    // value is plain for mode and card, and the referenced record's number
                    // otherwise.
                    this.addFatalErrorMessage(dataEntity,
                            String.format(ResManager.loadKDString("%1$s：数据的开始日期早于或等于该人员的已封存至%2$s，代表该数据已被使用，删除将会影响数据溯源，不允许删除。",
                                    "AttFileScheduleValidate_11", "wtc-wtp-opplugin", new Object[0]),
                                    plainValue ? currentPageDy.getString(scheduleFieldKey) : currentPageDy.getDynamicObject(scheduleFieldKey).getString("number"),
                                    HRDateTimeUtils.format(sealToDate, "yyyy-MM-dd")));
                }
            }
        }
    }

    /**
     * 校验开始日期不能晚于结束日期
     */
    private boolean checkBeginDateAndEndDate(ExtendedDataEntity dataEntity) {
        String beginDateStr = AttFileScheduleEnum.getDateStrByPageId(true, pageId);
        String endDateStr = AttFileScheduleEnum.getDateStrByPageId(false, pageId);

        Date endDate = pageDy.getDate(endDateStr);
        Date beginDate = pageDy.getDate(beginDateStr);
        // An empty end date is open-ended and passes; equal dates pass because only a strictly
        // earlier end fails.
        if (endDate != null && endDate.before(beginDate)) {
            addFatalErrorMessage(dataEntity,
                    ResManager.loadKDString("开始日期不能晚于结束日期。", "AttFileScheduleValidate_1",
                            "wtc-wtp-opplugin", new Object[0]));
            return false;
        }
        return true;
    }

    /**
     * 校验是否已经设置了排期
     */
    private boolean checkHaveBeenSet() {
        // Runs only for pageSet pages, and only when the primary key is 0, that is a row not yet
        // stored; edits of an existing row skip the check.
        if (pageSet.contains(pageId)) {
            if (pageDy.getPkValue().equals(0L)) {
                long attFileBoId = pageDy.getLong(ATTFILEID_ID);
                HRBaseServiceHelper helper = new HRBaseServiceHelper(pageId);
                // Any stored row with the same file id counts, so a second row for a file is
                // refused when a row is added.
                QFilter[] qFilters = {new QFilter("attfileid", "=", attFileBoId)};
                DynamicObject[] result = helper.query(qFilters);
                if (result.length > 0) {
                    //提示已存在xxx
                    String scheduleName = AttFileScheduleEnum.getScheduleNameByPageId(pageId);
                    // Added as a plain error on the first entity, unlike the fatal messages of the
                    // other checks.
                    this.addErrorMessage(this.getDataEntities()[0],
                            ResManager.loadKDString("该人员已存在%s。", "AttFileScheduleValidate_2",
                                    "wtc-wtp-opplugin", new Object[]{scheduleName}));
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The start date must not be before the earliest effective date of the file (firstbsed). An
     * empty start passes, and so does a start on that same day.
     */
    private boolean checkStartDate(ExtendedDataEntity dataEntity) {
        Date date = pageDy.getDate(AttFileScheduleEnum.getDateStrByPageId(true, pageId));
        // getFirstBsed throws instead of returning when the file has no current version, so
        // validation stops with an exception.
        Date firstBsed = getFirstBsed(pageDy.getLong(ATTFILEID_ID));
        if (date != null && date.before(firstBsed)) {
            this.addFatalErrorMessage(dataEntity, ResManager.loadResFormat(
                    ResManager.loadKDString("开始日期不能早于该档案的档案开始日期%s。",
                            "AttFileScheduleValidate_3", "wtc-wtp-opplugin", new Object[0]),
                    "AttFileScheduleValidator_03",
                    "wtc-wtp-opplugin", new Object[]{HRDateTimeUtils.format(firstBsed, "yyyy-MM-dd")}));
            return false;
        }
        return true;
    }

    /**
     * The start date must be strictly after the seal-to date that the wtte service returns for
     * this file boid. This lookup is keyed by file boid, while getSealToDate goes through the
     * person id. With no seal-to date or no start date the check passes.
     */
    private boolean checkStorageToDate(ExtendedDataEntity dataEntity) {
        Long attFileBoId = pageDy.getLong(ATTFILEID_ID);
        Map<Long, Date> storageMap = (Map<Long, Date>) WTCServiceHelper.invokeBizService("wtc", "wtte",
                "IwtteInfoService", "queryStorageToByFileBoId", new Object[]{Lists.newArrayList(attFileBoId)});
        Date date;
        date = pageDy.getDate(AttFileScheduleEnum.getDateStrByPageId(true, pageId));
        Date sealToDate = storageMap.get(attFileBoId);
        // With seal-to on day D, a start on day D fails and a start on day D+1 passes.
        if (sealToDate != null && date != null && !date.after(sealToDate)) {
            this.addFatalErrorMessage(dataEntity, ResManager.loadResFormat(
                    ResManager.loadKDString("开始日期只能晚于该人员的已封存至%s。",
                            "AttFileScheduleValidate_4", "wtc-wtp-opplugin", new Object[0]), "AttFileScheduleValidator_04",
                    "wtc-wtp-opplugin",
                    new Object[]{HRDateTimeUtils.format(sealToDate, "yyyy-MM-dd")}));
            return false;
        }
        return true;
    }

    /**
     * Two ranges overlap when each starts no later than the other ends, with boundaries inclusive.
     */
    private boolean checkFrozeDate(ExtendedDataEntity dataEntity) {
        Date startDate = pageDy.getDate(AttFileScheduleEnum.getDateStrByPageId(true, pageId));
        Date endDate = pageDy.getDate(AttFileScheduleEnum.getDateStrByPageId(false, pageId));
        Map<Date, Date> frozeMap = getFrozeDate(pageDy);
        // Every frozen range is compared; an empty end date is treated as open-ended.
        for (Map.Entry<Date, Date> entry : frozeMap.entrySet()) {
            Date frozenStartDate = entry.getKey();
            Date frozenEndDate = entry.getValue();
            if (frozenStartDate != null && frozenEndDate != null) {
                // Example: with a frozen range of days 10 to 20, a row from day 15 with no end
                // overlaps, because 10 is before the open end and 20 is not before 15. A row from
                // day 21 to 30 passes because 20 is before 21. Frozen ranges missing either bound
                // are skipped.
                if ((endDate == null || frozenStartDate.compareTo(endDate) <= 0) && frozenEndDate.compareTo(startDate) >= 0) {
                    this.addFatalErrorMessage(dataEntity, String.format(
                            ResManager.loadKDString("已冻结的日期范围内不允许编辑档案信息,已冻结范围：%1$s至%2$S。",
                                    "AttFileScheduleValidate_12", "wtc-wtp-opplugin", new Object[0]),
                            HRDateTimeUtils.format(frozenStartDate, "yyyy-MM-dd"),
                            HRDateTimeUtils.format(frozenEndDate, "yyyy-MM-dd")));
                    // Only the first overlapping range found is reported.
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Only the attendance-period schedule is checked: the file's start date must not be before the
     * begin date of the earliest entry of the selected period.
     */
    private boolean checkPeriod(ExtendedDataEntity dataEntity) {
        AttFileScheduleEnum attFileScheduleEnum = AttFileScheduleEnum.getAttFileScheduleEnumByPageId(pageId);
        // 只有考勤周期排期需要校验
        if (!AttFileScheduleEnum.PERIOD.equals(attFileScheduleEnum)) {
            return true;
        }
        // 档案开始日期不能早于周期最早开始日期
        long attFileBoId = pageDy.getLong(ATTFILEID_ID);
        // The start date below is read from the file, not from the row being saved, using the
        // page's start-date key.
        DynamicObject attFileInfo = AttFileQueryServiceImpl.getInstance().queryOneAttFile(null, attFileBoId);
        // 档案的开始日期
        Date date = attFileInfo.getDate(AttFileScheduleEnum.getDateStrByPageId(true, pageId));

        // 查询周期
        Long periodId = pageDy.getLong("period.id");
        HRBaseServiceHelper periodHelper = new HRBaseServiceHelper("wtp_attperiod");
        QFilter periodIdQFilter = new QFilter("id", "=", periodId);
        DynamicObject period = periodHelper.loadDynamicObject(new QFilter[]{periodIdQFilter});
        // A period id that matches no wtp_attperiod record is reported, not skipped.
        if (period == null) {
            this.addFatalErrorMessage(dataEntity,
                    ResManager.loadKDString("所选考勤周期不存在，请先去维护考勤周期，或换个考勤周期试试", "AttFileScheduleValidate_6", "wtc-wtp-opplugin", new Object[0]));
            return false;
        }

        DynamicObjectCollection periodEntry = period.getDynamicObjectCollection("attperiodentry");
        if (CollectionUtils.isEmpty(periodEntry)) {
            this.addFatalErrorMessage(dataEntity,
                    ResManager.loadKDString("所选考勤周期没有期间，请先去维护考勤周期，或换个考勤周期试试", "AttFileScheduleValidate_7", "wtc-wtp-opplugin", new Object[0]));
            return false;
        }


        // Entries are sorted by begindate ascending, so the first is the earliest and its begin
        // date is the lower bound.
        List<DynamicObject> list = periodEntry.stream().sorted(Comparator.comparing(en -> en.getDate("begindate"))).collect(Collectors.toList());
        DynamicObject perioDy = list.get(0);
        Date begindate = perioDy.getDate("begindate");
        // Example: the earliest entry begins on day 10 and the file starts on day 5. preDate is
        // day 9, so the message cites days 5 to 9 as the span with no attendance results.
        if (date.before(begindate)) {
            Date preDate = HRDateTimeUtils.addDay(begindate, -1L);
            this.addFatalErrorMessage(dataEntity, String.format(
                    ResManager.loadKDString("所选考勤周期最早的考勤期间开始日期为%1$s，本次输入的开始日期早于%2$s，会导致%3$s至%4$s期间无法出考勤结果，请先去维护考勤周期。",
                            "AttFileScheduleValidate_13", "wtc-wtp-opplugin", new Object[0]),
                    HRDateTimeUtils.format(begindate, "yyyy-MM-dd"),
                    HRDateTimeUtils.format(begindate, "yyyy-MM-dd"),
                    HRDateTimeUtils.format(date, "yyyy-MM-dd"),
                    HRDateTimeUtils.format(preDate, "yyyy-MM-dd")));
            return false;
        }
        return true;
    }

    /**
     * Resolves the seal-to date through the person. It reads attperson from the file's current
     * version in wtp_attfilebase and asks the wtte service for that person's seal-to date. It
     * returns null when the service has none for the person. Unlike the field-based checks, it
     * takes the row as a parameter.
     */
    public Date getSealToDate(DynamicObject pageDy) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper("wtp_attfilebase");
        QFilter qFilter = new QFilter("boid", "=", pageDy.getLong(ATTFILEID_ID));
        qFilter.and(new QFilter("iscurrentversion", "=", Boolean.TRUE));
        DynamicObject object = helper.queryOriginalOne("attperson.id", new QFilter[]{qFilter});
        Long personId = object.getLong("attperson.id");
        List<Long> attPersonList = Collections.singletonList(object.getLong("attperson.id"));
        Map<Long, Date> storageTo = (Map<Long, Date>) WTCServiceHelper.invokeBizService(
                "wtc", "wtte", "IwtteInfoService", "queryStorageTo", new Object[]{
                        attPersonList});
        return storageTo.get(personId);
    }

    /**
     * Returns the frozen ranges of the row's file as frozen start date mapped to frozen end date.
     * They come from the per-boid map that the wtte service returns.
     */
    private Map<Date, Date> getFrozeDate(DynamicObject pageDy) {
        Long attFileBoId = pageDy.getLong(ATTFILEID_ID);
        Map<Long, Map<Date, Date>> frozeAllMap = (Map<Long, Map<Date, Date>>) WTCServiceHelper.invokeBizService("wtc",
                "wtte", "IwtteInfoService", "queryFrozenScopeByFileBoIds",
                new Object[]{Lists.newArrayList(attFileBoId)});
        Map<Date, Date> frozeMap = frozeAllMap.get(attFileBoId);
        return frozeMap;
    }

    /**
     * 校验是否与已有数据的日期范围重叠，如有则不允许保存
     */
    private void checkDateScope(ExtendedDataEntity dataEntity) {
        // An overlapping current row gets a plain error quoting its stored date range.
        DynamicObject overlapDy = getIsOverlap(pageDy);
        if (overlapDy != null) {
            Date beginDate = overlapDy.getDate(AttFileScheduleEnum.getDateStrByPageId(true,
                    pageId));
            Date endDate = overlapDy.getDate(AttFileScheduleEnum.getDateStrByPageId(false,
                    pageId));
            String msg = String.format(ResManager.loadKDString("与已有数据的日期范围“%1$s至%2$s”发生重叠，数据之间不允许重叠，请修正。",
                    "AttFileScheduleValidate_14", "wtc-wtp-opplugin", new Object[0]),
                    HRDateTimeUtils.format(beginDate, "yyyy-MM-dd"), HRDateTimeUtils.format(endDate
                            , "yyyy-MM-dd"));
            addErrorMessage(dataEntity, msg);
        }
    }


    /**
     * Finds one current row of the same file, other than this row, whose date range meets this
     * row's range; returns null when none does.
     */
    private DynamicObject getIsOverlap(DynamicObject pageDy) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper(pageDy.getDataEntityType().getName());
        Date startDate = pageDy.getDate(AttFileScheduleEnum.getDateStrByPageId(true, pageId));
        Date endDate = pageDy.getDate(AttFileScheduleEnum.getDateStrByPageId(false, pageId));
        // An empty end is replaced by the far date for this query only; the row itself is not
        // changed. A parse failure is raised as KDBizException.
        if (endDate == null) {
            try {
                endDate = HRDateTimeUtils.parseDate("2999-12-31");
            } catch (ParseException e) {
                throw new KDBizException(String.valueOf(e));
            }
        }
        // The date filter comes from AttFileSchedulePageService, told whether this page keeps time
        // history.
        QFilter qFileters =
                AttFileSchedulePageService.getScheduleDateFileters(startDate,
                        endDate, AttFileScheduleEnum.getIsTimeHisByPageId(pageId));
        qFileters.and(new QFilter("attfileid", "=", pageDy.getLong(ATTFILEID_ID)));
        qFileters.and(new QFilter("iscurrentversion", "=", Boolean.TRUE));
        // 当前数据不考虑在内
        qFileters.and(new QFilter("boid", "!=", pageDy.getLong("boid")));
        // Only rows whose busistatus is "1" take part.
        qFileters.and(new QFilter("busistatus", "=", "1"));


        // Only the begin and end fields are selected, joined into a "begin,end" field list, which
        // is all checkDateScope reads.
        return helper.queryOne(WTCStringUtils.joinStr(new String[]{AttFileScheduleEnum.getDateStrByPageId(true, pageId), ",",
                AttFileScheduleEnum.getDateStrByPageId(false, pageId)}), new QFilter[]{qFileters});
    }

    /**
     * Reads firstbsed from the current version of the file in wtp_attfilebase.
     */
    private Date getFirstBsed(long attFileId) {
        // A row with no file id (0) falls back to the attfileid variable of the operation option.
        if (attFileId == 0L) {
            attFileId = Long.parseLong(getOption().getVariableValue("attfileid"));
        }

        HRBaseServiceHelper helper = new HRBaseServiceHelper("wtp_attfilebase");
        QFilter qFilter = new QFilter("boid", "=", attFileId);
        qFilter.and(new QFilter("iscurrentversion", "=", "1"));
        DynamicObject attFileDy = helper.queryOne("firstbsed", qFilter);
        // A missing current version raises an exception rather than a validation message, so the
        // whole operation fails.
        if (attFileDy == null) {
            throw new KDBizException(ResManager.loadKDString("未获取到档案最早生效日期",
                    "AttFileScheduleValidate_10", "wtc-wtp-opplugin", new Object[0]));
        }
        return attFileDy.getDate("firstbsed");
    }
}
