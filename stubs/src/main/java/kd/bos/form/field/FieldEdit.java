/*
 * Stand-in for the platform's field control (kd.bos): must-input is recorded on the view; its property is the field of the same key, with the entry that holds it and its base entity (from the form's metadata, else the entity it links to).
 */
package kd.bos.form.field;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.form.control.RichTextEditor;

public class FieldEdit extends RichTextEditor {

    private boolean mustInput;

    public boolean isMustInput() {
        return mustInput;
    }

    public void setMustInput(boolean mustInput) {
        this.mustInput = mustInput;
        if (view instanceof host.FormView) {
            ((host.FormView) view).setState("mustinput", mustInput, key);
        }
    }

    public String getFieldKey() {
        return key;
    }

    public IDataEntityProperty getProperty() {
        kd.bos.entity.property.BasedataProp property = new kd.bos.entity.property.BasedataProp(key);
        property.setParent(new kd.bos.entity.property.BasedataProp(entryOf()));
        property.setBaseEntityId(linkedEntity());
        return property;
    }

    /** The field's base entity in the form's metadata, else the entity of a record the field links to (on the record or a row of its entry), or null. */
    private String linkedEntity() {
        Object base = host.Metadata.of(view.getFormShowParameter().getFormId()).field(key, "entity");
        if (base != null) {
            return base.toString();
        }
        kd.bos.dataentity.entity.DynamicObject record = view.getModel().getDataEntity();
        java.util.List<kd.bos.dataentity.entity.DynamicObject> holders = new java.util.ArrayList<>();
        holders.add(record);
        if (record.get(entryOf()) instanceof kd.bos.dataentity.entity.DynamicObjectCollection) {
            holders.addAll(record.getDynamicObjectCollection(entryOf()));
        }
        for (kd.bos.dataentity.entity.DynamicObject holder : holders) {
            Object value = holder.get(key);
            value = value instanceof Number ? host.Store.get().byId(value) : value;
            if (value instanceof kd.bos.dataentity.entity.DynamicObject) {
                return ((kd.bos.dataentity.entity.DynamicObject) value).getDataEntityType().getName();
            }
        }
        return null;
    }

    /** The entry whose rows hold the field; with no metadata, when no row holds it yet, the record's only entry, else "entryentity". */
    private String entryOf() {
        Object declared = host.Metadata.of(view.getFormShowParameter().getFormId()).field(key, "entry");
        if (declared != null) {
            return declared.toString();
        }
        java.util.List<String> entries = new java.util.ArrayList<>();
        for (java.util.Map.Entry<String, Object> value : view.getModel().getDataEntity().getValues().entrySet()) {
            if (value.getValue() instanceof kd.bos.dataentity.entity.DynamicObjectCollection) {
                if (((java.util.List<kd.bos.dataentity.entity.DynamicObject>) value.getValue()).stream().anyMatch(row -> row.containsProperty(key))) {
                    return value.getKey();
                }
                entries.add(value.getKey());
            }
        }
        return entries.size() == 1 ? entries.get(0) : "entryentity";
    }
}
