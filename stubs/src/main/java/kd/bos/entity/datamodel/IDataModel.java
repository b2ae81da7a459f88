/*
 * Stand-in for the platform's data model of a form (kd.bos): the record being edited. The runner's model implements it.
 */
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public interface IDataModel extends IEntryOperate {
    DynamicObject getDataEntity();

    DynamicObject getDataEntity(boolean includeEntry);

    Object getValue(String key);

    Object getValue(String key, int row);

    void setValue(String key, Object value);

    void setValue(String key, Object value, int row);

    DynamicObjectCollection getEntryEntity(String entryKey);

    void deleteEntryRows(String entryKey, int[] rows);

    void deleteEntryRow(String entryKey, int row);

    int createNewEntryRow(String entryKey);

    int getEntryRowCount(String entryKey);

    void insertEntryRow(String entryKey, int row);

    void beginInit();

    /** Adds count new rows to the entry; their indexes. */
    default int[] batchCreateNewEntryRow(String entryKey, int count) {
        int[] rows = new int[count];
        for (int i = 0; i < count; i++) {
            rows[i] = createNewEntryRow(entryKey);
        }
        return rows;
    }

    int getEntryCurrentRowIndex(String entryKey);

    void endInit();

    default void deleteEntryData(String entryKey) {
        getEntryEntity(entryKey).clear();
    }

    default DynamicObject getEntryRowEntity(String entryKey, int row) {
        return getEntryEntity(entryKey).get(row);
    }

    /** The type of the form's record: with no metadata its fields are the names the record holds. */
    default kd.bos.entity.MainEntityType getDataEntityType() {
        return new kd.bos.entity.MainEntityType(getDataEntity().getDataEntityType().getName(), getDataEntity());
    }

    /** The runner's model is not cached apart from its record, so there is nothing to write back. */
    default void updateCache() {
    }

    /** The rows given are the entry's own (the model holds no other copy); the runner's model moves their cells' states. */
    default void updateEntryCache(DynamicObjectCollection rows) {
    }

    /** A new row inserted at the index, holding the values of data when given. */
    default int createNewEntryRow(String entryKey, int row, DynamicObject data) {
        insertEntryRow(entryKey, row);
        if (data != null) {
            getEntryEntity(entryKey).get(row).getValues().putAll(data.getValues());
        }
        return row;
    }

    /** Marks the record as holding changes not saved, or as holding none (the runner's model keeps this state). */
    default void setDataChanged(boolean changed) {
    }

    /** The property of the record's type under this name, with its place in the type's property list (a field of an entry has none there). */
    default kd.bos.dataentity.metadata.IDataEntityProperty getProperty(String key) {
        kd.bos.dataentity.metadata.IDataEntityProperty property = getDataEntity().getDataEntityType().getProperties().get(key);
        return property != null ? property : () -> DynamicObject.key(key);
    }
}
