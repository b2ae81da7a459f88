/*
 * Stand-in for the platform's after-F7 event (kd.bos): the rows picked and the entry row.
 */
package kd.bos.form.field.events;

import java.util.EventObject;

import kd.bos.entity.datamodel.ListSelectedRowCollection;

/**
 * Event fixing at construction the picked F7 rows and the entry row index.
 */
public class AfterF7SelectEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final ListSelectedRowCollection rows;
    private final int currentRowIndex;

    public AfterF7SelectEvent(Object source, ListSelectedRowCollection rows, int currentRowIndex) {
        super(source);
        this.rows = rows;
        this.currentRowIndex = currentRowIndex;
    }

    public ListSelectedRowCollection getListSelectedRowCollection() {
        return rows;
    }

    public int getCurrentRowIndex() {
        return currentRowIndex;
    }
}
