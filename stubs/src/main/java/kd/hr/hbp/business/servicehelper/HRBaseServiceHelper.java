/*
 * Stand-in for the sibling HR platform app's data helper (kd.hr.hbp) over the in-memory store:
 * query* return flat rows keyed by the select strings (one per entry row where a path runs through entry rows), the record's id among them
 * as a load gives it, queryOriginal* the selected properties alone; load* return whole records (copies).
 */
package kd.hr.hbp.business.servicehelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import host.Store;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.query.QFilter;

public class HRBaseServiceHelper {

    private final String entityName;

    /** The helper of an entity number (the store keeps a dialog page's records as its entity's). */
    public HRBaseServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    public String getEntityName() {
        return entityName;
    }

    public DynamicObject generateEmptyDynamicObject() {
        return new DynamicObject(new DynamicObjectType(entityName));
    }

    private List<DynamicObject> find(QFilter... filters) {
        List<DynamicObject> found = new ArrayList<>();
        for (DynamicObject record : Store.get().list(entityName)) {
            if (QFilter.testAll(record, filters)) {
                found.add(record);
            }
        }
        return found;
    }

    private static QFilter[] filtersOf(Object filterOrId) {
        if (filterOrId instanceof QFilter[]) {
            return (QFilter[]) filterOrId;
        }
        if (filterOrId instanceof QFilter) {
            return new QFilter[]{(QFilter) filterOrId};
        }
        if (filterOrId instanceof Collection) {
            return ((Collection<?>) filterOrId).toArray(new QFilter[0]);
        }
        return new QFilter[]{new QFilter("id", "=", filterOrId)};
    }

    /** A flat row of the selected properties only: "org.id" stays the key, "x as y" (or "x y") is keyed y; "*" or an empty select gives the whole record. */
    public static DynamicObject row(DynamicObject record, String select) {
        if (select == null || select.trim().isEmpty() || "*".equals(select.trim())) {
            return Store.copy(record);
        }
        DynamicObject row = new DynamicObject(record.getDataEntityType());
        row.getValues().clear();
        for (String item : select.split(",")) {
            String[] parts = item.trim().split("(?i)\\s+(as\\s+)?");
            if (!parts[0].isEmpty()) {
                Object value = record.get(parts[0]);
                row.set(parts.length > 1 ? parts[1] : parts[0], value instanceof DynamicObjectCollection ? Store.copy(record).get(parts[0]) : value);
            }
        }
        return row;
    }

    /** The flat rows of a record: a selected path through entry rows ("attitem.fbasedataid_id") gives one row per entry row, as a join does. */
    private static List<DynamicObject> rows(DynamicObject record, String select) {
        List<DynamicObject> rows = new ArrayList<>();
        for (String item : select == null ? new String[0] : select.split(",")) {
            String path = item.trim().split("(?i)\\s+(as\\s+)?")[0];
            Object entry = path.contains(".") ? record.get(path.substring(0, path.indexOf('.'))) : null;
            if (entry instanceof DynamicObjectCollection && !((DynamicObjectCollection) entry).isEmpty()) {
                for (DynamicObject entryRow : (DynamicObjectCollection) entry) {
                    DynamicObject joined = new DynamicObject(record.getDataEntityType());
                    joined.getValues().putAll(record.getValues());
                    joined.set(path.substring(0, path.indexOf('.')), entryRow);
                    rows.add(row(joined, select));
                }
                return rows;
            }
        }
        rows.add(row(record, select));
        return rows;
    }

    /** Whole rows of the records passing the filters. */
    public DynamicObject[] query(QFilter[] filters, String orderBy) {
        return query("*", filters, orderBy);
    }

    public DynamicObject queryOne(Object id) {
        return queryOne("*", id);
    }

    public DynamicObject[] query(String select, QFilter[] filters) {
        return query(select, filters, null);
    }

    /** Records loaded with the selected properties: their id is always among them, as a load gives it. */
    public DynamicObject[] query(String select, QFilter[] filters, String orderBy) {
        return select(select, filters, orderBy, true);
    }

    public DynamicObject[] queryOriginalArray(String select, QFilter[] filters) {
        return queryOriginalArray(select, filters, null);
    }

    /** Query rows of the selected properties only. */
    public DynamicObject[] queryOriginalArray(String select, QFilter[] filters, String orderBy) {
        return select(select, filters, orderBy, false);
    }

    private DynamicObject[] select(String select, QFilter[] filters, String orderBy, boolean withId) {
        List<DynamicObject> rows = new ArrayList<>();
        for (DynamicObject record : find(filters)) {
            for (DynamicObject row : rows(record, select)) {
                if (withId && !row.containsProperty("id")) {
                    row.set("id", record.get("id"));
                }
                rows.add(row);
            }
        }
        sort(rows, orderBy);
        return rows.toArray(new DynamicObject[0]);
    }

