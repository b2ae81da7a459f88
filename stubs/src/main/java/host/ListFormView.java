/*
 * Part of the host runner (stand-in for the platform's list view): a view that shows the store's
 * records of a bill form, with the filters its plugins set, and the rows the runner's select picks.
 */
package host;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.list.ListView;

public class ListFormView extends FormView implements ListView {

    final List<DynamicObject> rows = new ArrayList<>();
    ListSelectedRowCollection selected = new ListSelectedRowCollection();
    final List<String> columns = new ArrayList<>();
    /** The filter panel's filters by field: its columns' defaults, then what a search set. */
    final java.util.Map<String, kd.bos.orm.query.QFilter> panel = new java.util.LinkedHashMap<>();

    ListFormView(ListShowParameter parameter, FormModel model, FormView parent, List<String> notes, Operations operations) {
        super(parameter, model, parent, notes, operations);
    }

    public String getBillFormId() {
        return ((ListShowParameter) parameter).getBillFormId();
    }

    @Override
    String operationsFormId() {
        return getBillFormId();
    }

    /** The row last clicked (a hyperlink), else the first selected. */
    Object focus;

    public Object getFocusRowPkId() {
        return focus != null ? focus : selected.isEmpty() ? null : selected.get(0).getPrimaryKeyValue();
    }

    /** The stored records of the selected rows, which an operation on the list runs on. */
    DynamicObject[] selectedRecords() {
        List<DynamicObject> records = new ArrayList<>();
        for (Object pk : selected.getPrimaryKeyValues()) {
            DynamicObject stored = Store.get().byId(pk);
            if (stored != null) {
                records.add(Store.copy(stored));
            }
        }
        return records.toArray(new DynamicObject[0]);
    }

    public ListSelectedRowCollection getSelectedRows() {
        return selected;
    }

    /** The list's selection, as its list control puts it. */
    public void select(ListSelectedRowCollection rows) {
        selected = rows;
    }

    public ListSelectedRowCollection getCurrentListAllRowCollection() {
        ListSelectedRowCollection all = new ListSelectedRowCollection();
        rows.forEach(row -> all.add(row(row, getBillFormId())));
        return all;
    }

    /** A row of the list of a bill form: its bill status is read from the field the form's metadata names. */
    static ListSelectedRow row(DynamicObject record, String billFormId) {
        ListSelectedRow row = new ListSelectedRow(record.getPkValue());
        row.setName(record.getString("name"));
        String status = Metadata.of(billFormId).billStatus();
        row.setBillStatus(status == null ? null : record.getString(status));
        return row;
    }

    public void refresh() {
        note("list refreshed");
    }

    /** The tree beside the list: refreshing it runs the list's filters and prints its rows again. */
    public kd.bos.list.ITreeListView getTreeListView() {
        return () -> Events.load(this);
    }

    public void setNeedRefreshTree(boolean needRefreshTree) {
    }
}
