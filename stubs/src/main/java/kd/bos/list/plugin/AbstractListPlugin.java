/*
 * Stand-in for the platform's list plugin (kd.bos): the list events the runner fires on it (none does anything here).
 */
package kd.bos.list.plugin;

import kd.bos.entity.datamodel.events.BeforePackageDataEvent;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.FilterContainerSearchClickArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.events.BeforeShowBillFormEvent;
import kd.bos.list.events.ListRowClickListener;

/**
 * A form plugin with empty list event handlers; its row getters cast the view to IListView, so
 * they throw ClassCastException when the view is not a list view.
 */
public abstract class AbstractListPlugin extends AbstractFormPlugin implements ListRowClickListener {

    public void filterContainerInit(FilterContainerInitArgs e) {
    }

    public void filterContainerSearchClick(FilterContainerSearchClickArgs e) {
    }

    public void filterContainerBeforeF7Select(BeforeFilterF7SelectEvent e) {
    }

    public void setFilter(SetFilterEvent e) {
    }

    public void beforeCreateListColumns(BeforeCreateListColumnsArgs e) {
    }

    public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs e) {
    }

    public void beforePackageData(BeforePackageDataEvent e) {
    }

    public void billListHyperLinkClick(HyperLinkClickArgs e) {
    }

    public void beforeShowBill(BeforeShowBillFormEvent e) {
    }

    public Object getFocusRowPkId() {
        return ((kd.bos.list.IListView) getView()).getFocusRowPkId();
    }

    public kd.bos.entity.datamodel.ListSelectedRowCollection getCurrentListAllRowCollection() {
        return ((kd.bos.list.IListView) getView()).getCurrentListAllRowCollection();
    }

    /** The rows selected in the list. */
    public kd.bos.entity.datamodel.ListSelectedRowCollection getSelectedRows() {
        return ((kd.bos.list.IListView) getView()).getSelectedRows();
    }
}
