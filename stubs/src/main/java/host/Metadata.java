/*
 * Part of the host runner (stand-in for the platform's reading of a form's design): the forms'
 * metadata is the project's own, one JSON file per form id under metadata/ in the resources of the
 * module holding its plugins (metadata/FORMID.json on the class path). A file gives:
 *   entity      the entity number, where it is not the form id
 *   plugins     the form's plugins in the platform's order (a list runs those of them that are list
 *               plugins, a form the others)
 *   operations  key: {"type", "plugins" (operation plugins), "validators"}
 *   fields      name: {"default", "entity" (a link's base entity), "multilang", "mustinput", "tip"};
 *               a default [] is an entry
 *   billstatus  the field a list row's bill status is read from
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

    public boolean exists() {
        return !json.isEmpty();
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

    /** A field's key in the metadata (default, entity, multilang, mustinput, tip), or null. */
    public Object field(String field, String key) {
        JSONObject one = fields().getJSONObject(DynamicObject.key(field));
        return one == null ? null : one.get(key);
    }

    public boolean isEntry(String field) {
        return field(field, "default") instanceof List;
    }

    public String billStatus() {
        return json.getString("billstatus");
    }

    /** A new record of the form's entity, as the platform makes it: id 0, each field of the metadata with its default (else null), multi-language fields empty texts, entries empty. */
    public DynamicObject newRecord() {
        return newRecord(entity());
    }

    /** A new record of this form's fields under another entity (a list page's record). */
    public DynamicObject newRecord(String entity) {
        DynamicObject record = new DynamicObject(new DynamicObjectType(entity));
        record.set("id", 0L);
        for (String name : fields().keySet()) {
            record.set(name, newValue(name));
        }
        return record;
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
