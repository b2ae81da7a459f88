/*
 * Static helpers back the attendance-period form: they check header settings and period entry
 * rows, build a preview of generated period names or codes, and step month, half-month and
 * day-count dates for batch generation. Loop types are the codes A (month), B (half-month) and C
 * (days), read from looptype. The instance methods lockAttPeriod and unLockAttPeriod take per-file
 * schedule rows from AttFileScheduleServiceImpl and clip them at a lock date. They then hand the
 * rows to getSavePeriodDy, which sets quotestatus on overlapping entries of the loaded
 * wtp_attperiod records and gathers them in one shared collection, so a period reached from
 * several files is saved once. Saving runs in one transaction: the entry history snapshot against
 * the stored rows comes first, then the save, then the header snapshot.
 */
package kd.wtc.wtp.business.attperiod;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.exception.KDBizException;
import kd.bos.form.IFormView;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.field.FieldEdit;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.business.history.service.WTCSnapService;
import kd.wtc.wtbs.business.servicehelper.WTCServiceHelper;
import kd.wtc.wtbs.business.web.file.schedule.AttFileScheduleServiceImpl;
import kd.wtc.wtbs.common.enums.AttFileScheduleEnum;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtp.common.constants.attperiod.AttPeriodConstants;

import org.apache.commons.compress.utils.Sets;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;

/**
 * @Description 考勤周期-公共函数
 */
public class AttPeriodService implements AttPeriodConstants {

    /**
     * 循环规则：月（按月循环）
     */
    private static final String LOOPTYPE_MONTH = "A";
    /**
     * 循环规则：半月（按半月循环）
     */
    private static final String LOOPTYPE_HALF_MONTH = "B";
    /**
     * 循环规则：天数（按天数循环）
     */
    private static final String LOOPTYPE_DAYS = "C";

    /**
     * Helper for the period header entity; getSavePeriodDy loads periods through it and both lock
     * methods save through it.
     */
    private static final HRBaseServiceHelper ATTPERIODHELPER = new HRBaseServiceHelper("wtp_attperiod");

    /**
     * Helper for the header history entity, passed to WTCSnapService.snapHisSave after each lock
     * or unlock save.
     */
    private static final HRBaseServiceHelper ATTPERIODHISHELPER = new HRBaseServiceHelper("wtp_attperiodhis");

    /**
     * 这些字段变更则需要保存历史数据
     */
    private static final Set<String> ENTRY_UPDATE_NAMES = Sets.newHashSet("periodname","quotestatus",
            "begindate","enddate","mhsa","ascriptionyear","ascriptionmonth");

    /**
     * Entity that receives entry-level snapshots in snapEntryHisSaveHis; a new helper for it is
     * built on each snapshot call.
     */
    private static final String WTP_ATTPERIODENTRYHIS = "wtp_attperiodentryhis";

    /**
     * Used by validateCodeOrName: zero to fifty characters, each a letter, a digit or one of the
     * listed symbols; the vertical bars sit inside the character class, so a literal '|' also
     * matches.
     */
    private static final String NUMBER_REGULAR_EXPRESSION = "^[a-z0-9A-Z|@|#|\\$|%|\\^|\\*|\\&|\\[|\\]|\\-|_|\\.]{0,50}$";

    /**
     * 按天数循环时，周期天数必须是1-999的正整数
     * @param args 操作事件
     * @param operateKey 操作key
     * @param view 当前界面
     */
    public static void checkPeriodDays(BeforeDoOperationEventArgs args, String operateKey, IFormView view) {
        // Only the save, submit and submiteffect operations are checked; any other operation key
        // returns without touching the model.
        if ("save".equals(operateKey) || "submiteffect".equals(operateKey) || "submit".equals(operateKey)) {
            DynamicObject dataEntity = view.getModel().getDataEntity();
            long periodDays = dataEntity.getLong("perioddays");
            String loopType = dataEntity.getString("looptype");
            // The 1-999 range applies only to the day loop (C); month and half-month loops skip it
            // whatever perioddays holds.
            boolean flag = LOOPTYPE_DAYS.equals(loopType) && (periodDays < 1 || periodDays > 999);
            if (flag) {
                view.showErrorNotification(ResManager.loadKDString("期间天数请输入1-999的正整数。", "AttPeriodService_0", "wtc-wtp-business"));
                // Cancelling the event stops the operation after the notification, so nothing is
                // saved with an out-of-range count.
                args.setCancel(true);
                return;
            }
            // Zero can only reach this point for month or half-month loops, because a day loop
            // with zero was rejected above; storing 1 means perioddays is never saved as zero.
            if (periodDays == 0) {
                periodDays = 1;
                view.getModel().setValue("perioddays", periodDays);
            }
        }
    }

