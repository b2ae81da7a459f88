/*
 * Stand-in for the platform's parameters of a list to show (kd.bos).
 */
package kd.bos.list;

import kd.bos.form.FormShowParameter;

public class ListShowParameter extends FormShowParameter {

    private String billFormId;
    private String appId;
    private boolean lookUp;
    private boolean multiSelect;
    private boolean showTitle = true;
    private Object[] selectedRows;
    private Object selectedRow;
    private ListFilterParameter listFilterParameter = new ListFilterParameter();

    public String getBillFormId() {
        return billFormId;
    }

    public void setBillFormId(String billFormId) {
        this.billFormId = billFormId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public boolean isLookUp() {
        return lookUp;
    }

    public void setLookUp(boolean lookUp) {
        this.lookUp = lookUp;
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    /** The row the list opens with selected. */
    public void setSelectedRow(Object selectedRow) {
        this.selectedRow = selectedRow;
    }

    public Object getSelectedRow() {
        return selectedRow;
    }

    public ListFilterParameter getListFilterParameter() {
        return listFilterParameter;
    }

    public void setListFilterParameter(ListFilterParameter listFilterParameter) {
        this.listFilterParameter = listFilterParameter;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    /** The rows the list opens with selected. */
    public void setSelectedRows(Object[] selectedRows) {
        this.selectedRows = selectedRows;
    }

    public Object[] getSelectedRows() {
        return selectedRows;
    }
}
