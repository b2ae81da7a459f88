/*
 * Part of the host runner (stand-in for the platform's data model): it wraps the record being
 * edited and fires propertyChanged on the plugins when a value changes. Entry rows carry seq 1..n;
 * a text set on a multi-language field of the form's metadata becomes a multi-language value. A
 * whole number set on a link field (its base entity in the metadata, or a link held), or read
 * where the store holds a record of that id, is taken as a link to it; other numbers stay numbers.
 * A yyyy-MM-dd text is a date.
 */
package host;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.AfterAddRowEventArgs;
import kd.bos.entity.datamodel.events.AfterDeleteRowEventArgs;
import kd.bos.entity.datamodel.events.BeforeDeleteRowEventArgs;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.datamodel.events.RowDataEntity;
import kd.bos.form.plugin.AbstractFormPlugin;

public class FormModel extends kd.bos.mvc.base.BaseModel implements IDataModel {

    private DynamicObject data;
    final List<AbstractFormPlugin> plugins = new ArrayList<>();
    /** The form's metadata (its fields). */
    Metadata metadata = Metadata.of(null);
    /** The view's states, whose cells' (FIELD[ROW].WHAT) move with their rows. */
    Map<String, String> states = new java.util.HashMap<>();

    FormModel(DynamicObject data) {
        setDataEntity(data);
    }

    public DynamicObject getDataEntity() {
        return data;
    }

    public DynamicObject getDataEntity(boolean includeEntry) {
        return data;
    }

    void setDataEntity(DynamicObject data) {
        this.data = data;
        if (data != null) {
            data.getValues().values().stream().filter(v -> v instanceof DynamicObjectCollection).forEach(v -> seq((DynamicObjectCollection) v));
        }
    }

    /** The rows numbered as the page loaded, in the order its plugins left them to be shown, are numbered again: their seq is their place, where cells' states are set. */
    void numberShownRows() {
        data.getValues().values().stream().filter(v -> v instanceof DynamicObjectCollection && ((DynamicObjectCollection) v).stream().anyMatch(row -> row.containsProperty("seq")))
                .forEach(v -> seq((DynamicObjectCollection) v));
    }

