/*
 * Stand-in for the platform's data set (kd.bos): rows of one layout, held in memory.
 */
package kd.bos.algo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DataSet implements Iterable<Row> {

    private final RowMeta rowMeta;
    private final List<Row> rows = new ArrayList<>();

    DataSet(RowMeta rowMeta, Iterable<Object[]> values) {
        this.rowMeta = rowMeta;
        values.forEach(row -> rows.add(new Row(row)));
    }

    public RowMeta getRowMeta() {
        return rowMeta;
    }

    public Iterator<Row> iterator() {
        return rows.iterator();
    }
}
