/*
 * Stand-in for the platform's bill list control (kd.bos): its selected rows (the runner's select, or rows a plugin selects: the list's selection), row-click listeners, and refreshing.
 */
package kd.bos.list;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.list.events.ListRowClickListener;

public class BillList extends F7SelectedList {

    private ListSelectedRowCollection selectedRows = new ListSelectedRowCollection();
    private final List<ListRowClickListener> rowClickListeners = new ArrayList<>();
    private boolean multi = true;

    /** The list's selection (of the list view it is on). */
    public ListSelectedRowCollection getSelectedRows() {
        return view instanceof host.ListFormView ? ((host.ListFormView) view).getSelectedRows() : selectedRows;
    }

    /** Selects these rows of the list (the list view's selection). */
    public void putSelectedRows(ListSelectedRowCollection rows) {
        selectedRows = rows;
        if (view instanceof host.ListFormView) {
            ((host.ListFormView) view).select(rows);
        }
    }

    public void clearSelection() {
        putSelectedRows(new ListSelectedRowCollection());
    }

    public void addListRowClickListener(ListRowClickListener listener) {
        rowClickListeners.add(listener);
    }

    public List<ListRowClickListener> getListRowClickListeners() {
        return rowClickListeners;
    }

    public void setMulti(boolean multi) {
        this.multi = multi;
    }

    public boolean isMulti() {
        return multi;
    }

    public void refresh() {
        if (view instanceof host.FormView) {
            ((host.FormView) view).setState("refreshed", true, key);
        }
    }

    public void refreshData() {
        refresh();
    }
}
