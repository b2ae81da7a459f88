/*
 * Stand-in for the platform's one change of a field (kd.bos): row, old and new value, and the record changed.
 */
package kd.bos.entity.datamodel.events;

import kd.bos.dataentity.entity.DynamicObject;

public class ChangeData {

    private final int rowIndex;
    private final Object newValue;
    private final Object oldValue;
    private final DynamicObject dataEntity;

    public ChangeData(int rowIndex, Object newValue, Object oldValue, DynamicObject dataEntity) {
        this.rowIndex = rowIndex;
        this.newValue = newValue;
        this.oldValue = oldValue;
        this.dataEntity = dataEntity;
    }

    public int getRowIndex() {
        return rowIndex;
    }

    public Object getNewValue() {
        return newValue;
    }

    public Object getOldValue() {
        return oldValue;
    }

    public DynamicObject getDataEntity() {
        return dataEntity;
    }
}
