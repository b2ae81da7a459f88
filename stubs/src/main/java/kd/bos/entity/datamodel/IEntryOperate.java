/*
 * Stand-in for the platform's entry operations of a data model (kd.bos): a row of an entry.
 */
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObject;

public interface IEntryOperate {
    DynamicObject getEntryRowEntity(String entryKey, int row);

    void setEntryCurrentRowIndex(String entryKey, int row);
}
