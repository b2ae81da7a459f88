package kd.wtc.wtp.mservice;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtp.common.vacation.VacationConstants;
import kd.wtc.wtp.mservice.api.ICumulateService;

/**
 * Moves a duration between the available, frozen and used amounts of one vacation quota record,
 * and pages through those records.
 * <p>
 * What is inferred, and from where (nothing in the project calls this service yet):
 * <ul>
 * <li>Entity: {@link VacationConstants#WTP_QUOTADURADETAIL} ("wtp_quotaduradetail", the quota
 * duration detail table), the one quota entity whose name is about durations. The other
 * candidates are {@link VacationConstants#WTP_QUOTAVADETAIL} and the "wtp_culmanage" list that
 * AttFileDetailPlugin opens; they are not used here.</li>
 * <li>Amounts: {@link VacationConstants#FIELD_AVAILDURA} (available),
 * {@link VacationConstants#FIELD_FREEDURA} (frozen) and {@link VacationConstants#FIELD_USEDDURA}
 * (used). CumulateHelpService uses the same free/used split for leave bills.</li>
 * <li>Record key: the related bill is the field "relatedbill". No constant names it; the name
 * comes from the parameter relatedBill only. The vacation type, passed as overtimeInsideType, is
 * {@link VacationConstants#FIELD_VACATIONTYPE}. If several records match, the one with the
 * lowest id is changed.</li>
 * <li>Unit: the duration is moved as given, in the caller's unit (0 year, 1 month, 2 day, 3 hour,
 * 4 minute); nothing in the project converts between units, so the caller passes the record's
 * unit ({@link VacationConstants#FIELD_QUOTA_UNIT}). The unit is returned in the result.</li>
 * </ul>
 * A missing record throws KDBizException.
 * <p>
 * Result of a transfer, keyed: "id" (the record), "relatedbill", "vacationtype", "durationchange",
 * "unit", and "availdura", "freedura", "useddura" after the change. queryCumulateValue returns
 * "total" (all records), "startrecord", "maxcount" and "data", a list of records ordered by id,
 * each keyed "id", "attper", "relatedbill", "vacationtype", "availdura", "freedura", "useddura",
 * "unit". Here "attper" is {@link VacationConstants#FIELD_ATTPER} and "unit" is the record's own
 * {@link VacationConstants#FIELD_QUOTA_UNIT}, returned as stored.
 */
public class CumulateService implements ICumulateService {
    private static HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(VacationConstants.WTP_QUOTADURADETAIL);

    /**
     * 关联单据. Inferred from the API's parameter name; no constant in 001 names it.
     */
    private static final String FIELD_RELATEDBILL = "relatedbill";

    /**
     * Query rows are keyed by these select strings, so a link is read as "x.id".
     */
    private static final String SELECT_FIELDS = "id, " + VacationConstants.FIELD_ATTPER + ".id, "
        + FIELD_RELATEDBILL + ".id, " + VacationConstants.FIELD_VACATIONTYPE + ".id, "
        + VacationConstants.FIELD_AVAILDURA + ", " + VacationConstants.FIELD_FREEDURA + ", "
        + VacationConstants.FIELD_USEDDURA + ", " + VacationConstants.FIELD_QUOTA_UNIT;

    private static final String PROJECT = "wtc-wtp-mservice";

    @Override
    public Map<String, Object> queryCumulateValue(long startRecord, long maxCount) {
        DynamicObject[] rows = serviceHelper.query(SELECT_FIELDS, new QFilter[0], "id");
        List<Map<String, Object>> data = new ArrayList<>();
        for (long i = startRecord; i < rows.length && i - startRecord < maxCount; i++) {
            DynamicObject row = rows[(int) i];
            Map<String, Object> item = new LinkedHashMap<>(16);
            item.put("id", row.getLong("id"));
            item.put(VacationConstants.FIELD_ATTPER, row.getLong(VacationConstants.FIELD_ATTPER + ".id"));
            item.put(FIELD_RELATEDBILL, row.getLong(FIELD_RELATEDBILL + ".id"));
            item.put(VacationConstants.FIELD_VACATIONTYPE, row.getLong(VacationConstants.FIELD_VACATIONTYPE + ".id"));
            item.put(VacationConstants.FIELD_AVAILDURA, row.getBigDecimal(VacationConstants.FIELD_AVAILDURA));
            item.put(VacationConstants.FIELD_FREEDURA, row.getBigDecimal(VacationConstants.FIELD_FREEDURA));
            item.put(VacationConstants.FIELD_USEDDURA, row.getBigDecimal(VacationConstants.FIELD_USEDDURA));
            item.put(VacationConstants.FIELD_QUOTA_UNIT, row.get(VacationConstants.FIELD_QUOTA_UNIT));
            data.add(item);
        }
        Map<String, Object> resultMap = new HashMap<>(16);
        resultMap.put("total", rows.length);
        resultMap.put("startrecord", startRecord);
        resultMap.put("maxcount", maxCount);
        resultMap.put("data", data);
        return resultMap;
    }

