/*
 * Stand-in for the platform's before-F7 event (kd.bos): the list it would open, the row, and how it was asked for.
 */
package kd.bos.form.field.events;

import kd.bos.form.FormShowParameter;

public class BeforeF7SelectEvent extends java.util.EventObject {

    private final Object source;
    private final String fieldKey;
    private final int row;
    private final FormShowParameter formShowParameter;
    private final String sourceMethod;
    private boolean cancel;
    private java.util.List<kd.bos.orm.query.QFilter> customQFilters = new java.util.ArrayList<>();

    public BeforeF7SelectEvent(Object source, String fieldKey, int row, FormShowParameter formShowParameter, String sourceMethod) {
        super(source);
        this.source = source;
        this.fieldKey = fieldKey;
        this.row = row;
        this.formShowParameter = formShowParameter;
        this.sourceMethod = sourceMethod;
    }

    public Object getSource() {
        return source;
    }

    public String getFieldKey() {
        return fieldKey;
    }

    public int getRow() {
        return row;
    }

    public FormShowParameter getFormShowParameter() {
        return formShowParameter;
    }

    public String getSourceMethod() {
        return sourceMethod;
    }

    /** The field's property: that of the field control the event comes from (its base entity from the form's metadata). */
    public kd.bos.dataentity.metadata.IDataEntityProperty getProperty() {
        return source instanceof kd.bos.form.field.FieldEdit ? ((kd.bos.form.field.FieldEdit) source).getProperty() : new kd.bos.entity.property.BasedataProp(fieldKey);
    }

    public java.util.List<kd.bos.orm.query.QFilter> getCustomQFilters() {
        return customQFilters;
    }

    public void setCustomQFilters(java.util.List<kd.bos.orm.query.QFilter> customQFilters) {
        this.customQFilters = customQFilters;
    }

    public void addCustomQFilter(kd.bos.orm.query.QFilter filter) {
        customQFilters.add(filter);
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }
}
