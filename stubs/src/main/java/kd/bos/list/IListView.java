/*
 * Stand-in for the platform's list view (kd.bos): the records it shows and the rows picked.
 */
package kd.bos.list;

import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.IFormView;

public interface IListView extends IFormView {
    String getBillFormId();

    Object getFocusRowPkId();

    ListSelectedRowCollection getSelectedRows();

    ListSelectedRowCollection getCurrentListAllRowCollection();

    void refresh();

    ITreeListView getTreeListView();
}
