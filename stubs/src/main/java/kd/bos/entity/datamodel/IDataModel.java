/*
 * Stand-in for the platform's data model of a form (kd.bos): the record being edited. The runner's model implements it.
 */
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public interface IDataModel {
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
}
