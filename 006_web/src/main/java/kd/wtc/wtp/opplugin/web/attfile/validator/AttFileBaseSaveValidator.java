/*
 * Validates a batch of attendance file records being saved. After the base validation, it can
 * first fill position-relation and date fields on imported records, and those fields are read by
 * the later checks. The first record's number is checked, then card uniqueness across the whole
 * batch. Each record is then checked for its card, employment relation, duplicate or overlapping
 * files, stop status and attendance period coverage. Existing current files and attendance periods
 * are loaded once for the batch and looked up by id inside the loop, and errors are attached to
 * the entity they concern.
 */
package kd.wtc.wtp.opplugin.web.attfile.validator;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.wtc.wtbs.business.web.DataBaseEditService;
import kd.wtc.wtbs.business.web.DataBaseValidatorService;
import kd.wtc.wtbs.business.web.mservice.HRPIMServiceImpl;
import kd.wtc.wtbs.common.enums.file.AttStatusEnum;
import kd.wtc.wtp.business.attfile.AttFileHelper;

/**
 * description: 考勤档案保存操作， 校验器
 */
public class AttFileBaseSaveValidator extends HRDataBaseValidator {

    /**
     * Type code passed to AttFileHelper.empPosOrgRelList when import looks up position relations.
     */
    private static final String POS_TYPE = "1";

