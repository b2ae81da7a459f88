/*
 * Stand-in for the platform's list column (kd.bos): its field key and whether it is fixed; printed as the key (+ "(fixed)").
 */
package kd.bos.list;

public class ListColumn implements IListColumn {

    private final String listFieldKey;
    private boolean fixed;

    public ListColumn(String listFieldKey) {
        this.listFieldKey = listFieldKey;
    }

    public String getListFieldKey() {
        return listFieldKey;
    }

    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    @Override
    public String toString() {
        return listFieldKey + (fixed ? " (fixed)" : "");
    }
}
