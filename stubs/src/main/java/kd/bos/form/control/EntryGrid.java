/*
 * Stand-in for the platform's entry grid (kd.bos): cell and row click listeners, the selected rows (the runner's select) and the page shown.
 */
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.events.CellClickListener;
import kd.bos.form.control.events.RowClickEventListener;

public class EntryGrid extends AbstractGrid {

    private final List<CellClickListener> cellClickListeners = new ArrayList<>();
    private final List<RowClickEventListener> rowClickListeners = new ArrayList<>();
    private int[] selectRows = new int[0];

    public void addCellClickListener(CellClickListener listener) {
        cellClickListeners.add(listener);
    }

    public List<CellClickListener> getCellClickListeners() {
        return cellClickListeners;
    }

    public void addRowClickListener(RowClickEventListener listener) {
        rowClickListeners.add(listener);
    }

    public List<RowClickEventListener> getRowClickListeners() {
        return rowClickListeners;
    }

    public int[] getSelectRows() {
        return selectRows;
    }

    public void selectRows(int[] rows) {
        this.selectRows = rows;
    }

    /**
     * Empty in this stub, so the index is ignored; the platform's entry grid shows that page.
     */
    public void setPageIndex(int pageIndex) {
    }
}
