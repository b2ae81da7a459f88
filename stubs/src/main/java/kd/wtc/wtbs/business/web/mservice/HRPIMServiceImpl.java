/*
 * Stand-in for the sibling attendance app's reader of HR person records (kd.wtc.wtbs): the store's records of the entity by id, a person's base info, and service lengths.
 */
package kd.wtc.wtbs.business.web.mservice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class HRPIMServiceImpl {

    private static final HRPIMServiceImpl INSTANCE = new HRPIMServiceImpl();

    public static HRPIMServiceImpl getInstance() {
        return INSTANCE;
    }

    public List<DynamicObject> listInfoById(List<Long> ids, String entity) {
        return Arrays.asList(new HRBaseServiceHelper(entity).loadDynamicObjectArray(ids.toArray()));
    }

    /** The person's base record (hrpi_person) as a map of its properties, or null. */
    public Map<String, Object> getPersonBaseInfo(long personId) {
        DynamicObject person = new HRBaseServiceHelper("hrpi_person").loadDynamicObject(new QFilter("id", "=", personId));
        if (person == null) {
            return null;
        }
        Map<String, Object> info = new LinkedHashMap<>();
        person.getValues().forEach((name, value) -> info.put(name, value instanceof DynamicObject ? DynamicObject.idOf(value) : value));
        return info;
    }

    /**
     * The persons' service length and social working age (hrpi_perserlen, in years) valid in
     * start..end: a record without bsed or bsled is open on that side.
     */
    public List<Map<String, Object>> listIntersectDataSocialworkageAndServicelengthInfo(Date start, Date end, List<Long> personIds) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (DynamicObject record : new HRBaseServiceHelper("hrpi_perserlen").loadDynamicObjectArray(new QFilter[]{new QFilter("person", "in", personIds)})) {
            Date from = record.getDate("bsed");
            Date to = record.getDate("bsled");
            if ((from == null || !from.after(end)) && (to == null || !to.before(start))) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("person", record.getLong("person.id"));
                row.put("servicelength", record.getBigDecimal("servicelength"));
                row.put("socialworkage", record.getBigDecimal("socialworkage"));
                rows.add(row);
            }
        }
        return rows;
    }
}