    @Override
    public Map<String, Object> availDur2freeDur(long relatedBill, long overtimeInsideType, BigDecimal durationChange,
        BigDecimal unit) {
        return transfer(relatedBill, overtimeInsideType, durationChange, unit, VacationConstants.FIELD_AVAILDURA,
            VacationConstants.FIELD_FREEDURA);
    }

    @Override
    public Map<String, Object> freeDur2availDur(long relatedBill, long overtimeInsideType, BigDecimal durationChange,
        BigDecimal unit) {
        return transfer(relatedBill, overtimeInsideType, durationChange, unit, VacationConstants.FIELD_FREEDURA,
            VacationConstants.FIELD_AVAILDURA);
    }

    @Override
    public Map<String, Object> availDur2usedDur(long relatedBill, long overtimeInsideType, BigDecimal durationChange,
        BigDecimal unit) {
        return transfer(relatedBill, overtimeInsideType, durationChange, unit, VacationConstants.FIELD_AVAILDURA,
            VacationConstants.FIELD_USEDDURA);
    }

    @Override
    public Map<String, Object> usedDur2availDur(long relatedBill, long overtimeInsideType, BigDecimal durationChange,
        BigDecimal unit) {
        return transfer(relatedBill, overtimeInsideType, durationChange, unit, VacationConstants.FIELD_USEDDURA,
            VacationConstants.FIELD_AVAILDURA);
    }

    @Override
    public Map<String, Object> freeDur2usedDur(long relatedBill, long overtimeInsideType, BigDecimal durationChange,
        BigDecimal unit) {
        return transfer(relatedBill, overtimeInsideType, durationChange, unit, VacationConstants.FIELD_FREEDURA,
            VacationConstants.FIELD_USEDDURA);
    }

    @Override
    public Map<String, Object> usedDur2freeDur(long relatedBill, long overtimeInsideType, BigDecimal durationChange,
        BigDecimal unit) {
        return transfer(relatedBill, overtimeInsideType, durationChange, unit, VacationConstants.FIELD_USEDDURA,
            VacationConstants.FIELD_FREEDURA);
    }

    /**
     * Subtracts durationChange from fromField and adds it to toField of the record of this bill and
     * vacation type, then saves the record.
     */
    private Map<String, Object> transfer(long relatedBill, long vacationTypeId, BigDecimal durationChange,
        BigDecimal unit, String fromField, String toField) {
        QFilter qFilters[] = new QFilter[2];
        qFilters[0] = new QFilter(FIELD_RELATEDBILL, "=", relatedBill);
        qFilters[1] = new QFilter(VacationConstants.FIELD_VACATIONTYPE, "=", vacationTypeId);
        DynamicObject[] quotas = serviceHelper.loadDynamicObjectArray(qFilters, "id");
        if (quotas.length == 0) {
            throw new KDBizException(ResManager.loadKDString("未找到关联单据%s、假别%s的额度记录。", "CumulateService_0",
                PROJECT, String.valueOf(relatedBill), String.valueOf(vacationTypeId)));
        }
        DynamicObject quota = quotas[0];

        BigDecimal fromValue = quota.getBigDecimal(fromField).subtract(durationChange);
        BigDecimal toValue = quota.getBigDecimal(toField).add(durationChange);
        quota.set(fromField, fromValue);
        quota.set(toField, toValue);
        serviceHelper.saveOne(quota);

        Map<String, Object> resultMap = new HashMap<>(16);
        resultMap.put("id", quota.getLong("id"));
        resultMap.put(FIELD_RELATEDBILL, relatedBill);
        resultMap.put(VacationConstants.FIELD_VACATIONTYPE, vacationTypeId);
        resultMap.put("durationchange", durationChange);
        resultMap.put(VacationConstants.FIELD_QUOTA_UNIT, unit);
        resultMap.put(VacationConstants.FIELD_AVAILDURA, quota.getBigDecimal(VacationConstants.FIELD_AVAILDURA));
        resultMap.put(VacationConstants.FIELD_FREEDURA, quota.getBigDecimal(VacationConstants.FIELD_FREEDURA));
        resultMap.put(VacationConstants.FIELD_USEDDURA, quota.getBigDecimal(VacationConstants.FIELD_USEDDURA));
        return resultMap;
    }
}
