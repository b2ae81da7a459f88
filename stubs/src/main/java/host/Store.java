/*
 * Part of the host runner (stand-in for the platform's database): one in-memory store of records
 * per entity number, with one id generator for every id the platform hands out. Records are
 * copied in and out, so a change is seen in the store only once it is saved. A record of a form
 * whose metadata names another entity (a dialog page) is kept as a record of that entity.
 */
package host;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class Store {

    private static Store instance = new Store();

    private Map<String, Map<Long, DynamicObject>> tables = new LinkedHashMap<>();
    private Map<Long, DynamicObject> byId = new HashMap<>();
    private final Map<String, java.util.Set<String>> flags = new HashMap<>();
    private final AtomicLong ids = new AtomicLong(100000L);

    public static Store get() {
        return instance;
    }

    /** A new, empty store (the runner starts each script with one), the SQL tables' rows of the old one's records gone with them. */
    public static void reset() {
        instance.restore(new Store());
        instance = new Store();
    }

    public long newId() {
        return ids.incrementAndGet();
    }

    public DynamicObject byId(Object id) {
        long key = DynamicObject.toLong(id);
        return key == 0L ? null : byId.get(key);
    }

    /** The stored records of an entity (the store's own objects: copy before changing). */
    public List<DynamicObject> list(String entity) {
        Map<Long, DynamicObject> table = tables.get(table(entity));
        return table == null ? new ArrayList<>() : new ArrayList<>(table.values());
    }

    /** The yes/no properties seen on the entity's records: a new record starts with them false, as the platform's would. */
    public java.util.Set<String> flags(String entity) {
        return flags.getOrDefault(table(entity), java.util.Collections.emptySet());
    }

    public List<String> entities() {
        return new ArrayList<>(tables.keySet());
    }

    /** Saves a copy of the record under its entity over the stored one, giving it and its entry rows ids where they have none. */
    public DynamicObject save(DynamicObject record) {
        String entity = table(record.getDataEntityType().getName());
        giveIds(record);
        long id = DynamicObject.toLong(record.getPkValue());
        Map<Long, DynamicObject> table = tables.computeIfAbsent(entity, k -> new LinkedHashMap<>());
        DynamicObject old = table.get(id);
        DynamicObject copy = new DynamicObject(new DynamicObjectType(entity));
        copy.getValues().clear();
        copy.getValues().putAll(copy(record).getValues());
        if (old != null) {
            unindex(old);
            DynamicObject merged = copy(old);
            merged.getValues().putAll(copy.getValues());
            copy = merged;
        }
        table.put(id, copy);
        index(copy);
        if (this == instance) {
            SqlDatabase.write(entity, id, copy);
        }
        copy.getValues().forEach((name, value) -> {
            if (value instanceof Boolean) {
                flags.computeIfAbsent(entity, k -> new java.util.LinkedHashSet<>()).add(name);
            }
        });
        return record;
    }

    public void delete(String entity, Object id) {
        Map<Long, DynamicObject> table = tables.get(table(entity));
        DynamicObject old = table == null ? null : table.remove(DynamicObject.toLong(id));
        if (old != null) {
            unindex(old);
        }
        if (this == instance) {
            SqlDatabase.write(table(entity), id, null);
        }
    }

    /** The table of a record type: the entity its form's metadata names (a dialog's records are its entity's). */
    private static String table(String type) {
        return DynamicObject.key(Metadata.of(type).entity());
    }

    private void giveIds(DynamicObject record) {
        if (DynamicObject.toLong(record.getPkValue()) == 0L) {
            record.set("id", newId());
        }
        ids.accumulateAndGet(DynamicObject.toLong(record.getPkValue()), Math::max);
        for (Object value : record.getValues().values()) {
            if (value instanceof DynamicObjectCollection) {
                for (DynamicObject row : (DynamicObjectCollection) value) {
                    giveIds(row);
                }
            }
        }
    }

    private void index(DynamicObject record) {
        // Where two entities hold the same id, the first one saved keeps it for links.
        DynamicObject held = byId.get(DynamicObject.toLong(record.getPkValue()));
        if (held == null || held.getDataEntityType().getName().equals(record.getDataEntityType().getName())) {
            byId.put(DynamicObject.toLong(record.getPkValue()), record);
        }
        for (Object value : record.getValues().values()) {
            if (value instanceof DynamicObjectCollection) {
                ((DynamicObjectCollection) value).forEach(this::index);
            }
        }
    }

    private void unindex(DynamicObject record) {
        byId.remove(DynamicObject.toLong(record.getPkValue()), record);
        for (Object value : record.getValues().values()) {
            if (value instanceof DynamicObjectCollection) {
                ((DynamicObjectCollection) value).forEach(this::unindex);
            }
        }
    }

    /** A copy of the record with copies of its entry rows; linked records are shared. */
    public static DynamicObject copy(DynamicObject record) {
        DynamicObject copy = new DynamicObject(record.getDataEntityType());
        record.getValues().forEach((name, value) -> {
            if (value instanceof DynamicObjectCollection) {
                DynamicObjectCollection rows = (DynamicObjectCollection) value;
                DynamicObjectCollection copied = new DynamicObjectCollection(rows.getDynamicObjectType(), copy);
                rows.forEach(row -> copied.add(copy(row)));
                value = copied;
            }
            copy.set(name, value);
        });
        return copy;
    }

    /** Takes a copy of everything, for a transaction to roll back to. */
    public Store snapshot() {
        Store saved = new Store();
        tables.forEach((entity, table) -> table.values().forEach(record -> saved.save(copy(record))));
        saved.ids.set(ids.get());
        return saved;
    }

    public void restore(Store saved) {
        // the SQL tables' rows go back with the records
        tables.forEach((entity, table) -> table.keySet().forEach(id -> SqlDatabase.write(entity, id, null)));
        saved.tables.forEach((entity, table) -> table.forEach((id, record) -> SqlDatabase.write(entity, id, record)));
        tables = saved.tables;
        byId = saved.byId;
    }

    /** Loads {"entity": [ {...}, ... ]}: a number under a link name is an id, an array of objects is entry rows, a yyyy-MM-dd text is a date. */
    public void load(String json) {
        JSONObject root = JSON.parseObject(json, Feature.OrderedField);
        for (String entity : root.keySet()) {
            for (Object row : root.getJSONArray(entity)) {
                save(toRecord(entity, (JSONObject) row));
            }
        }
    }

    public static DynamicObject toRecord(String entity, JSONObject json) {
        DynamicObject record = new DynamicObject(new DynamicObjectType(entity));
        for (Map.Entry<String, Object> e : json.entrySet()) {
            record.set(e.getKey(), toValue(e.getKey(), e.getValue(), record));
        }
        return record;
    }

    public static Object toValue(String name, Object value, DynamicObject parent) {
        if (value instanceof JSONArray && !((JSONArray) value).isEmpty() && ((JSONArray) value).get(0) instanceof JSONObject) {
            DynamicObjectCollection rows = new DynamicObjectCollection(new DynamicObjectType(DynamicObject.key(name)), parent);
            for (Object row : (JSONArray) value) {
                rows.add(toRecord(name, (JSONObject) row));
            }
            return rows;
        }
        if (value instanceof JSONObject) {
            OrmLocaleValue text = new OrmLocaleValue();
            ((JSONObject) value).forEach((locale, t) -> text.put(locale, String.valueOf(t)));
            return text;
        }
        if (value instanceof Integer) {
            return ((Integer) value).longValue();
        }
        if (value instanceof String) {
            Date date = parseDate((String) value);
            return date == null ? value : date;
        }
        if (value instanceof JSONArray) {
            return new ArrayList<>((JSONArray) value);
        }
        return value;
    }

    public static Date parseDate(String text) {
        String pattern = text.matches("\\d{4}-\\d{2}-\\d{2}") ? "yyyy-MM-dd"
                : text.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}") ? "yyyy-MM-dd HH:mm:ss" : null;
        try {
            return pattern == null ? null : new SimpleDateFormat(pattern).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String formatDate(Date date) {
        String text = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
        return text.endsWith(" 00:00:00") ? text.substring(0, 10) : text;
    }

    /** A record as JSON: links as their ids, entry rows as arrays, dates as text, map keys in order. */
    public static String toJson(DynamicObject record) {
        return JSON.toJSONString(plain(record));
    }

    public static String plainText(Object value) {
        return value instanceof String ? "'" + value + "'" : JSON.toJSONString(plain(value));
    }

    public static Object plain(Object value) {
        if (value instanceof DynamicObject) {
            Map<String, Object> map = new LinkedHashMap<>();
            ((DynamicObject) value).getValues().forEach((k, v) -> map.put(k,
                    v instanceof DynamicObject ? DynamicObject.idOf(v) : plain(v)));
            return map;
        }
        if (value instanceof Collection) {
            List<Object> list = new ArrayList<>();
            ((Collection<?>) value).forEach(v -> list.add(plain(v)));
            return list;
        }
        if (value instanceof Object[]) {
            return plain(java.util.Arrays.asList((Object[]) value));
        }
        if (value instanceof OrmLocaleValue) {
            return value.toString();
        }
        if (value instanceof Map) {
            Map<String, Object> map = new java.util.TreeMap<>();
            ((Map<?, ?>) value).forEach((k, v) -> map.put(String.valueOf(k), plain(v)));
            return map;
        }
        if (value instanceof Date) {
            return formatDate((Date) value);
        }
        return value;
    }
}
