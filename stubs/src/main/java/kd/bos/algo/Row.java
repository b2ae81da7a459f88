/*
 * Stand-in for the platform's row of a data set (kd.bos): its values, by field index.
 */
package kd.bos.algo;

public class Row {

    private final Object[] values;

    public Row(Object[] values) {
        this.values = values;
    }

    public Object get(int index) {
        return values[index];
    }

    public Long getLong(int index) {
        Object value = values[index];
        return value == null ? null : ((Number) value).longValue();
    }
}
