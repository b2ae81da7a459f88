/*
 * Stand-in for the sibling attendance app's history service (kd.wtc.wtbs), plain: a business object (bo) is kept as one current record (id = boid, iscurrentversion true) and its versions (iscurrentversion false, boid, hisversion V0001..., bsed..bsled, datastatus 0 not yet / 1 in force / 2 ended; -1 failed and -2 rejected are no valid versions). A current record that holds no versions yet is its own first version. A new version (with entry rows of its own) overwrites its days in the valid versions it overlaps, as the save's confirm says: one it lies inside goes on after it as another new version, one that starts before it ends the day before, one that ends after it starts the day after, one it covers is deleted. The current record takes the fields of the valid version in force today (or the latest); the save returns the new versions and the current records.
 */
package kd.wtc.wtbs.business.history.service;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import host.Store;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.domain.model.newhismodel.HisResponse;
import kd.hr.hbp.business.domain.model.newhismodel.HisVersionParamBo;
import kd.hr.hbp.business.domain.model.newhismodel.VersionChangeRespData;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.wtc.wtbs.common.util.WTCDateUtils;

public class WTCCommonHisService {

    public static HisResponse<VersionChangeRespData> saveTimeHisModelData(DynamicObject[] records, String entity, Long mainBoId, Boolean ignored) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper(entity);
        List<DynamicObject> written = new ArrayList<>();
        for (DynamicObject record : records) {
            long boId = record.getLong("boid");
            long id = record.getLong("id");
            DynamicObject stored = id == 0L ? null : helper.loadSingle(id);
            boolean knownVersion = stored != null && !stored.getBoolean("iscurrentversion");
            if (boId == 0L) {
                boId = id == 0L ? Store.get().newId() : id;
                id = 0L;
            } else if (stored != null && !knownVersion) {
                id = 0L;
            }
            DynamicObject current = helper.loadSingle(boId);
            if (!knownVersion && current != null && versions(helper, boId).isEmpty()) {
                helper.saveOne(newVersion(helper, boId, current));
            }
            DynamicObject version = knownVersion ? typed(record, entity) : newVersion(helper, boId, record);
            version.set("id", id == 0L ? version.get("id") : id);
            version.set("boid", boId);
            version.set("iscurrentversion", Boolean.FALSE);
            if (knownVersion && (version.getString("hisversion") == null || version.getString("hisversion").isEmpty())) {
                version.set("hisversion", String.format("V%04d", versions(helper, boId).size() + 1));
            }
            if (version.getDate("bsled") == null && version.getDate("bsed") != null) {
                version.set("bsled", WTCHisServiceHelper.getMaxEndDate());
            }
            // a rejected or failed version stays so
            version.set("datastatus", knownVersion && !Arrays.asList(WTCHisServiceHelper.VALID_STATUSES).contains(stored.getString("datastatus"))
                    ? stored.getString("datastatus") : status(version));
            helper.saveOne(version);
            if (!knownVersion) {
                // a version that existed is changed in place: only new versions and the current record are returned
                written.add(version);
                written.addAll(cutVersions(helper, boId, version));
            }
            written.add(refreshCurrent(helper, boId));
        }
        return new HisResponse<>(new VersionChangeRespData(written.toArray(new DynamicObject[0])));
    }

    public static void batchSaveTimeHisModelData(List<HisVersionParamBo> params, Long mainBoId) {
        for (HisVersionParamBo param : params) {
            saveTimeHisModelData(param.getHisDyns(), param.getEntityNumber(), param.getMainBoId(), Boolean.FALSE);
        }
    }

    /** Plain records: each is its own current record (id = boid), in force unless its data status says otherwise; one with no id but a boid replaces that bo's record. */
    public static void saveNotTimeHisModelData(DynamicObject[] records, String entity) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper(entity);
        for (DynamicObject record : records) {
            DynamicObject typed = typed(record, entity);
            if (typed.getLong("id") == 0L) {
                typed.set("id", typed.getLong("boid") != 0L ? typed.getLong("boid") : Store.get().newId());
            }
            typed.set("boid", typed.getLong("id"));
            typed.set("iscurrentversion", Boolean.TRUE);
            if (typed.getString("datastatus") == null || typed.getString("datastatus").isEmpty()) {
                typed.set("datastatus", status(typed));
            }
            helper.saveOne(typed);
            record.set("id", typed.get("id"));
        }
    }

    public static void saveNotTimeHisModelData(DynamicObject[] oldRecords, List<DynamicObject> records, String entity, Long mainBoId) {
        saveNotTimeHisModelData(records.toArray(new DynamicObject[0]), entity);
    }

    public static void deleteBo(String entity, List<Long> boIds) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper(entity);
        helper.deleteByFilter(new QFilter[]{new QFilter("boid", "in", boIds)});
        helper.delete(boIds.toArray());
    }

    private static DynamicObject typed(DynamicObject record, String entity) {
        DynamicObject typed = new DynamicObject(new DynamicObjectType(entity));
        typed.getValues().putAll(Store.copy(record).getValues());
        return typed;
    }

    /** A new version of the bo (the next number, not current) with the values of a record and entry rows of its own. */
    private static DynamicObject newVersion(HRBaseServiceHelper helper, long boId, DynamicObject record) {
        DynamicObject version = ownRows(typed(record, helper.getEntityName()));
        version.set("id", Store.get().newId());
        version.set("boid", boId);
        version.set("iscurrentversion", Boolean.FALSE);
        version.set("hisversion", String.format("V%04d", versions(helper, boId).stream()
                .mapToInt(other -> Integer.parseInt("0" + String.valueOf(other.getString("hisversion")).replaceAll("\\D", ""))).max().orElse(0) + 1));
        version.set("datastatus", status(version));
        return version;
    }

    /** The record with entry rows of its own: the store gives them new ids. */
    private static DynamicObject ownRows(DynamicObject record) {
        record.getValues().values().stream().filter(value -> value instanceof kd.bos.dataentity.entity.DynamicObjectCollection)
                .forEach(rows -> ((List<DynamicObject>) rows).forEach(row -> row.set("id", 0L)));
        return record;
    }

    /** Overwrites the new version's days in the valid versions it overlaps; returns the versions that go on after it. */
    private static List<DynamicObject> cutVersions(HRBaseServiceHelper helper, long boId, DynamicObject version) {
        List<DynamicObject> continued = new ArrayList<>();
        Date bsed = version.getDate("bsed");
        Date bsled = version.getDate("bsled");
        if (bsed == null) {
            return continued;
        }
        for (DynamicObject other : versions(helper, boId, WTCHisServiceHelper.dataStatusValidQFilter())) {
            Date otherStart = other.getDate("bsed");
            Date otherEnd = other.getDate("bsled") == null ? WTCHisServiceHelper.getMaxEndDate() : other.getDate("bsled");
            if (otherStart == null || other.getLong("id") == version.getLong("id") || otherEnd.before(bsed) || otherStart.after(bsled)) {
                continue;
            }
            if (otherEnd.after(bsled)) {
                DynamicObject rest = otherStart.before(bsed) ? newVersion(helper, boId, other) : other;
                rest.set("bsed", HRDateTimeUtils.addDay(bsled, 1L));
                rest.set("datastatus", status(rest));
                helper.saveOne(rest);
                if (rest != other) {
                    continued.add(rest);
                }
            }
            if (otherStart.before(bsed)) {
                other.set("bsled", HRDateTimeUtils.addDay(bsed, -1L));
                other.set("datastatus", status(other));
                helper.saveOne(other);
            } else if (!otherEnd.after(bsled)) {
                helper.deleteOne(other.getPkValue());
            }
        }
        return continued;
    }

    /** The bo's versions by start date; with a status filter, only those it passes (a rejected or failed version is no valid one). */
    private static List<DynamicObject> versions(HRBaseServiceHelper helper, long boId, QFilter... statuses) {
        List<DynamicObject> versions = new ArrayList<>();
        QFilter filter = new QFilter("boid", "=", boId).and(new QFilter("iscurrentversion", "=", Boolean.FALSE));
        Arrays.stream(statuses).forEach(filter::and);
        versions.addAll(Arrays.asList(helper.loadDynamicObjectArray(new QFilter[]{filter}, "bsed asc")));
        return versions;
    }

    /** A version's data status by its dates (the runner gives a dated base data record its own too). */
    public static String status(DynamicObject version) {
        Date today = WTCDateUtils.getZeroDate(new Date());
        Date bsed = version.getDate("bsed");
        Date bsled = version.getDate("bsled");
        if (bsed != null && bsed.after(today)) {
            return "0";
        }
        return bsled != null && bsled.before(today) ? "2" : "1";
    }

    private static DynamicObject refreshCurrent(HRBaseServiceHelper helper, long boId) {
        DynamicObject source = null;
        for (DynamicObject version : versions(helper, boId, WTCHisServiceHelper.dataStatusValidQFilter())) {
            if (source == null || !"0".equals(version.getString("datastatus"))) {
                source = version;
            }
        }
        DynamicObject current = helper.generateEmptyDynamicObject();
        current.getValues().putAll(ownRows(Store.copy(source)).getValues());
        current.set("id", boId);
        current.set("sourcevid", source.get("id"));
        current.set("iscurrentversion", Boolean.TRUE);
        current.set("datastatus", "1");
        helper.saveOne(current);
        return current;
    }
}
