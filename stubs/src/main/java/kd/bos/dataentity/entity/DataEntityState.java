/*
 * Stand-in for the platform's change state of a record (kd.bos): which properties, by ordinal
 * (their place among the record's properties), count as changed by the user.
 */
package kd.bos.dataentity.entity;

import java.util.BitSet;

public class DataEntityState {

    private final BitSet bizChanged = new BitSet();

    public void setBizChanged(int ordinal, boolean changed) {
        if (ordinal >= 0) {
            bizChanged.set(ordinal, changed);
        }
    }

    /** Whether a property counts as changed. */
    public boolean isChanged() {
        return !bizChanged.isEmpty();
    }

    public void clear() {
        bizChanged.clear();
    }
}
