/*
 * Stand-in for the platform's list column (kd.bos): its field and whether it is fixed.
 */
package kd.bos.list;

public interface IListColumn {
    String getListFieldKey();

    void setFixed(boolean fixed);
}