    @Override
    public void validate() {
        // Base checks run first, so their errors are reported alongside the ones added here.
        super.validate();
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        // The first record drives the import decision and the batch-level messages; an empty batch
        // throws ArrayIndexOutOfBoundsException here.
        ExtendedDataEntity dataEntity = dataEntities[0];

        Map<String, String> variables = getOption().getVariables();
        // Person ids in batch order, with duplicates kept; they feed both the import lookup and
        // the existing-file query.
        List<Long> personIds = Arrays.stream(dataEntities).map(d -> d.getDataEntity().getLong("person.id")).collect(Collectors.toList());

        // 导入
        if (variables.containsKey("batchimport") && dataEntity.getDataEntity().getDate("bsed") == null) {
            // Import filling applies only when the first record has no bsed, and it then updates
            // every record. It must run before the checks below, which read startdate, bsed and
            // the relation it sets.
            this.importDataSet(dataEntities, personIds);
        }

        // 校验编码
        DynamicObject file = dataEntity.getDataEntity();
        // The number rule applies only when isPkIdGen returns false, and only to the first record.
        if(!DataBaseEditService.isPkIdGen(file)) {
            String numberMsg = AttFileHelper.validatorAttFileNumber(file.getString("number"));
            if(HRStringUtils.isNotEmpty(numberMsg)) {
                this.addErrorMessage(dataEntity, numberMsg);
            }
        }

        //取得已存在的考勤档案
        List<DynamicObject> files = AttFileHelper.queryAttFileCurrentListByPersonIdSet(new HashSet<>(personIds));
        // Existing current files are grouped by person, so a person without any file yields null
        // in the lookup that checkAttFile receives.
        Map<Long, List<DynamicObject>> personIdMap = files.stream().collect(Collectors.groupingBy(dy -> dy.getLong("person.id")));

        // 考勤期间
        Set<Long> periodSets = Arrays.stream(dataEntities).map(d -> d.getDataEntity().getLong("period.id")).collect(Collectors.toSet());
        HRBaseServiceHelper attPeriodHelper = new HRBaseServiceHelper("wtp_attperiod");
        // If ids repeat, the first loaded period is kept.
        Map<Long, DynamicObject> periodMap = Arrays.stream(attPeriodHelper.loadDynamicObjectArray(new QFilter[]{new QFilter("id", "in", periodSets)}))
                .collect(Collectors.toMap(d -> d.getLong("id"), Function.identity(), (a, b) -> a));
        // Formats dates only for the period-coverage message below.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        // 校验一人一卡
        List<DynamicObject> fileDyList = Arrays.stream(dataEntities).map(ExtendedDataEntity::getDataEntity).collect(Collectors.toList());
        // Checks cards across the whole batch at once, and any conflict message is attached to the
        // first entity only.
        String msg = AttFileHelper.checkCard(fileDyList, true, true);
        if (HRStringUtils.isNotEmpty(msg)){
            this.addFatalErrorMessage(dataEntity, msg);
        }

        for (ExtendedDataEntity entity : dataEntities) {
            // 档案校验
            DynamicObject checkDataEntity = entity.getDataEntity();
            // When no attendance person is set (id 0), it defaults to the record's own person.
            if (checkDataEntity.getLong("attperson.id") == 0) {
                checkDataEntity.set("attperson", checkDataEntity.getLong("person.id"));
            }

            // 校验卡号
            boolean cardIsMustInput;
            String card = checkDataEntity.getString("card");
            String mode = checkDataEntity.getString("mode");
            // The mode decides whether an empty card counts as an error.
            cardIsMustInput = AttFileHelper.getCardIsMustInput(mode);
            String cardMsg = DataBaseValidatorService.checkCard(card, cardIsMustInput);
            if (HRStringUtils.isNotEmpty(cardMsg)) {
                this.addFatalErrorMessage(entity, cardMsg);
            }

            // 考勤开始日期
            Date begin = checkDataEntity.getDate("bsed");

            // 校验人员任职当前信息
            long empPosOrgRelId = checkDataEntity.get("hrpiempposorgrel") instanceof Long ? checkDataEntity.getLong("hrpiempposorgrel"): checkDataEntity.getLong("hrpiempposorgrel.id");
            // The relation field may hold a raw Long or a referenced object, hence the two reads
            // above; 0 means no current employment relation was found.
            if(0 == empPosOrgRelId) {
                this.addFatalErrorMessage(entity, ResManager.loadKDString("找不到人员任职经历，请确认人员是否已离职。", "AttFileBaseSaveValidator_2", "wtc-wtp-opplugin", new Object[0]));
            } else {
                // 校验开始日期
                Date empStartDate = AttFileHelper.getEmpStartDate(checkDataEntity);
                // 员工
                Long employeeId = checkDataEntity.getLong("employee.id");
                // If the employee reference gives 0, a raw Long stored directly in the field is
                // used instead.
                if(employeeId.equals(0L)){
                    Object employeeObject = checkDataEntity.get("employee");
                    if(employeeObject instanceof Long){
                        employeeId = (Long)employeeObject;
                    }
                }

                //校验重复档案 校验档案日期
                String errMsg = AttFileHelper.checkAttFile(employeeId, personIdMap.get(checkDataEntity.getLong("person.id")),
                        checkDataEntity.getLong("org.id"), checkDataEntity.getDate("startdate"), empStartDate, Boolean.TRUE);
                // "showNewConfirm" is a marker from checkAttFile rather than an error, so it does
                // not block saving here.
                if(HRStringUtils.isNotEmpty(errMsg) && !"showNewConfirm".equals(errMsg)) {
                    this.addFatalErrorMessage(entity, errMsg);
                }

                // 停止考勤档案, 不能被创建
                if(AttStatusEnum.ATT_STOP.getCode().equals(checkDataEntity.get("atttag.attendstatus"))) {
                    addFatalErrorMessage(entity, ResManager.loadKDString("不允许新增停止考勤的档案。", "AttFileBaseSaveValidator_0", "wtc-wtp-business", new Object[0]));
                }

                // 校验周期是否维护
                long periodId = checkDataEntity.getLong("period.id");
                // Records without a period skip the coverage check.
                if (periodId != 0) {
                    DynamicObject dynamicObject = periodMap.get(periodId);
                    DynamicObjectCollection attPeriodEntryList = dynamicObject.getDynamicObjectCollection("attperiodentry");
                    if (CollectionUtils.isEmpty(attPeriodEntryList)) {
                        this.addFatalErrorMessage(entity, ResManager.loadKDString("不能选择考勤期间为空的考勤周期。", "AttFileBaseSaveValidator_1", "wtc-wtp-business", new Object[0]));
                    } else {
                        // Sorting by begindate in place puts the earliest period at index 0.
                        attPeriodEntryList.sort(Comparator.comparing(ao -> ao.getDate("begindate")));
                        Date attPeriodEntryDate = attPeriodEntryList.get(0).getDate("begindate");

                        // Example: if the earliest period begins on day D and bsed is D-5, the
                        // message reports D, then D again, then D-5, and finally D-1, which is the
                        // uncovered range from bsed up to the day before D.
                        if (attPeriodEntryDate.getTime() > begin.getTime()) {
                            String message = ResManager.loadKDString("所选考勤周期最早的考勤期间开始日期为%1$s，本次输入的开始日期早于%2$s，会导致%3$s至%4$s期间无法出考勤结果，请先去维护考勤周期。", "AttFileBaseSaveValidator_4", "wtc-wtp-business", new Object[0]);
                            Date attPeriodEntryDateLess = HRDateTimeUtils.addDay(attPeriodEntryDate, -1);
                            String formatAttPeriodEntryDate = sdf.format(attPeriodEntryDate);
                            String formatAttFileDate = sdf.format(begin);
                            String attPeriodEntryDateLessStr = sdf.format(attPeriodEntryDateLess);
                            // Placeholders 1 and 2 take the earliest period start, 3 takes bsed,
                            // and 4 takes the day before that start; Locale.ROOT keeps formatting
                            // independent of the user's locale.
                            message = String.format(Locale.ROOT, message, formatAttPeriodEntryDate, formatAttPeriodEntryDate, formatAttFileDate, attPeriodEntryDateLessStr);
                            this.addFatalErrorMessage(entity, message);
                        }
                    }
                }

            }


        }
    }