    public DynamicObjectCollection queryOriginalCollection(String select, QFilter[] filters) {
        DynamicObjectCollection rows = new DynamicObjectCollection(new DynamicObjectType(entityName), null);
        rows.addAll(Arrays.asList(queryOriginalArray(select, filters)));
        return rows;
    }

    public DynamicObject queryOne(String select, Object filterOrId) {
        DynamicObject[] rows = query(select, filtersOf(filterOrId));
        return rows.length == 0 ? null : rows[0];
    }

    public DynamicObject queryOriginalOne(String select, Object filterOrId) {
        DynamicObject[] rows = queryOriginalArray(select, filtersOf(filterOrId));
        return rows.length == 0 ? null : rows[0];
    }

    public DynamicObject loadSingle(Object id) {
        DynamicObject record = Store.get().byId(id);
        if (record != null && !record.getDataEntityType().getName().equalsIgnoreCase(entityName)) {
            // another entity's record holds the id for links: this entity's record of the same id
            return loadDynamicObject(new QFilter[]{new QFilter("id", "=", id)});
        }
        return record == null ? null : Store.copy(record);
    }

    public DynamicObject[] query(QFilter[] filters) {
        return query("*", filters, null);
    }

    public DynamicObject loadDynamicObject(QFilter[] filters) {
        DynamicObject[] records = loadDynamicObjectArray(filters);
        return records.length == 0 ? null : records[0];
    }

    public DynamicObject loadDynamicObject(QFilter filter) {
        DynamicObject[] records = loadDynamicObjectArray(new QFilter[]{filter});
        return records.length == 0 ? null : records[0];
    }

    public DynamicObject[] loadDynamicObjectArray(QFilter[] filters) {
        return loadDynamicObjectArray(filters, null);
    }

    public DynamicObject[] loadDynamicObjectArray(QFilter[] filters, String orderBy) {
        List<DynamicObject> records = new ArrayList<>();
        for (DynamicObject record : find(filters)) {
            records.add(Store.copy(record));
        }
        sort(records, orderBy);
        return records.toArray(new DynamicObject[0]);
    }

    public DynamicObject[] loadDynamicObjectArray(Object[] ids) {
        return loadDynamicObjectArray(new QFilter[]{new QFilter("id", "in", ids)});
    }

    public boolean isExists(Object filterOrId) {
        return !find(filtersOf(filterOrId)).isEmpty();
    }

    public int count(QFilter[] filters) {
        return find(filters).size();
    }

    public Object[] save(DynamicObjectCollection records) {
        return save(records.toArray(new DynamicObject[0]));
    }

    public Object[] save(DynamicObject[] records) {
        Object[] ids = new Object[records.length];
        for (int i = 0; i < records.length; i++) {
            ids[i] = saveOne(records[i]).getPkValue();
        }
        return ids;
    }

    public DynamicObject saveOne(DynamicObject record) {
        DynamicObject typed = record;
        if (!record.getDataEntityType().getName().equalsIgnoreCase(entityName)) {
            typed = generateEmptyDynamicObject();
            typed.getValues().putAll(record.getValues());
        }
        Store.get().save(typed);
        record.set("id", typed.getPkValue());
        return record;
    }

    public void update(DynamicObject[] records) {
        save(records);
    }

    public void updateOne(DynamicObject record) {
        saveOne(record);
    }

    public void deleteByFilter(QFilter[] filters) {
        for (DynamicObject record : find(filters)) {
            Store.get().delete(entityName, record.getPkValue());
        }
    }

    public void delete(Object[] ids) {
        for (Object id : ids) {
            Store.get().delete(entityName, id);
        }
    }

    public void deleteOne(Object id) {
        Store.get().delete(entityName, id);
    }

    /** Sorts by "a asc, b desc". */
    public static void sort(List<DynamicObject> rows, String orderBy) {
        if (orderBy == null || orderBy.trim().isEmpty()) {
            return;
        }
        String[] keys = orderBy.split(",");
        for (int k = keys.length - 1; k >= 0; k--) {
            String[] parts = keys[k].trim().split("\\s+");
            boolean desc = parts.length > 1 && "desc".equalsIgnoreCase(parts[1]);
            rows.sort((a, b) -> {
                int order = compareValues(a.get(parts[0]), b.get(parts[0]));
                return desc ? -order : order;
            });
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compareValues(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return a instanceof Comparable && a.getClass() == b.getClass() ? ((Comparable) a).compareTo(b) : a.toString().compareTo(b.toString());
    }
}
