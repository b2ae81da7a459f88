/*
 * Stand-in for the platform's grid (kd.bos): hyperlink listeners, and the grid state.
 */
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.ext.hr.metadata.edit.PersonEdit;
import kd.bos.form.events.HyperLinkClickListener;

public class AbstractGrid extends PersonEdit {

    private final List<HyperLinkClickListener> hyperListeners = new ArrayList<>();

    public void addHyperClickListener(HyperLinkClickListener listener) {
        hyperListeners.add(listener);
    }

    public List<HyperLinkClickListener> getHyperClickListeners() {
        return hyperListeners;
    }

    public static class GridState {
        private int[] selectedRows = new int[0];

        public int[] getSelectedRows() {
            return selectedRows;
        }

        public void setSelectedRows(int[] selectedRows) {
            this.selectedRows = selectedRows;
        }
    }
}
