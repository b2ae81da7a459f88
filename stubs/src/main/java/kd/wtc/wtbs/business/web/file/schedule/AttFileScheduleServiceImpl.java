/*
 * Stand-in for the sibling attendance app's schedule query service of attendance files (kd.wtc.wtbs) over the store: the records of a schedule item's page, by file boid (attfileid).
 */
package kd.wtc.wtbs.business.web.file.schedule;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Collection;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.business.history.service.WTCHisServiceHelper;
import kd.wtc.wtbs.common.enums.AttFileScheduleEnum;
import kd.wtc.wtbs.common.model.attfile.AttFileScheduleQueryParam;

/**
 * Loads a schedule item's records by its page id and groups them per attfileid in a LinkedHashMap,
 * which keeps the load order. The first overload sorts them by the item's date field, ascending.
 */
public class AttFileScheduleServiceImpl {

    private static final AttFileScheduleServiceImpl INSTANCE = new AttFileScheduleServiceImpl();

    public static AttFileScheduleServiceImpl getInstance() {
        return INSTANCE;
    }

    /** The records of the files; valid: only versions in force (time history) or records in use (busistatus 1). */
    public Map<Long, List<DynamicObject>> queryAttFileSchedule(Collection<Long> fileBoIds, AttFileScheduleEnum item, boolean valid) {
        List<QFilter> filters = new ArrayList<>();
        filters.add(new QFilter("attfileid", "in", fileBoIds));
        if (item.isTimeHis()) {
            filters.add(new QFilter("iscurrentversion", "=", Boolean.FALSE));
            if (valid) {
                filters.add(WTCHisServiceHelper.dataStatusValidQFilter());
            }
        } else if (valid) {
            filters.add(new QFilter("busistatus", "=", "1"));
        }
        return byFile(new HRBaseServiceHelper(item.getPageId()).loadDynamicObjectArray(filters.toArray(new QFilter[0]),
                AttFileScheduleEnum.getDateStrByPageId(true, item.getPageId()) + " asc"));
    }

    public Map<Long, List<DynamicObject>> queryAttFileSchedule(AttFileScheduleEnum item, AttFileScheduleQueryParam param) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper(item.getPageId());
        List<QFilter> given = new ArrayList<>();
        given.add(param.getqFilter());
        if (param.getFileBoIdSet() != null) {
            given.add(new QFilter("attfileid", "in", param.getFileBoIdSet()));
        }
        if (param.getHisStatus() != null) {
            given.add(new QFilter("datastatus", "in", param.getHisStatus()));
        }
        if (param.getBusyStatus() != null) {
            given.add(new QFilter("busistatus", "in", param.getBusyStatus()));
        }
        if (param.getHisStatus() == null && param.getBusyStatus() == null) {
            // No status asked for: the valid ones, versions in a valid status or records in use.
            given.add(item.isTimeHis() ? WTCHisServiceHelper.dataStatusValidQFilter() : new QFilter("busistatus", "=", "1"));
        }
        QFilter[] filters = given.toArray(new QFilter[0]);
        // Properties are used only when load is FALSE, and a null load still loads full objects.
        return byFile(Boolean.FALSE.equals(param.getLoad()) ? helper.query(param.getProperties() == null ? "*" : param.getProperties(), filters) : helper.loadDynamicObjectArray(filters));
    }

    private static Map<Long, List<DynamicObject>> byFile(DynamicObject[] records) {
        Map<Long, List<DynamicObject>> map = new LinkedHashMap<>();
        for (DynamicObject record : records) {
            map.computeIfAbsent(record.getLong("attfileid"), id -> new ArrayList<>()).add(record);
        }
        return map;
    }
}
