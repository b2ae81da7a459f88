/*
 * Stand-in for the platform's input of a data set (kd.bos): a layout and its rows.
 */
package kd.bos.algo;

public interface Input {

    RowMeta getRowMeta();

    Iterable<Object[]> getRows();
}
