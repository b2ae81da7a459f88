/*
 * Stand-in for the platform's form data model (kd.bos): between beginInit and endInit values are
 * set without change events; new entry rows can be made in a batch. The runner's model extends it.
 */
package kd.bos.entity.datamodel;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObjectCollection;

public abstract class AbstractFormDataModel implements IDataModel {

    private boolean init;

    public void beginInit() {
        init = true;
    }

    public void endInit() {
        init = false;
    }

    public boolean isInit() {
        return init;
    }

    private final Map<String, Integer> currentRows = new java.util.HashMap<>();

    /** The entry's current row: the one last selected in its grid, 0 before any is. */
    public int getEntryCurrentRowIndex(String entryKey) {
        return currentRows.getOrDefault(entryKey, 0);
    }

    public void setEntryCurrentRowIndex(String entryKey, int row) {
        currentRows.put(entryKey, row);
    }

    public DynamicObjectCollection getEntityEntity(String entryKey) {
        return getEntryEntity(entryKey);
    }

    public int[] batchCreateNewEntryRow(String entryKey, TableValueSetter values) {
        int[] rows = new int[values.getRows().size()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = createNewEntryRow(entryKey);
            for (Map.Entry<String, Object> value : values.getRows().get(i).entrySet()) {
                setValue(value.getKey(), value.getValue(), rows[i]);
            }
        }
        return rows;
    }
}
