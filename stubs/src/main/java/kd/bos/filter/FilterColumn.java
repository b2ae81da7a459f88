/*
 * Stand-in for the platform's filter column of a list (kd.bos).
 */
package kd.bos.filter;

public class FilterColumn {

    private String fieldName;
    private Object[] defaultValues;

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    /** The values the column's filter starts with. */
    public Object[] getDefaultValues() {
        return defaultValues;
    }

    public void setDefaultValues(Object... defaultValues) {
        this.defaultValues = defaultValues;
    }
}
