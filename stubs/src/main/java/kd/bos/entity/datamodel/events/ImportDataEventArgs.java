/*
 * Stand-in for the platform's event of an imported row (kd.bos): whether the row is refused, and why.
 */
package kd.bos.entity.datamodel.events;

import java.util.ArrayList;
import java.util.List;

public class ImportDataEventArgs {

    private boolean cancel;
    private final List<String> cancelMessages = new ArrayList<>();

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    /** A message for the row (rowIndex) and field (subRowIndex -1 for the head). */
    public void addCancelMessage(int rowIndex, int subRowIndex, String message) {
        cancelMessages.add(message);
    }

    public List<String> getCancelMessages() {
        return cancelMessages;
    }
}
