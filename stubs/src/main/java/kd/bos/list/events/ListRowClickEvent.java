/*
 * Stand-in for the platform's list row click event (kd.bos): the selected rows, and whether it is cancelled.
 */
package kd.bos.list.events;

import java.util.EventObject;

import kd.bos.entity.datamodel.ListSelectedRowCollection;

public class ListRowClickEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final ListSelectedRowCollection rows;
    private boolean cancel;

    public ListRowClickEvent(Object source, ListSelectedRowCollection rows) {
        super(source);
        this.rows = rows;
    }

    public ListSelectedRowCollection getListSelectedRowCollection() {
        return rows;
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }
}
