/*
 * Stand-in for the platform's list grid (kd.bos): hiding its pager is recorded on the view.
 */
package kd.bos.list;

public class ListGridView extends BillList {

    public void setPaginationHide(boolean hide) {
        if (view instanceof host.FormView) {
            ((host.FormView) view).setState("paginationhide", hide, key);
        }
    }
}
