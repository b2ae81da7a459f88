/*
 * Stand-in for the platform's batch of new entry rows (kd.bos): the values of each row by field.
 */
package kd.bos.entity.datamodel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TableValueSetter {

    private final List<Map<String, Object>> rows = new ArrayList<>();

    public TableValueSetter(String... fields) {
    }

    public TableValueSetter addRow(Object... values) {
        rows.add(new LinkedHashMap<>());
        return this;
    }

    public void set(String field, Object value, int row) {
        while (rows.size() <= row) {
            rows.add(new LinkedHashMap<>());
        }
        rows.get(row).put(field, value);
    }

    public Object get(String field, int row) {
        return rows.get(row).get(field);
    }

    public List<Map<String, Object>> getRows() {
        return rows;
    }
}