    /**
     * 导入设置数据集
     * @param dataEntities 数据
     */
    private void importDataSet(ExtendedDataEntity[] dataEntities, List<Long> personIds) {
        // Loads the relations of the POS_TYPE type for every person in the batch, for records
        // whose own relation id is not found.
        List<Map<String, Object>> empPosOrgRelList = AttFileHelper.empPosOrgRelList(POS_TYPE, personIds);

        // Records with no relation reference contribute id 0.
        List<Long> empOrgId = Arrays.stream(dataEntities).filter(d -> d.getDataEntity() != null).map(d -> d.getDataEntity().getLong("hrpiempposorgrel.id")).collect(Collectors.toList());
        List<DynamicObject> dynamicObjects = HRPIMServiceImpl.getInstance().listInfoById(empOrgId, "hrpi_empposorgrel");
        // Relation objects are indexed by id for direct lookup per record.
        Map<Long, DynamicObject> empOrgMap = dynamicObjects.stream().collect(Collectors.toMap(d -> d.getLong("id"), Function.identity()));

        List<Map<String, Object>> empPosOrgRelMainList = empPosOrgRelList.stream()
                .filter(empMap -> {
                    // Only primary relations that carry a person id are kept; isprimary may arrive
                    // as a Boolean or as the string "1".
                    if (empMap.get("person_id") == null) {
                        return false;
                    }
                    Object isprimary = empMap.get("isprimary");
                    if (isprimary instanceof Boolean) {
                        return (Boolean) isprimary;
                    }
                    if (isprimary instanceof String) {
                        return "1".equals(isprimary);
                    }
                    return false;
                })
                .collect(Collectors.toList());

        // Person ids are parsed from their string form so that numeric types of any kind group
        // under the same Long key.
        Map<Long, List<Map<String, Object>>> empPosOrgRelGroup = empPosOrgRelMainList.stream().collect(Collectors.groupingBy(d -> Long.parseLong(String.valueOf(d.get("person_id")))));
        for (ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObject fileDy = dataEntity.getDataEntity();
            long empOrgLong = fileDy.getLong("hrpiempposorgrel.id");
            DynamicObject empOrgDy = empOrgMap.get(empOrgLong);
            // When the record's own relation is found, its data is copied onto the record, and
            // startdate is filled only if it is empty.
            if (empOrgDy != null) {
                boolean setStartDate = false;
                if (fileDy.getDate("startdate") == null) {
                    setStartDate = true;
                }
                AttFileHelper.setEmpPosOrgRelData(setStartDate, null, fileDy, empOrgDy);
                syncBsedDate(fileDy);
            } else {
                long personId = fileDy.getLong("person.id");
                List<Map<String, Object>> maps = empPosOrgRelGroup.get(personId);
                // Otherwise the person's primary relations are used, and a record with none of
                // them is left unchanged.
                if (maps != null && maps.size() > 0) {
                    // Ascending order by bsed makes index 0 the earliest primary relation, which
                    // is the one used to initialise the record.
                    maps.sort(Comparator.comparing(empMap->(Comparable)empMap.get("bsed")));
                    AttFileHelper.empPosOrgRelDataInit(null, fileDy, maps.get(0), true);
                    syncBsedDate(fileDy);
                }
            }
        }
    }

    /**
     * 同步考勤开始时间
     * @param fileDy 档案对象
     */
    private void syncBsedDate(DynamicObject fileDy) {
        // bsed is overwritten with startdate only when both are present and differ, so a missing
        // bsed stays missing here.
        Date startDate = fileDy.getDate("startdate");
        Date bsedDate = fileDy.getDate("bsed");
        if (startDate != null && bsedDate != null) {
            if (startDate.getTime() != bsedDate.getTime()) {
                fileDy.set("bsed", startDate);
            }
        }
    }
}
