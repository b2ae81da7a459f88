/*
 * Stand-in for the platform's hyperlink click on a bill list (kd.bos): the row clicked.
 */
package kd.bos.form.events;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRow;

public class BillListHyperLinkClickEvent extends HyperLinkClickEvent {

    private static final long serialVersionUID = 1L;

    private final ListSelectedRow currentRow;

    public BillListHyperLinkClickEvent(Object source, String fieldName, int rowIndex, DynamicObject rowData, ListSelectedRow currentRow) {
        super(source, fieldName, rowIndex, rowData);
        this.currentRow = currentRow;
    }

    public ListSelectedRow getCurrentRow() {
        return currentRow;
    }
}
