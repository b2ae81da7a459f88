/*
 * Stand-in for the platform's before-row-delete event (kd.bos): the entry, the row indexes, and whether it is cancelled.
 */
package kd.bos.entity.datamodel.events;

import kd.bos.dataentity.metadata.IDataEntityProperty;

public class BeforeDeleteRowEventArgs {

    private final IDataEntityProperty entryProp;
    private final int[] rowIndexs;
    private boolean cancel;

    public BeforeDeleteRowEventArgs(String entryKey, int[] rowIndexs) {
        this.entryProp = () -> entryKey;
        this.rowIndexs = rowIndexs;
    }

    public IDataEntityProperty getEntryProp() {
        return entryProp;
    }

    public int[] getRowIndexs() {
        return rowIndexs;
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }
}
