/*
 * Stand-in for the platform's filter column of a list (kd.bos).
 */
package kd.bos.filter;

public class FilterColumn {

    private String fieldName;

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }
}
