/*
 * Stand-in for the platform's data set engine (kd.bos): it makes data sets held in memory, from a
 * builder or from inputs (their rows one after another, in the first input's layout).
 */
package kd.bos.algo;

import java.util.ArrayList;
import java.util.List;

public class Algo {

    public static Algo create(String algoKey) {
        return new Algo();
    }

    public DataSetBuilder createDataSetBuilder(RowMeta rowMeta) {
        return new DataSetBuilder(rowMeta);
    }

    public DataSet createDataSet(Input[] inputs) {
        List<Object[]> rows = new ArrayList<>();
        for (Input input : inputs) {
            input.getRows().forEach(rows::add);
        }
        return new DataSet(inputs[0].getRowMeta(), rows);
    }
}
