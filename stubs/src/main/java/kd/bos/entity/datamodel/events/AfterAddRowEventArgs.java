/*
 * Stand-in for the platform's row-added event (kd.bos): the entry and the rows added.
 */
package kd.bos.entity.datamodel.events;

import kd.bos.dataentity.metadata.IDataEntityProperty;

public class AfterAddRowEventArgs {

    private final IDataEntityProperty entryProp;
    private final RowDataEntity[] rowDataEntities;

    public AfterAddRowEventArgs(String entryKey, RowDataEntity... rowDataEntities) {
        this.entryProp = () -> entryKey;
        this.rowDataEntities = rowDataEntities;
    }

    public IDataEntityProperty getEntryProp() {
        return entryProp;
    }

    public RowDataEntity[] getRowDataEntities() {
        return rowDataEntities;
    }
}