    /**
     * 生成周期名称或code：名称或编码前缀+日期（yyyyMM或yyyyMMdd）+名称或编码后缀[-流水号]
     *
     * @param dataModel
     */
    public static void generatePeriodNameOrCode(IDataModel dataModel) {
        // Fills the namedemo preview from the header's naming settings, always with the first
        // serial number because seq is passed as 0.
        DynamicObject data = dataModel.getDataEntity();
        // 名称或编码前缀
        String namePrefix = data.getString("nameprefix");
        // 基准日期
        String nameMain = data.getString("namemain");
        // 后缀
        String namePostfix = data.getString("namepostfix");
        // 流水号位数
        int serialNumber = data.getInt("serialnumber");
        // The date sits in an AtomicReference so the lambda below can read it; a saved record uses
        // its createtime, a new one the current time.
        AtomicReference<Date> date = new AtomicReference<>(new Date());
        Date dateTemp = data.getDate("createtime");
        if (dateTemp != null) {
            date.set(dateTemp);
        }
        // A namemain value of A renders as year and month (six digits), anything else as year,
        // month and day (eight digits); e.g. prefix P, empty postfix, namemain A and two serial
        // digits give P, then six digits, then -01.
        String name = generatePeriodCode(namePrefix, nameMain, namePostfix, serialNumber, 0, nameMainStr -> {
            String nameStr = "";
            if (LOOPTYPE_MONTH.equals(nameMainStr)) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMM");
                nameStr = simpleDateFormat.format(date.get());
            } else {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
                nameStr = simpleDateFormat.format(date.get());
            }
            return nameStr;
        });
        dataModel.setValue("namedemo", name);
    }

    /**
     * 生成周期名称或code
     * @param namePrefix 前缀
     * @param nameMain   中间
     * @param namePostfix 后缀
     * @param serialNumber  流水号
     * @param seq
     * @param attPeriodNameMain
     * @return
     */
    public static String generatePeriodCode(String namePrefix, String nameMain, String namePostfix, int serialNumber, int seq, IAttPeriodNameMain attPeriodNameMain) {
        // The callback turns the namemain code into its date text before assembly, so each caller
        // chooses the date format.
        nameMain = attPeriodNameMain.generateNameMain(nameMain);
        // 流水号
        int number = seq + 1;
        // seq is zero-based, so seq 4 gives serial number 5; prefix, date text and postfix are
        // joined in that order.
        StringBuilder name = new StringBuilder();
        name.append(namePrefix).append(nameMain).append(namePostfix);
        // With zero serial digits no dash or number is added, so the result is prefix, date text
        // and postfix only.
        if (serialNumber == 0) {
            return name.toString();
        }
        // 流水号校验
        number = checkOutSerialNumber(number, serialNumber);
        // Reaching here means checkOutSerialNumber accepted the number, as it throws
        // KDBizException above the limit; e.g. seq 4 with two digits appends -05, while seq 9 with
        // one digit gives 10 and throws.
        name.append('-');
        name.append(generateSerialNumber(serialNumber, number));
        return name.toString();
    }

    /**
     * 流水号校验
     * @param number    流水号
     * @param serialNumber  流水号位数
     * @return
     */
    private static int checkOutSerialNumber(int number, int serialNumber) {
        // The limit is 99 for two digits and 9 for any other digit count, including 1.
        int maxNum = 9;
        // 流水号校验：不能超过99
        if (serialNumber == 2) {
            maxNum = 99;
        }
        if (number > maxNum) {
            throw new KDBizException(ResManager.loadKDString("超过流水号限制，请重新设置流水号位数", "AttPeriodService_1", "wtc-wtp-business"));
        }
        // Larger numbers have already thrown, so for a non-negative seq the number lies between 1
        // and maxNum, and this step returns it unchanged: maxNum % maxNum is 0 and maps back to
        // maxNum, while a smaller number is its own remainder.
        if (number % maxNum == 0) {
            number = maxNum;
        } else {
            number %= maxNum;
        }
        return number;
    }

    /**
     * 根据流水号位数和流水号来生成流水号字符串
     * @param length
     * @param number
     * @return
     */
    public static String generateSerialNumber(int length, int number) {
        // Zero length means no serial number, matching the early return in generatePeriodCode.
        if (length == 0) {
            return "";
        }
        // The loop below runs length - 1 times and adds a zero each time number / 10 is below
        // length - 1; for length 2, number 5 gives 0 < 1 and so "05", while number 12 gives 1 < 1,
        // false, and so "12". For length 1 the loop never runs.
        StringBuilder serialNumber = new StringBuilder();
        // 不足位补0
        for (int i = 0; i < length - 1; i++) {
            if (number / 10 < length - 1) {
                serialNumber.append('0');
            }
        }
        serialNumber.append(number);
        return serialNumber.toString();
    }

    /**
     * 循环类型不同所填的必填信息不同
     * @param view  界面
     * @param dataModel 界面model
     */
    public static void setLoopTypeMustInput(IFormView view, IDataModel dataModel) {
        // Controls are looked up by key and cast to FieldEdit; each loop type marks only its own
        // inputs as required and clears the flag on the rest.
        FieldEdit periodDate = (FieldEdit) (Object) view.getControl("perioddate");
        FieldEdit firstPeriodDate = (FieldEdit) (Object) view.getControl("firstperioddate");
        FieldEdit secondPeriodDate = (FieldEdit) (Object) view.getControl("secondperioddate");
        FieldEdit loopBeginDate = (FieldEdit) (Object) view.getControl("loopbegindate");
        FieldEdit periodNumber = (FieldEdit) (Object) view.getControl("perioddays");
        DynamicObject dataEntity = dataModel.getDataEntity();
        String loop_type = dataEntity.getString("looptype");
        // Month (A) requires perioddate, half-month (B) both firstperioddate and secondperioddate,
        // and day loops (C) loopbegindate and perioddays; any other value leaves the current flags
        // as they are.
        switch (loop_type) {
            case LOOPTYPE_MONTH:
                periodDate.setMustInput(true);
                firstPeriodDate.setMustInput(false);
                secondPeriodDate.setMustInput(false);
                loopBeginDate.setMustInput(false);
                periodNumber.setMustInput(false);
                break;
            case LOOPTYPE_HALF_MONTH:
                periodDate.setMustInput(false);
                firstPeriodDate.setMustInput(true);
                secondPeriodDate.setMustInput(true);
                loopBeginDate.setMustInput(false);
                periodNumber.setMustInput(false);
                break;
            case LOOPTYPE_DAYS:
                periodDate.setMustInput(false);
                firstPeriodDate.setMustInput(false);
                secondPeriodDate.setMustInput(false);
                loopBeginDate.setMustInput(true);
                periodNumber.setMustInput(true);
                break;
            default:
                break;
        }
    }

    /**
     * 合计总天数
     *
     * @param beginDate
     *            开始日期
     * @param endDate
     *            结束日期
     * @return 两个日期相差天数
     */
    public static int calculateTotalDays(Date beginDate, Date endDate) {
        // The count is whatever WTCDateUtils.daysBetween returns for the two dates.
        int num = WTCDateUtils.daysBetween(beginDate, endDate);
        return num;
    }


    /**
     * 当前次日期与第一次日期必须是连续的日期
     *
     * @param dynamicObjectCollection
     *            周期收合
     * @return 连续性判断
     */
    public static String calculateDateConflict(DynamicObjectCollection dynamicObjectCollection) {
        // Sorting a clone by begindate keeps the caller's row order intact.
        DynamicObjectCollection cloneObjectCollection = (DynamicObjectCollection) dynamicObjectCollection.clone();
        cloneObjectCollection.sort(Comparator.comparing(item -> item.getDate("begindate")));
        List<String> discontionList = new ArrayList<>(10);
        List<String> overlapList = new ArrayList<>(10);
        Calendar calendar = Calendar.getInstance();
        // Each row is compared only with the row just before it in begin-date order, starting from
        // the second row, so one row or none yields no conflict.
        for (int i = 1; i < cloneObjectCollection.size(); i++) {
            Date thisBeginDate = cloneObjectCollection.get(i).getDate("begindate");
            Date lastEndDate = cloneObjectCollection.get(i - 1).getDate("enddate");
            // The day before this row's begin is the day the previous row must end on for the two
            // to join without a gap.
            calendar.setTime(thisBeginDate);
            calendar.add(Calendar.DATE, -1);
            String periodName = cloneObjectCollection.get(i).getString("periodname");
            String lastPeriodName = cloneObjectCollection.get(i - 1).getString("periodname");
            String conflictText = String.format(ResManager.loadKDString("%1$s与%2$s", "AttPeriodService_16", "wtc-wtp-business"), lastPeriodName, periodName);
            // If that day is after the previous end there is a gap: a previous end on the 10th and
            // a begin on the 12th give the 11th, which is after the 10th.
            if (HRDateTimeUtils.dayAfter(calendar.getTime(), lastEndDate)) {
                discontionList.add(conflictText);
            }
            // If that day is before the previous end the two ranges overlap: a previous end on the
            // 10th and a begin on the 9th give the 8th.
            if (HRDateTimeUtils.dayBefore(calendar.getTime(), lastEndDate)) {
                overlapList.add(conflictText);
            }
        }
        // Gaps take priority: when both lists have items only the discontinuity text is returned,
        // naming every gap pair joined by commas.
        if (!CollectionUtils.isEmpty(discontionList)) {
            String conflictText = String.join(",", discontionList);
            return ResManager.loadKDString("%s的日期不连续，请重新填写。", "AttPeriodService_3", "wtc-wtp-business", conflictText);
        }
        if (!CollectionUtils.isEmpty(overlapList)) {
            String conflictText = String.join(",", overlapList);
            return ResManager.loadKDString("%s的日期重叠，请重新填写。", "AttPeriodService_4", "wtc-wtp-business", conflictText);
        }
        // Null means every neighbouring pair joins exactly.
        return null;
    }


    /**
     * 校验期间结束日期不早于起始日期
     * @param dynamicObjectCollection   期间分录
     * @return
     */
    public static Boolean validateDate(DynamicObjectCollection dynamicObjectCollection) {
        // Every row is visited; one row whose end is before its begin makes the result FALSE,
        // while equal dates pass.
        Boolean result = Boolean.TRUE;
        for (DynamicObject data : dynamicObjectCollection) {
            Date beginDate = data.getDate("begindate");
            Date endDate = data.getDate("enddate");
            if (endDate.getTime() < beginDate.getTime()) {
                result = Boolean.FALSE;
            }
        }

        return result;
    }

    /**
     * 校验重复的名称或编码
     * @param dynamic 期间分录
     * @param perpertyName  属性名称
     * @param map   已出现的值与行号
     * @return
     */
    public static Boolean validateDuplicateNameOrCode(DynamicObject dynamic, String perpertyName, Map<String, Long> map) {
        // The map carries over between calls, so one map must serve a whole validation pass; the
        // first row with a value records its seq, and any later row with the same value returns
        // TRUE.
        String value = dynamic.getString(perpertyName);
        Long seq = dynamic.getLong("seq");
        if(map.containsKey(value)) {
            return Boolean.TRUE;
        }
        map.put(value,seq);
        return Boolean.FALSE;
    }

    /**
     * 批量新增前，校验数据
     * @param view 当前界面
     * @param dataModel 当前界面model
     * @return
     */
    public static Boolean validateBeforeBatchAdd(IFormView view, IDataModel dataModel) {
        // Checks run in groups and stop at the first failing group: header required fields, then
        // serial digits, then entry rows; TRUE comes back only when all pass.
        DynamicObject dynamicObject = dataModel.getDataEntity();
        String loopType = dynamicObject.getString("looptype");
        Boolean tag = Boolean.TRUE;
        List<String> emptyFiles = new ArrayList<>(10);
        // Without a loop type no per-loop check can run, so only that field is reported.
        if (loopType == null) {
            String fileStr = ResManager.loadKDString("“循环类型”", "AttPeriodService_5", "wtc-wtp-business");
            emptyFiles.add(fileStr);
            tag = Boolean.FALSE;
        } else {
            String defaultmhsa = dynamicObject.getString("defaultmhsa");
            // 必填项关联校验
            tag = loopTypeRelationCheck(loopType, emptyFiles, dynamicObject, view);
            if (defaultmhsa == null) {
                String fileStr = ResManager.loadKDString("“默认日期归属规则”", "AttPeriodService_6", "wtc-wtp-business");
                emptyFiles.add(fileStr);
                tag = Boolean.FALSE;
            }
        }
        if (!tag) {
            // The list can be empty when the only failure is identical half-month start days,
            // which already showed its own tip, so no second message appears.
            if (!CollectionUtils.isEmpty(emptyFiles)) {
                // 请先维护基本信息中的%s的值。
                view.showTipNotification(ResManager.loadKDString("请先维护基本信息中的%s的值。",
                        "AttPeriodService_7", "wtc-wtp-business", String.join(",", emptyFiles)));
            }
            return tag;
        }
        // 流水号：选择非月度循环时必填
        int serialNumber = dynamicObject.getInt("serialnumber");
        // 如果流水号为0，而循环周期不是月度循环，此时必须录入循环流水号
        if (serialNumber == 0 && !LOOPTYPE_MONTH.equals(loopType)) {
            view.showTipNotification(ResManager.loadKDString("非月循环的考勤周期需要填写流水号位数",
                    "AttPeriodService_8", "wtc-wtp-business"));
            return Boolean.FALSE;
        }
        // 校验分录

        DynamicObjectCollection dynamicObjectCollection = dataModel.getEntryEntity("attperiodentry");
        // An empty or missing entry collection passes straight through.
        if (!CollectionUtils.isEmpty(dynamicObjectCollection)) {
            List<Integer> emptyEntity = new ArrayList<>(dynamicObjectCollection.size());
            // 插入的空行需要删除
            for (DynamicObject entity : dynamicObjectCollection) {
                // Fully blank rows are only collected here; a row with any checked value but a
                // missing begin or end date stops the whole check before any blank row is deleted.
                if (isEmptyEntry(entity)) {
                    // indexOf gives the row's position in the model's entry, which is the form
                    // deleteEntryRows expects.
                    emptyEntity.add(dynamicObjectCollection.indexOf(entity));
                } else if (entity.get("begindate") == null || entity.get("enddate") == null) {
                    // 请先维护已添加期间的开始日期和结束日期
                    view.showTipNotification(ResManager.loadKDString("请先维护已添加期间的开始日期和结束日期",
                            "AttPeriodService_9", "wtc-wtp-business"));
                    return Boolean.FALSE;
                }
            }
            // 删除空白行
            if (!CollectionUtils.isEmpty(emptyEntity)) {
                // Rows are removed only after the loop so the iteration is not disturbed; the
                // Integer list is unboxed into the int array the model call takes.
                Integer[] index = new Integer[emptyEntity.size()];
                emptyEntity.toArray(index);
                dataModel.deleteEntryRows("attperiodentry", ArrayUtils.toPrimitive(index));
                // Sending the form action passes the row deletions to the client view.
                view.sendFormAction(view);
            }
        }
        return Boolean.TRUE;
    }

    /**
     * 必填项关联校验
     * @param loopType  循环类型
     * @param emptyFiles
     * @param dynamicObject
     * @param view  当前界面
     * @return
     */
    private static Boolean loopTypeRelationCheck(String loopType, List<String> emptyFiles, DynamicObject dynamicObject, IFormView view) {
        // emptyFiles is shared with the caller: each missing required field adds its label there,
        // and the caller shows them all in one tip.
        Boolean tag = Boolean.TRUE;
        switch (loopType) {
            case LOOPTYPE_MONTH:
                String periodDate = dynamicObject.getString("perioddate");
                // For month loops only a null perioddate counts as missing, whereas the half-month
                // fields below also treat an empty string as missing.
                if (periodDate == null) {
                    String fileStr = ResManager.loadKDString("“期间起始日”", "AttPeriodService_10", "wtc-wtp-business");
                    emptyFiles.add(fileStr);
                    tag = Boolean.FALSE;
                }
                break;
            case LOOPTYPE_HALF_MONTH:
                String firstPeriodDate = dynamicObject.getString("firstperioddate");
                String secondPeriodDate = dynamicObject.getString("secondperioddate");
                if (StringUtils.isEmpty(firstPeriodDate)) {
                    String fileStr = ResManager.loadKDString("“首期间起始日”", "AttPeriodService_11", "wtc-wtp-business");
                    emptyFiles.add(fileStr);
                    tag = Boolean.FALSE;
                }
                if (StringUtils.isEmpty(secondPeriodDate)) {
                    String fileStr = ResManager.loadKDString("“次期间起始日”", "AttPeriodService_12", "wtc-wtp-business");
                    emptyFiles.add(fileStr);
                    tag = Boolean.FALSE;
                }
                // Equal start days would make both half-month periods begin on the same day; this
                // tip is shown directly and adds nothing to emptyFiles.
                if (StringUtils.isNotEmpty(firstPeriodDate) && firstPeriodDate.equals(secondPeriodDate)) {
                    view.showTipNotification(ResManager.loadKDString("“首期间起始日”、“次期间起始日”的值不能为同一天。",
                            "AttPeriodService_13", "wtc-wtp-business"));
                    tag = Boolean.FALSE;
                }
                break;
            case LOOPTYPE_DAYS:
                Date loopBeginDate = dynamicObject.getDate("loopbegindate");
                // 期间天数必填
                int periodNumber = dynamicObject.getInt("perioddays");
                if (loopBeginDate == null) {
                    String fileStr = ResManager.loadKDString("“循环基准起始日期”", "AttPeriodService_14", "wtc-wtp-business");
                    emptyFiles.add(fileStr);
                    tag = Boolean.FALSE;
                }
                // A zero perioddays counts as missing here; the 1-999 range is checked separately
                // by checkPeriodDays on save.
                if (periodNumber == 0) {
                    String fileStr = ResManager.loadKDString("“期间天数”", "AttPeriodService_15", "wtc-wtp-business");
                    emptyFiles.add(fileStr);
                    tag = Boolean.FALSE;
                }
                break;
            default:
                break;
        }
        return tag;
    }
    /**
     * A row counts as blank only when each of the six checked properties present on its type is
     * empty by HRObjectUtils.isEmpty; one filled value is enough to keep it.
     */
    public static boolean isEmptyEntry(DynamicObject entity) {
        DataEntityPropertyCollection properties = entity.getDataEntityType().getProperties();
        // 是否为空行
        AtomicBoolean tag = new AtomicBoolean(true);
        // 判定是不是空行，任一校验字段有值则不视作空行
        List<String> checkProperty = Arrays.asList("periodcode", "periodname", "begindate", "enddate", "ascriptionyearview", "ascriptionmonth");
        // The type's own properties are iterated, so a listed name the type lacks is simply not
        // checked; the AtomicBoolean lets the lambda flip the result.
        properties.forEach(property -> {
            if (checkProperty.contains(property.getName())) {
                if (HRObjectUtils.isEmpty(entity.get(property.getName()))) {
                    return;
                } else {
                    tag.getAndSet(false);
                }
            }
        });
        return tag.get();
    }

    /**
     *  重新设置一行数据
     * @param dynamicObject
     * @param dynamicObjectCollection
     * @return
     */
    public static Map<String, Object> setDataBeforeBatchAdd(DynamicObject dynamicObject, DynamicObjectCollection dynamicObjectCollection) {
        // Collects the header settings into a flat map keyed by field name, together with the
        // entry collection and its overall date span.
        Map<String, Object> data = new HashMap<>(16);
        // Only the id of the default rule is stored, read through the defaultmhsa.id path.
        long defaultRule = dynamicObject.getLong("defaultmhsa.id");
        data.put("defaultmhsa", defaultRule);
        String loopType = dynamicObject.getString("looptype");
        data.put("looptype", loopType);
        // Only the active loop type's start-day fields are copied; keys for the other loop types
        // are absent rather than null.
        switch (loopType) {
            case LOOPTYPE_MONTH:
                String periodDate = dynamicObject.getString("perioddate");
                data.put("perioddate", periodDate);
                break;
            case LOOPTYPE_HALF_MONTH:
                String firstPeriodDate = dynamicObject.getString("firstperioddate");
                String secondPeriodDate = dynamicObject.getString("secondperioddate");
                data.put("firstperioddate", firstPeriodDate);
                data.put("secondperioddate", secondPeriodDate);
                break;
            case LOOPTYPE_DAYS:
                Date loopBeginDate = dynamicObject.getDate("loopbegindate");
                data.put("loopbegindate", loopBeginDate);
                break;
            default:
                break;
        }
        int periodNumber = dynamicObject.getInt("perioddays");
        data.put("perioddays", periodNumber);
        data.put("attperiodentry", dynamicObjectCollection);
        data.put("nameprefix", dynamicObject.getString("nameprefix"));
        data.put("namemain", dynamicObject.getString("namemain"));
        data.put("namepostfix", dynamicObject.getString("namepostfix"));
        data.put("serialnumber", dynamicObject.getInt("serialnumber"));
        if (!CollectionUtils.isEmpty(dynamicObjectCollection)) {
            // Unlike calculateDateConflict, this sorts the caller's collection in place, so the
            // entries stay ordered by begindate afterwards.
            dynamicObjectCollection.sort(Comparator.comparing(item -> item.getDate("begindate")));
            // 分录起始日期
            Date beginDate = dynamicObjectCollection.get(0).getDate("begindate");
            // 分录结束日期
            Date endDate = dynamicObjectCollection.get(dynamicObjectCollection.size() - 1).getDate("enddate");
            // begindate comes from the earliest-starting row and enddate from the row that starts
            // last; both keys are left out when there are no rows.
            data.put("begindate", beginDate);
            data.put("enddate", endDate);
        }
        return data;
    }

    /**
     *
     * @param date 日期
     * @return 天
     */
    public static String getDateDay(Date date) {
        // Pattern d gives the day of month without a leading zero, e.g. the 5th yields "5", the
        // form validateDayIsEqual compares against.
        SimpleDateFormat sdf = new SimpleDateFormat("d");
        return sdf.format(date);
    }

    /**
     *
     * @param date 日期
     * @return 月末日期
     */
    public static Date getDateLastDay(Date date) {
        //获得指定日期所在月份最后一天
        Calendar calendar = Calendar.getInstance();
        // Moving to the next month, then to its first day, then one day back lands on the last day
        // of the original month; from the 31st before a shorter month, add clamps to that month's
        // end, day 1 resets it, and the step back still gives the 31st.
        calendar.setTime(date);
        calendar.add(Calendar.MONTH, 1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.DATE, -1);
        return calendar.getTime();
    }

    /**
     *
     * @param date 日期
     * @param day 天数
     * @return 天数是否匹配
     */
    public static boolean validateDayIsEqual(Date date, String day) {
        // The day value 31 stands for month end, so in a 30-day month the 30th matches and in a
        // 28-day month the 28th does; any other value must equal the unpadded day number.
        if("31".equals(day)){
            if (isMonthLastDay(date)) {
                return true;
            }
        } else {
            if (getDateDay(date).equals(day)) {
                return true;
            }
        }
        return false;
    }

    /**
     *
     * @param date 日期
     * @return 是否月末天数
     */
    public static boolean isMonthLastDay(Date date) {
        // A date is the month end exactly when the following day is the first of a month.
        Calendar calendar = getDayOfMonth(date, 1);
        return calendar.get(Calendar.DATE) == 1;
    }

    /**
     *
     * @param date  日期
     * @return 前一天日期
     */
    public static Date getYesterday(Date date) {
        // One day earlier; month and year boundaries roll over through Calendar.add.
        Calendar calendar = getDayOfMonth(date, -1);
        return calendar.getTime();
    }

    /**
     *
     * @param date  日期
     * @return 明天日期
     */
    public static Date getTomorrow(Date date) {
        Calendar calendar = getDayOfMonth(date, 1);
        return calendar.getTime();
    }

    /**
     *
     * @param date 日期
     * @param amount 天数
     * @return  指定天数日期
     */
    private static Calendar getDayOfMonth(Date date, int amount) {
        // Shifts the date by amount days with Calendar.add, so month and year boundaries roll
        // over; the time of day is kept.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, amount);
        return calendar;
    }

    /**
     * Marks period entries as referenced (quotestatus 1) up to a lock date. With a null date each
     * file's own lock-to date is fetched from the wtte service and fileBoIds is cleared and
     * refilled, so the caller's list changes; a given date applies to every file. All changes are
     * saved in one transaction.
     */
    public void lockAttPeriod(List<Long> fileBoIds, Date  date) {
        Map<Long, Date> lockTo = Maps.newHashMapWithExpectedSize(16);
        // 不传入锁定到日期，则查询档案的锁定到日期
        if (date == null) {
            // The remote call returns a map from file id to lock-to date; a file missing from it
            // gets no lock date and is skipped in the loop.
            lockTo.putAll((Map<Long, Date>) WTCServiceHelper.invokeBizService("wtc", "wtte",
                    "IwtteInfoService", "queryLockToByFileBoIds", new Object[]{fileBoIds}));
            Set<Long> fileBoIdSet = lockTo.keySet();
            List<Long> enableFileBoIds = fileBoIdSet.stream().filter(id -> id != 0L).collect(Collectors.toList());
            // 清空来源数据，重新赋值
            fileBoIds.clear();
            // The caller's list now holds only the non-zero file ids the service returned, so only
            // those are queried for schedules below.
            fileBoIds.addAll(enableFileBoIds);
        }
        // Schedule rows come grouped by file id; each row is read for its period id and its bsed
        // to bsled range.
        Map<Long, List<DynamicObject>> periodScheduleMap = AttFileScheduleServiceImpl.getInstance().queryAttFileSchedule(fileBoIds, AttFileScheduleEnum.PERIOD, true);
        // 存储被改变的数据
        DynamicObjectCollection currentCollection = new DynamicObjectCollection();
        // The set drops duplicate ids so each file is processed once.
        Set<Long> fileBoidSet = new HashSet<>(fileBoIds);
        for (Long boId : fileBoidSet) {
            Date lockDate ;
            // 传入锁定到日期
            if(date != null){
                lockDate = date;
            } else{
                lockDate = lockTo.get(boId);
            }
            List<DynamicObject> schedulePeriodList = periodScheduleMap.get(boId);
            // 判断锁定日期不为空，且该档案存在考勤周期数据
            if(null == lockDate || CollectionUtils.isEmpty(schedulePeriodList)){
                // A file without a lock date or without schedule rows adds nothing.
                continue;
            }
            List<DynamicObject> periodEntryList = Lists.newArrayListWithExpectedSize(16);
            //锁定，条件1：周期终止日期 <= 锁定日
            //                 |-------------|
            //                bsed        bsled
            //    ----------------|
            //            锁定日
            //锁定，条件2：开始日期 <= 锁定日 <= 结束日期
            //                 |-------------|
            //                bsed        bsled
            //          ----------|
            //            锁定日
            schedulePeriodList.forEach(dynamicObject -> {
                // 条件1处理
                if(dynamicObject.getDate("bsled").compareTo(lockDate) <= 0) {
                    // Rows ending on or before the lock date lock their whole range.
                    periodEntryList.add(dynamicObject);
                }
                // 条件2处理
                if(dynamicObject.getDate("bsled").compareTo(lockDate) >= 0 && dynamicObject.getDate("bsed").compareTo(lockDate) <= 0){
                    // 结束日期截断为锁定日
                    dynamicObject.set("bsled",lockDate);
                    // After the cut only the part up to the lock date is passed on; e.g. a row
                    // from the 1st to the 20th with a lock date of the 10th locks entries
                    // overlapping the 1st to the 10th. The cut changes the schedule row object
                    // itself.
                    periodEntryList.add(dynamicObject);
                }
            });

            // 锁定操作
            getSavePeriodDy(currentCollection, periodEntryList, "1");
        }

        // 事务
        try (TXHandle handle = TX.required()) {
            // The entry snapshot compares against the stored rows, so it must run before the save;
            // the header snapshot follows the save.
            try {
                // 分录历史快照（与库中数据比较，须在保存前）
                snapEntryHisSaveHis(currentCollection.stream().toArray(DynamicObject[]::new));
                // Saves the whole headers, including their entry rows with the new quotestatus
                // values.
                ATTPERIODHELPER.save(currentCollection);
                // 写入数据快照
                MainEntityType hisEntityType = MetadataServiceHelper.getDataEntityType("wtp_attperiodhis");
                WTCSnapService.snapHisSave(hisEntityType, ATTPERIODHISHELPER, currentCollection);
            } catch (Throwable throwable) {
                // Any failure, including one from the snapshots, marks the transaction for
                // rollback so neither snapshots nor saved changes persist, and the error is then
                // rethrown.
                handle.markRollback();
                throw throwable;
            }
        }
    }

    /**
     * Counterpart of lockAttPeriod that sets quotestatus 0 on entries from an unlock date onward,
     * with the same per-file date lookup when date is null, the same rewrite of fileBoIds and the
     * same save order inside one transaction.
     */
    public void unLockAttPeriod(List<Long> fileBoIds, Date date) {
        Map<Long, Date> lockTo = Maps.newHashMapWithExpectedSize(16);
        // 不传入解锁到日期，则查询档案的锁定到日期
        if (date == null) {
            lockTo.putAll((Map<Long, Date>) WTCServiceHelper.invokeBizService("wtc", "wtte",
                    "IwtteInfoService", "queryLockToByFileBoIds", new Object[]{fileBoIds}));
            Set<Long> fileBoIdSet = lockTo.keySet();
            List<Long> enableFileBoIds = fileBoIdSet.stream().filter(id -> id != 0L).collect(Collectors.toList());
            // 清空来源数据，重新赋值
            fileBoIds.clear();
            fileBoIds.addAll(enableFileBoIds);
        }
        Map<Long, List<DynamicObject>> periodScheduleMap = AttFileScheduleServiceImpl.getInstance().queryAttFileSchedule(fileBoIds, AttFileScheduleEnum.PERIOD, true);
        // 存储被改变的数据
        DynamicObjectCollection currentCollection = new DynamicObjectCollection();
        Set<Long> fileBoidSet = new HashSet<>(fileBoIds);
        for (Long fileBoid : fileBoidSet) {
            Date lockDate ;
            // 传入解锁到日期
            if(date != null){
                lockDate = date;
            } else{
                lockDate = lockTo.get(fileBoid);
            }
            List<DynamicObject> schedulePeriodList = periodScheduleMap.get(fileBoid);
            // 判断解锁日期不为空，且该档案存在考勤周期数据
            if(null == lockDate || CollectionUtils.isEmpty(schedulePeriodList)){
                continue;
            }
            List<DynamicObject> periodEntryList = Lists.newArrayListWithExpectedSize(16);
            /*
             * 解锁，条件1：周期开始日期 >= 解锁日
             *                 |-------------|
             *                bsed        bsled
             *    ----------------|
             *            解锁日
             * 解锁，条件2：开始日期 <= 解锁日 <= 结束日期
             *                 |-------------|
             *                bsed        bsled
             *          ----------|
             *            解锁日
             */
            schedulePeriodList.forEach(dynamicObject -> {
                // 条件1处理
                if(dynamicObject.getDate("bsed").compareTo(lockDate) >= 0) {
                    // Rows starting on or after the unlock date unlock their whole range.
                    periodEntryList.add(dynamicObject);
                }

                // 条件2处理
                if(dynamicObject.getDate("bsed").compareTo(lockDate) <= 0 && dynamicObject.getDate("bsled").compareTo(lockDate) >= 0){
                    // 开始日期截断为解锁日
                    dynamicObject.set("bsed",lockDate);
                    // After the cut only the part from the unlock date on is passed on; e.g. a row
                    // from the 1st to the 20th with an unlock date of the 10th unlocks entries
                    // overlapping the 10th to the 20th.
                    periodEntryList.add(dynamicObject);
                }
            });

            // 解锁操作
            getSavePeriodDy(currentCollection, periodEntryList, "0");
        }

        // 事务
        try (TXHandle handle = TX.required()) {
            // Same order as when locking: entry snapshot against stored rows, save, then header
            // snapshot.
            try {
                // 分录历史快照（与库中数据比较，须在保存前）
                snapEntryHisSaveHis(currentCollection.stream().toArray(DynamicObject[]::new));
                ATTPERIODHELPER.save(currentCollection);
                // 写入数据快照
                MainEntityType hisEntityType = MetadataServiceHelper.getDataEntityType("wtp_attperiodhis");
                WTCSnapService.snapHisSave(hisEntityType, ATTPERIODHISHELPER, currentCollection);
            } catch (Throwable throwable) {
                handle.markRollback();
                throw throwable;
            }
        }
    }

    /**
     * For each schedule row, sets quoteStatus ("1" when locking, "0" when unlocking) on every
     * entry of its period that overlaps the row's bsed–bsled range. Each changed period is added
     * to currentCollection once, and rows with a period id of 0 are ignored.
     */
    private void getSavePeriodDy(DynamicObjectCollection currentCollection, List<DynamicObject> periodEntryList, String quoteStatus){
        // 获取考勤周期
        Map<Long, DynamicObject> periodMap = Arrays.stream(ATTPERIODHELPER.loadDynamicObjectArray(periodEntryList.stream().map(row ->
                        // 考勤周期编号
                        row.getLong("period.id")).filter(periodId -> periodId != 0L).toArray(Long[]::new))).
                collect(Collectors.toMap(row -> row.getLong("id"), Function.identity()));
        // 已由其他档案更新的考勤周期沿用同一对象
        currentCollection.forEach(period -> periodMap.put(period.getLong("id"), period));
        // Empty only when no row has a period id that loaded and nothing has been collected yet.
        if (periodMap.isEmpty()) {
            return;
        }

        // Periods already in currentCollection replace the freshly loaded copies, so a period
        // reached from an earlier file keeps its earlier quotestatus changes and gains the new
        // ones on the same object.
        for (DynamicObject periodEntry : periodEntryList) {
            // 考勤周期开始日期
            Date startDate = periodEntry.getDate("bsed");
            // 考勤周期结束日期
            Date endDate = periodEntry.getDate("bsled");

            // 考勤周期
            DynamicObject period = periodMap.get(periodEntry.getLong("period.id"));
            // A row whose period id is 0 or did not load finds no period here.
            if (period == null){
                continue;
            }

            // 周期分录对象
            DynamicObjectCollection attPeriodEntry = period.getDynamicObjectCollection("attperiodentry");
            // 标记是否更新考勤周期信息
            boolean updated = false;
            // Bounds are inclusive, so an entry that shares only a boundary day with the range, or
            // exactly equals it, is marked too.
            for (DynamicObject entryRow : attPeriodEntry) {
                // 分录期间与区间有交叉时需要更新参照状态
                boolean isUpdate = entryRow.getDate("begindate").compareTo(endDate) <= 0 && entryRow.getDate("enddate").compareTo(startDate) >= 0;
                if (isUpdate){
                    // 设置参照状态
                    entryRow.set("quotestatus",quoteStatus);
                    updated = true;
                }
            }

            // 只有更新过数据才保存
            if (updated && !currentCollection.contains(period)) {
                // The contains check keeps a period from being added twice when several rows or
                // files point to it.
                currentCollection.add(period);
            }
        }
    }


    /**
     * 周期分录历史快照，只会记录存在修改，未存储以及分录新增的数据
     * @param dataEntities
     */
    public static void snapEntryHisSaveHis(DynamicObject[] dataEntities){
        // Null input writes nothing; otherwise each header is handled on its own.
        if(dataEntities == null){
            return;
        }
        Arrays.stream(dataEntities).forEach(dynamic -> {
            Long id = (Long)dynamic.getPkValue();
            DynamicObjectCollection dynamicObjectCollection = dynamic.getDynamicObjectCollection("attperiodentry");
            DynamicObjectCollection currentCollection;
            // A header without an entry collection produces no snapshot.
            if(dynamicObjectCollection != null){
                currentCollection = new DynamicObjectCollection();
                HRBaseServiceHelper filePeriodEntry = new HRBaseServiceHelper("wtp_attperiod");
                // A header already stored is compared with its stored copy so that only changed or
                // new entries are snapshotted; a header not yet stored has all its entries
                // snapshotted.
                if (id != null && filePeriodEntry.isExists(id)) {
                    DynamicObject dynamicObject = filePeriodEntry.loadSingle(id);
                    DynamicObjectCollection dynamicObjectDbCollection = dynamicObject.getDynamicObjectCollection("attperiodentry");
                    Map<Long, DynamicObject> map = new HashMap<>(dynamicObjectDbCollection.size());
                    // Stored entries are keyed by primary key so each current entry finds its
                    // stored counterpart; an entry with no counterpart counts as changed.
                    map.putAll(dynamicObjectDbCollection.stream().collect(Collectors.toMap(key -> (Long)key.getPkValue(), value -> value)));
                    currentCollection = dynamicObjectCollection.stream().filter(entryObj ->
                            (entryObj.getPkValue() != null || (Long)entryObj.getPkValue() != 0L) && !attperiodEntryEqualValues(entryObj, map.get((Long)entryObj.getPkValue())))
                            .collect(Collectors.toCollection(DynamicObjectCollection::new));
                } else {
                    // The clone keeps the snapshot list separate from the header's own entry
                    // collection.
                    currentCollection = (DynamicObjectCollection) dynamicObjectCollection.clone();
                }
                // Nothing is written when no entry changed.
                if (!CollectionUtils.isEmpty(currentCollection)) {
                    MainEntityType hisEntityType = MetadataServiceHelper.getDataEntityType(WTP_ATTPERIODENTRYHIS);
                    HRBaseServiceHelper hisHelper = new HRBaseServiceHelper(WTP_ATTPERIODENTRYHIS);
                    WTCSnapService.snapHisSave(hisEntityType, hisHelper, currentCollection);
                }
            }
        });
    }

    /**
     *周期分录多个值比较
     * @param oneObject
     * @param twoObject
     * @return
     */
    private static Boolean attperiodEntryEqualValues(DynamicObject oneObject , DynamicObject twoObject){
        // The AtomicReference lets the lambda below record a difference.
        AtomicReference<Boolean> flag = new AtomicReference<>(Boolean.TRUE);
        // A missing stored entry counts as a difference, which is how new entries get snapshotted.
        if(Objects.isNull(twoObject)){
            flag.set(Boolean.FALSE);
            return flag.get();
        }
        DataEntityPropertyCollection dataEntityPropertyCollection = oneObject.getDataEntityType().getProperties();
        dataEntityPropertyCollection.stream().forEach(property -> {
            String propertyName = property.getName();
            //字段变更则需要保存历史数据
            if(ENTRY_UPDATE_NAMES.contains(propertyName) && !Objects.equals(oneObject.get(propertyName),
                    twoObject.get(propertyName))){
                // Only ENTRY_UPDATE_NAMES fields are compared, with Objects.equals, so other
                // fields may change without a snapshot; the return only ends this property's step,
                // and no later property can set the flag back to TRUE.
                flag.set(Boolean.FALSE);
                return;
            }
        });
        return flag.get();
    }

    /**
     * 判断选择的日期合理性
     * @param beginTemp 主状态开始日期
     * @param endTemp 主状态实效日期
     * @param beginDate 子状态开始日期
     * @param endDate 子状态结束日期
     * @return
     */
    public static boolean validateBeginEndDateSection(Date beginTemp, Date endTemp, Date beginDate, Date endDate) {
        // With either main date missing there is no range to clash with, so the dates are
        // accepted.
        if (beginTemp == null || endTemp == null){
            return true;
        }
        // Only the two ends of the sub-range are tested, each against the main range with
        // inclusive bounds; either end inside it gives false.
        if (beginDate.getTime() >= beginTemp.getTime() && beginDate.getTime() <= endTemp.getTime() ) {
            return false;
        }
        if(endDate.getTime() >= beginTemp.getTime() && endDate.getTime() <= endTemp.getTime()) {
            return false;
        }
        return true;
    }

    /**
     * 校验名称
     * @param value
     * @return
     */
    public static boolean validateCodeOrName(String value){
        // Null or empty values pass; others are trimmed first, so leading and trailing spaces
        // count neither against the pattern nor toward its 50-character limit.
        if (HRStringUtils.isNotEmpty(value)) {
            value = value.trim();
            return Pattern.matches(NUMBER_REGULAR_EXPRESSION, value);
        }
        return true;
    }

    /**
     * 月度期间计算结束日
     *
     * @param beginCalendar
     *            起始日期
     * @param endCalendar
     *            结束日期
     * @param isLastDay
     *            是否是月末
     * @return 当前期间起始日期
     */
    public static Date cycleMonth(Calendar beginCalendar, Calendar endCalendar, boolean isLastDay) {
        // Returns the current period's start while moving beginCalendar to the next start and
        // endCalendar to the day before it, the current period's end; both calendars are changed
        // in place.
        Date beginDate = beginCalendar.getTime();
        // A start on the 15th gives a next start on the 15th of the following month and an end on
        // the 14th.
        beginCalendar.add(Calendar.MONTH, 1);
        // 循环期间起始日期是月末时 下一期间起始日也是月末
        if (isLastDay) {
            // Without this step a month-end start would drift: a start on the last day of a 28-day
            // month would move to the 28th of the next month rather than its last day.
            int actualMaximum = beginCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            beginCalendar.set(Calendar.DAY_OF_MONTH, actualMaximum);
        }
        endCalendar.setTime(beginCalendar.getTime());
        endCalendar.add(Calendar.DATE, -1);
        return beginDate;
    }

    /**
     * 月半循环计算下一期间起始日
     *
     * @param beginCalendar
     *            起始日期
     * @return 当前期间起始日期
     */
    public static Date cycleHalfMonth(Map<String, Object> data, Calendar beginCalendar) {
        // Returns the current start and moves beginCalendar to the next half-month start;
        // firstperioddate and secondperioddate hold day numbers as strings, with 31 meaning month
        // end.
        Date beginDate = beginCalendar.getTime();
        String firstParamDate = (String)data.get("firstperioddate");
        String secondParamDate = (String)data.get("secondperioddate");

        // monthTemp is true when the first start day is not after the second, so both halves begin
        // in the same month; otherwise the second half begins in the following month.
        boolean monthTemp = true;
        if (Integer.parseInt(firstParamDate) > Integer.parseInt(secondParamDate)) {
            monthTemp = false;
        }
        // A start on the first day moves to the second day; any other start is treated as the
        // second day and moves on to the next first day.
        if (validateDayIsEqual(beginDate, firstParamDate)) {
            // With days 1 and 16, a start on the 1st moves to the 16th of the same month.
            if (monthTemp) {
                // A second day of 31 resolves to the actual month end rather than a fixed 31st.
                if("31".equals(secondParamDate)){
                    beginCalendar.setTime(getDateLastDay(beginDate));
                } else {
                    beginCalendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(secondParamDate));
                }
            } else {
                // With days 26 and 11, a start on the 26th moves to the 11th of the next month.
                beginCalendar.add(Calendar.MONTH, 1);
                beginCalendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(secondParamDate));
            }
        } else {
            if (monthTemp) {
                // With days 1 and 16, a start on the 16th moves to the 1st of the next month.
                beginCalendar.add(Calendar.MONTH, 1);
                beginCalendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(firstParamDate));
            } else {
                // With days 26 and 11, a start on the 11th moves to the 26th of the same month; a
                // first day of 31 resolves to that month's last day.
                if("31".equals(firstParamDate)){
                    beginCalendar.setTime(getDateLastDay(beginDate));
                } else {
                    beginCalendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(firstParamDate));
                }
            }
        }
        return beginDate;
    }

}
