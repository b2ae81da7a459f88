/*
 * Stand-in for the platform's row layout of a data set (kd.bos): its fields in order.
 */
package kd.bos.algo;

public class RowMeta {

    private final Field[] fields;

    public RowMeta(Field[] fields) {
        this.fields = fields;
    }

    public Field[] getFields() {
        return fields;
    }
}