    /** Numbers the entry rows 1..n, as the platform keeps their seq. */
    private static void seq(DynamicObjectCollection rows) {
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).set("seq", i + 1);
        }
    }

    /** A value as the field takes it: a text on a multi-language field is that field's text; a number is a link only on a link field (the metadata's base entity, or a link held). */
    private Object typed(String key, Object value, Object old) {
        if (value instanceof Number && metadata.field(key, "entity") == null && !(old instanceof DynamicObject)) {
            return value;
        }
        return value instanceof String && Boolean.TRUE.equals(metadata.field(key, "multilang")) ? Metadata.text((String) value) : link(key, value);
    }

    /** A number that is the id of a stored record, read as that record (not under an x_id name, which is the id itself); ids given as an array (a multi-choice base-data field) become rows linking them as fbasedataid. */
    static Object link(String key, Object value) {
        if (value instanceof Object[]) {
            DynamicObjectCollection rows = new DynamicObjectCollection(new kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType(key), null);
            for (Object id : (Object[]) value) {
                DynamicObject row = new DynamicObject(rows.getDynamicObjectType());
                row.set("fbasedataid", link("fbasedataid", id));
                rows.add(row);
            }
            return rows;
        }
        if ((value instanceof Long || value instanceof Integer) && !"id".equalsIgnoreCase(key) && !"boid".equalsIgnoreCase(key) && !key.toLowerCase().endsWith("_id")) {
            DynamicObject stored = Store.get().byId(value);
            return stored == null ? value : Store.copy(stored);
        }
        // a yyyy-MM-dd text set on a field is a date, as the platform's date field takes it
        if (value instanceof String && Store.parseDate((String) value) != null) {
            return Store.parseDate((String) value);
        }
        return value;
    }

    public Object getValue(String key) {
        return link(key, data.get(key));
    }

    public Object getValue(String key, int row) {
        DynamicObject rowData = row(key, row);
        return rowData == null ? null : link(key, rowData.get(key));
    }

    /** The entry row holding the field: of its entry in the metadata, else of the entry whose rows have it, else of the only entry. */
    DynamicObject row(String key, int row) {
        DynamicObjectCollection rows = entryOf(key);
        return rows == null || row < 0 || row >= rows.size() ? null : rows.get(row);
    }

    /** The key of the entry whose rows hold the field (as entryOf finds it), or null. */
    String entryKeyOf(String key) {
        DynamicObjectCollection rows = entryOf(key);
        for (Map.Entry<String, Object> value : data.getValues().entrySet()) {
            if (value.getValue() == rows) {
                return value.getKey();
            }
        }
        return null;
    }

    DynamicObjectCollection entryOf(String key) {
        Object declared = metadata.field(key, "entry");
        if (declared != null) {
            return data.getDynamicObjectCollection(declared.toString());
        }
        List<DynamicObjectCollection> entries = new ArrayList<>();
        for (Map.Entry<String, Object> value : data.getValues().entrySet()) {
            if (value.getValue() instanceof DynamicObjectCollection) {
                DynamicObjectCollection rows = (DynamicObjectCollection) value.getValue();
                if (rows.stream().anyMatch(r -> r.containsProperty(key))) {
                    return rows;
                }
                entries.add(rows);
            }
        }
        return entries.size() == 1 ? entries.get(0) : data.getDynamicObjectCollection("entryentity");
    }

    public void setValue(String key, Object value) {
        Object old = data.get(key);
        data.set(key, typed(key, value, old));
        changed(key, -1, old, data);
    }

    public void setValue(String key, Object value, int row) {
        if (row < 0) {
            setValue(key, value);
            return;
        }
        DynamicObject rowData = row(key, row);
        if (rowData == null) {
            throw new IllegalArgumentException("no row " + row + " for " + key);
        }
        Object old = rowData.get(key);
        rowData.set(key, typed(key, value, old));
        changed(key, row, old, rowData);
    }

    /** Entry rows added or deleted, or a change the form declared, since the record was bound or saved. */
    private boolean changed;

    public void setDataChanged(boolean changed) {
        this.changed = changed;
        if (!changed && data != null) {
            data.getDataEntityState().clear();
        }
    }

    /** Whether the record holds changes not saved: a changed property whose biz-changed flag stands, or rows added or deleted. */
    public boolean isDataChanged() {
        return changed || data.getDataEntityState().isChanged();
    }

    private void changed(String key, int row, Object old, DynamicObject record) {
        Object now = record.get(key);
        if (isInit() || (old == null ? now == null : old.equals(now))) {
            return;
        }
        if (row < 0) {
            data.getDataEntityState().setBizChanged(new ArrayList<>(data.getValues().keySet()).indexOf(DynamicObject.key(key)), true);
        } else {
            changed = true;
        }
        PropertyChangedArgs args = new PropertyChangedArgs(DynamicObject.key(key), new ChangeData(row, now, old, record));
        for (AbstractFormPlugin plugin : plugins) {
            plugin.propertyChanged(args);
        }
    }

    public DynamicObjectCollection getEntryEntity(String entryKey) {
        return data.getDynamicObjectCollection(entryKey);
    }

    public int getEntryRowCount(String entryKey) {
        return getEntryEntity(entryKey).size();
    }

    public int createNewEntryRow(String entryKey) {
        DynamicObjectCollection rows = getEntryEntity(entryKey);
        DynamicObject row = rows.addNew();
        metadata.newRow(entryKey, row);
        seq(rows);
        // a row made between beginInit and endInit (the form's own setup) is no change
        changed |= !isInit();
        AfterAddRowEventArgs args = new AfterAddRowEventArgs(DynamicObject.key(entryKey), new RowDataEntity(rows.size() - 1, row));
        for (AbstractFormPlugin plugin : plugins) {
            plugin.afterAddRow(args);
        }
        return rows.size() - 1;
    }

    public void insertEntryRow(String entryKey, int rowIndex) {
        DynamicObjectCollection rows = getEntryEntity(entryKey);
        DynamicObject row = new DynamicObject(rows.getDynamicObjectType());
        rows.add(rowIndex, row);
        metadata.newRow(entryKey, row);
        seq(rows);
        moveCells(entryKey, rowIndex, 1);
        changed = true;
        AfterAddRowEventArgs args = new AfterAddRowEventArgs(DynamicObject.key(entryKey), new RowDataEntity(rowIndex, row));
        for (AbstractFormPlugin plugin : plugins) {
            plugin.afterAddRow(args);
        }
    }

    public void deleteEntryRows(String entryKey, int[] rowIndexes) {
        BeforeDeleteRowEventArgs before = new BeforeDeleteRowEventArgs(DynamicObject.key(entryKey), rowIndexes);
        for (AbstractFormPlugin plugin : plugins) {
            plugin.beforeDeleteRow(before);
        }
        if (before.isCancel()) {
            return;
        }
        DynamicObjectCollection rows = getEntryEntity(entryKey);
        int[] sorted = rowIndexes.clone();
        Arrays.sort(sorted);
        for (int i = sorted.length - 1; i >= 0; i--) {
            rows.remove(sorted[i]);
            moveCells(entryKey, sorted[i], -1);
        }
        seq(rows);
        changed |= sorted.length > 0;
        AfterDeleteRowEventArgs after = new AfterDeleteRowEventArgs(DynamicObject.key(entryKey), rowIndexes);
        for (AbstractFormPlugin plugin : plugins) {
            plugin.afterDeleteRow(after);
        }
    }

    /** A cell's state key: FIELD[ROW].WHAT. */
    private static final java.util.regex.Pattern CELL = java.util.regex.Pattern.compile("(.+)\\[(\\d+)](\\..+)");

    /** The states of the entry's cells from ROW on move by SHIFT rows (1: a row inserted there; -1: that row deleted, its own states gone). */
    private void moveCells(String entryKey, int row, int shift) {
        placeCells(entryKey, at -> at < row ? at : shift > 0 ? at + shift : at > row ? at - 1 : -1);
    }

    /** The states of the entry's cells go to the rows PLACE gives (-1: gone). */
    private void placeCells(String entryKey, java.util.function.IntUnaryOperator place) {
        Map<String, String> moved = new java.util.LinkedHashMap<>();
        states.entrySet().removeIf(state -> {
            java.util.regex.Matcher cell = CELL.matcher(state.getKey());
            if (!cell.matches() || !DynamicObject.key(entryKey).equals(DynamicObject.key(String.valueOf(metadata.field(cell.group(1), "entry"))))) {
                return false;
            }
            int at = place.applyAsInt(Integer.parseInt(cell.group(2)));
            if (at >= 0) {
                moved.put(cell.group(1) + "[" + at + "]" + cell.group(3), state.getValue());
            }
            return true;
        });
        states.putAll(moved);
    }

    /** A plugin hands back an entry it re-sorted: its cells' states follow their rows (a row's seq is still its place before), then the rows are numbered again. */
    @Override
    public void updateEntryCache(DynamicObjectCollection rows) {
        getDataEntity().getValues().forEach((entryKey, value) -> {
            if (value == rows) {
                Map<Integer, Integer> places = new java.util.HashMap<>();
                for (int i = 0; i < rows.size(); i++) {
                    places.put(rows.get(i).getInt("seq") - 1, i);
                }
                placeCells(entryKey, at -> places.getOrDefault(at, at));
                seq(rows);
            }
        });
    }

    public void deleteEntryRow(String entryKey, int rowIndex) {
        deleteEntryRows(entryKey, new int[]{rowIndex});
    }
}
