/*
 * Part of the host runner (stand-in for the platform's reading of a form's design): the forms'
 * metadata is the project's own, one JSON file per form id under metadata/ in the resources of the
 * module holding its plugins (metadata/FORMID.json on the class path). A file gives:
 *   entity      the entity number, where it is not the form id
 *   name        the form's name, where a plugin reads it (a list form with none bears its bill
 *               form's)
 *   plugins     the form's plugins in the platform's order (a list runs those of them that are list
 *               plugins, a form the others)
 *   operations  key: {"type", "plugins" (operation plugins), "validators", "entry" (the entry of a
 *               newentry or deleteentry)}
 *   fields      name: {"default", "entity" (a link's base entity), "multilang", "mustinput", "tip",
 *               "entry" (the entry whose rows hold the field), "locked" (the user can't edit it),
 *               "items" (a combo's items, value: caption)}; a default [] is an entry
 *   billstatus  the field a list row's bill status is read from
 *   filtercolumns  a list's common filter columns (field names)
 *   columns     a report's designed columns (a list of names is a column group)
 *   containers  panel key: the keys of the controls the design puts in it
 * A form id with no file has no plugins, operations or fields.
 */
package host;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public final class Metadata {

    private static final Map<String, Metadata> LOADED = new ConcurrentHashMap<>();

    private final String formId;
    private final JSONObject json;

    private Metadata(String formId, JSONObject json) {
        this.formId = formId;
        this.json = json;
    }

    /** The metadata of a form id (empty where the project has no file for it). */
    public static Metadata of(String formId) {
        String id = formId == null ? "" : DynamicObject.key(formId);
        return LOADED.computeIfAbsent(id, k -> new Metadata(k, read(k)));
    }

    private static JSONObject read(String formId) {
        try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream("metadata/" + formId + ".json")) {
            if (in == null) {
                return new JSONObject();
            }
            java.util.Scanner text = new java.util.Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A");
            return JSON.parseObject(text.hasNext() ? text.next() : "{}", Feature.OrderedField);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the metadata of " + formId, e);
        }
    }

    /** The form's name (a caption is made of it). */
    public String name() {
        return json.getString("name");
    }

    public String entity() {
        return json.getString("entity") == null ? formId : json.getString("entity");
    }

    /** The registered plugin classes: all, in order. */
    public List<String> plugins() {
        List<String> found = new ArrayList<>();
        (json.getJSONArray("plugins") == null ? new ArrayList<>() : json.getJSONArray("plugins")).forEach(name -> found.add(name.toString()));
        return found;
    }

    /** The registered plugin classes of a list (list = true) or of a form (the other form plugins). */
    public List<String> plugins(boolean list) {
        List<String> found = new ArrayList<>();
        for (String name : plugins()) {
            try {
                Class<?> type = Class.forName(name);
                if (kd.bos.form.plugin.AbstractFormPlugin.class.isAssignableFrom(type)
                        && list == kd.bos.list.plugin.AbstractListPlugin.class.isAssignableFrom(type)) {
                    found.add(name);
                }
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(formId + " registers a plugin that is not there: " + name, e);
            }
        }
        return found;
    }

    /** The operation KEY as registered (type, plugins, validators), or null. */
    public JSONObject operation(String key) {
        JSONObject operations = json.getJSONObject("operations");
        return operations == null ? null : operations.getJSONObject(key);
    }

    /** The type of operation KEY (its key where the file gives none). */
    public String operationType(String key) {
        JSONObject operation = operation(key);
        return operation == null || operation.getString("type") == null ? key : operation.getString("type");
    }

    public JSONObject fields() {
        JSONObject fields = json.getJSONObject("fields");
        return fields == null ? new JSONObject() : fields;
    }

    /** A field's key in the metadata (default, entity, multilang, mustinput, tip, entry, locked, items), or null. */
    public Object field(String field, String key) {
        JSONObject one = fields().getJSONObject(DynamicObject.key(field));
        return one == null ? null : one.get(key);
    }

    /** A combo field's items (value: caption), in order. */
    public List<kd.bos.entity.ValueMapItem> comboItems(String field) {
        List<kd.bos.entity.ValueMapItem> items = new ArrayList<>();
        Object given = field(field, "items");
        if (given instanceof Map) {
            ((Map<?, ?>) given).forEach((value, caption) -> {
                kd.bos.entity.ValueMapItem item = new kd.bos.entity.ValueMapItem();
                item.setValue(value.toString());
                item.setName(caption.toString());
                items.add(item);
            });
        }
        return items;
    }

    public boolean isEntry(String field) {
        return field(field, "default") instanceof List;
    }

    /** A list's common filter columns (field names). */
    public List<String> filterColumns() {
        List<String> columns = new ArrayList<>();
        (json.getJSONArray("filtercolumns") == null ? new ArrayList<>() : json.getJSONArray("filtercolumns")).forEach(c -> columns.add(c.toString()));
        return columns;
    }

    /** A report's designed columns: a name is a column, a list of names a group of columns. */
    public List<kd.bos.entity.report.AbstractReportColumn> reportColumns() {
        List<kd.bos.entity.report.AbstractReportColumn> columns = new ArrayList<>();
        for (Object each : json.getJSONArray("columns") == null ? new ArrayList<>() : json.getJSONArray("columns")) {
            if (each instanceof List) {
                kd.bos.entity.report.ReportColumnGroup group = new kd.bos.entity.report.ReportColumnGroup();
                ((List<?>) each).forEach(name -> group.getChildren().add(column(name.toString())));
                columns.add(group);
            } else {
                columns.add(column(each.toString()));
            }
        }
        return columns;
    }

    /** A designed column: a combo column where the field has items. */
    private kd.bos.entity.report.ReportColumn column(String name) {
        List<kd.bos.entity.ValueMapItem> items = comboItems(name);
        kd.bos.entity.report.ReportColumn column = items.isEmpty() ? new kd.bos.entity.report.ReportColumn() : new kd.bos.entity.report.ComboReportColumn();
        if (!items.isEmpty()) {
            ((kd.bos.entity.report.ComboReportColumn) column).setComboItems(items);
        }
        column.setFieldKey(name);
        return column;
    }

    /** The controls the design puts in each panel (container key: control keys). */
    public Map<String, List<String>> containers() {
        Map<String, List<String>> containers = new java.util.LinkedHashMap<>();
        JSONObject panels = json.getJSONObject("containers");
        if (panels != null) {
            panels.forEach((panel, items) -> {
                List<String> keys = new ArrayList<>();
                ((List<?>) items).forEach(item -> keys.add(item.toString()));
                containers.put(panel, keys);
            });
        }
        return containers;
    }

    /** Whether the form is of dated base data (a record it saves is its own current version). */
    public boolean dated() {
        return json.getBooleanValue("dated");
    }

    public String billStatus() {
        return json.getString("billstatus");
    }

    /** A new record of the form (stored as one of its entity), as the platform makes it: id 0, each field of the metadata with its default (else null), multi-language fields empty texts, entries empty. */
    public DynamicObject newRecord() {
        return newRecord(formId);
    }

    /** A new record of this form's fields under another type (a list page's record). */
    public DynamicObject newRecord(String entity) {
        DynamicObject record = new DynamicObject(new DynamicObjectType(entity));
        record.set("id", 0L);
        for (String name : fields().keySet()) {
            if (field(name, "entry") == null) {
                record.set(name, newValue(name));
            }
        }
        return record;
    }

    /** A new row of the entry: its fields that have a default, with it. */
    public void newRow(String entry, DynamicObject row) {
        for (String name : fields().keySet()) {
            Object value = DynamicObject.key(entry).equals(field(name, "entry")) ? newValue(name) : null;
            if (value != null) {
                row.set(name, value);
            }
        }
    }

    /** The value a new record starts with for the field: its default, an empty entry or multi-language text, or null. */
    Object newValue(String name) {
        Object value = field(name, "default");
        if (value instanceof List) {
            return new DynamicObjectCollection(new DynamicObjectType(DynamicObject.key(name)), null);
        }
        if (Boolean.TRUE.equals(field(name, "multilang"))) {
            return text(value == null ? "" : value.toString());
        }
        return value == null ? null : FormModel.link(name, Store.toValue(name, value, null));
    }

    /** A text as a multi-language value. */
    static OrmLocaleValue text(String text) {
        OrmLocaleValue value = new OrmLocaleValue();
        value.put("zh_CN", text);
        return value;
    }
}
