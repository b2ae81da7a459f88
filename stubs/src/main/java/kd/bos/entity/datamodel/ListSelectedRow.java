/*
 * Stand-in for the platform's selected list row (kd.bos): its pk.
 */
package kd.bos.entity.datamodel;

/**
 * Holds a selected list row's primary key, name, bill status and row key as plain settable fields.
 */
public class ListSelectedRow {

    private Object primaryKeyValue;
    private String name;
    private String billStatus;
    private int rowKey;

    public ListSelectedRow() {
    }

    public void setPrimaryKeyValue(Object primaryKeyValue) {
        this.primaryKeyValue = primaryKeyValue;
    }

    public ListSelectedRow(Object primaryKeyValue) {
        this.primaryKeyValue = primaryKeyValue;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBillStatus() {
        return billStatus;
    }

    public void setBillStatus(String billStatus) {
        this.billStatus = billStatus;
    }

    public int getRowKey() {
        return rowKey;
    }

    public void setRowKey(int rowKey) {
        this.rowKey = rowKey;
    }

    public Object getPrimaryKeyValue() {
        return primaryKeyValue;
    }
}
