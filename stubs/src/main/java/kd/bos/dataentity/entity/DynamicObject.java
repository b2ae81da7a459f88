/*
 * Stand-in for the platform's record (kd.bos): a schemaless map of property name to value,
 * written from how this project calls it. Names are case-insensitive. get("a.b.c") walks linked
 * records (a link is a record or an id, resolved through the in-memory store); "x_id" reads the id
 * of link x; a missing link gives null and the typed getters then give their zero value. A new
 * record starts with the yes/no properties its entity's stored records have, set to false; one made
 * by pk holds the stored record's values. A linked record read from the store is a copy, so a
 * change to it reaches the store only when it is saved; read with getDynamicObject, the record
 * holds it in place of the id. An entry that the form's metadata declares
 * and the record does not hold yet is an empty collection.
 */
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import host.Store;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class DynamicObject {

    private final String entityName;
    private final Map<String, Object> values = new LinkedHashMap<>();
    private final DataEntityState dataEntityState = new DataEntityState();

    public DynamicObject(DynamicObjectType type) {
        this.entityName = type == null ? "" : type.getName();
        for (String flag : Store.get().flags(entityName)) {
            values.put(flag, Boolean.FALSE);
        }
    }

    /** The record of the type with this pk: the stored one's values, else only its pk. */
    public DynamicObject(DynamicObjectType type, Object pk) {
        this.entityName = type == null ? "" : type.getName();
        DynamicObject stored = Store.get().byId(pk);
        if (stored != null && stored.entityName.equalsIgnoreCase(entityName)) {
            values.putAll(Store.copy(stored).values);
        }
        values.put("id", pk);
    }

    /** The linked records read through getDynamicObject, kept so that a change to one stays on this record. */
    private final Map<String, DynamicObject> links = new java.util.HashMap<>();

    public static String key(String name) {
        return name.trim().toLowerCase(Locale.ROOT);
    }

    public DataEntityState getDataEntityState() {
        return dataEntityState;
    }

    public Map<String, Object> getValues() {
        return values;
    }

    /** The linked records read through getDynamicObject on a path this record does not hold, by that path. */
    public Map<String, DynamicObject> getLinks() {
        return links;
    }

    public boolean containsProperty(String name) {
        return values.containsKey(key(name));
    }

    public Object get(String name) {
        String k = key(name);
        if (values.containsKey(k)) {
            return values.get(k);
        }
        int dot = k.indexOf('.');
        if (dot < 0) {
            if (k.endsWith("_id") && values.containsKey(k.substring(0, k.length() - 3))) {
                return idOf(values.get(k.substring(0, k.length() - 3)));
            }
            if (host.Metadata.of(entityName).isEntry(k)) {
                values.put(k, new DynamicObjectCollection(new DynamicObjectType(k), this));
                return values.get(k);
            }
            return null;
        }
        DynamicObject link = asRecord(get(k.substring(0, dot)));
        if (link == null) {
            return null;
        }
        String rest = k.substring(dot + 1);
        String head = rest.contains(".") ? rest.substring(0, rest.indexOf('.')) : rest;
        if (!link.containsProperty(head) && !head.endsWith("_id") && !"id".equals(head)) {
            DynamicObject stored = Store.get().byId(link.getPkValue());
            if (stored != null && stored != link) {
                return stored.get(rest);
            }
        }
        return link.get(rest);
    }

    public Object get(int index) {
        return values.values().toArray()[index];
    }

    public void set(String name, Object value) {
        String k = key(name);
        values.put(k, value);
        links.keySet().removeIf(link -> link.equals(k) || link.startsWith(k + "."));
    }

    public Object getPkValue() {
        Object id = values.get("id");
        return id == null ? Long.valueOf(0L) : id;
    }

    public String getString(IDataEntityProperty property) {
        return getString(property.getName());
    }

    public int getInt(IDataEntityProperty property) {
        return getInt(property.getName());
    }

    public Object get(IDataEntityProperty property) {
        return get(property.getName());
    }

    public String getString(String name) {
        Object v = get(name);
        if (v == null) {
            return null;
        }
        if (v instanceof OrmLocaleValue) {
            return ((OrmLocaleValue) v).getLocaleValue();
        }
        return String.valueOf(v);
    }

    public long getLong(String name) {
        return toLong(get(name));
    }

    public int getInt(String name) {
        return (int) toLong(get(name));
    }

    public boolean getBoolean(String name) {
        Object v = get(name);
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        if (v instanceof Number) {
            return ((Number) v).longValue() != 0;
        }
        return v != null && ("1".equals(v.toString()) || "true".equalsIgnoreCase(v.toString()));
    }

    public Date getDate(String name) {
        Object v = get(name);
        return v instanceof Date ? (Date) v : null;
    }

    public BigDecimal getBigDecimal(String name) {
        Object v = get(name);
        if (v instanceof BigDecimal) {
            return (BigDecimal) v;
        }
        if (v instanceof Number || v instanceof String) {
            return new BigDecimal(v.toString());
        }
        return BigDecimal.ZERO;
    }

    public DynamicObject getDynamicObject(String name) {
        Object value = get(name);
        if (value instanceof DynamicObject || value == null) {
            return (DynamicObject) value;
        }
        if (values.containsKey(key(name))) {
            // the record holds the linked record from then on, as the platform's record holds it
            values.put(key(name), asRecord(value));
            return (DynamicObject) values.get(key(name));
        }
        return links.computeIfAbsent(key(name), k -> asRecord(value));
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        Object v = get(name);
        if (v instanceof DynamicObjectCollection) {
            return (DynamicObjectCollection) v;
        }
        DynamicObjectCollection rows = new DynamicObjectCollection(new DynamicObjectType(key(name)), this);
        if (v instanceof Collection) {
            for (Object row : (Collection<?>) v) {
                rows.add((DynamicObject) row);
            }
        }
        if (!key(name).contains(".")) {
            values.put(key(name), rows);
        }
        return rows;
    }

    public DynamicObjectType getDataEntityType() {
        return new DynamicObjectType(entityName, this);
    }

    public DynamicObjectType getDynamicObjectType() {
        return getDataEntityType();
    }

    public static long toLong(Object v) {
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        if (v instanceof DynamicObject) {
            return toLong(((DynamicObject) v).getPkValue());
        }
        if (v instanceof String && ((String) v).trim().matches("-?\\d+")) {
            return Long.parseLong(((String) v).trim());
        }
        return 0L;
    }

    /** The id of a link given as a record or as an id. */
    public static Object idOf(Object link) {
        return link instanceof DynamicObject ? ((DynamicObject) link).getPkValue() : link;
    }

    /** A link as a record: a record stays, an id is looked up in the store, a copy (an unknown id gives a record holding only its id). */
    public static DynamicObject asRecord(Object v) {
        if (v instanceof DynamicObject) {
            return (DynamicObject) v;
        }
        long id = v instanceof Number || v instanceof String ? toLong(v) : 0L;
        if (id == 0L) {
            return null;
        }
        DynamicObject stored = Store.get().byId(id);
        if (stored != null) {
            return Store.copy(stored);
        }
        DynamicObject only = new DynamicObject(new DynamicObjectType(""));
        only.set("id", id);
        return only;
    }

    @Override
    public String toString() {
        return Store.toJson(this);
    }
}
