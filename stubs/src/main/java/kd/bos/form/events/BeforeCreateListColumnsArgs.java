/*
 * Stand-in for the platform's event before a list's columns are made (kd.bos): the columns.
 */
package kd.bos.form.events;

import java.util.ArrayList;
import java.util.List;

import kd.bos.list.IListColumn;

public class BeforeCreateListColumnsArgs {

    private final List<IListColumn> listColumns = new ArrayList<>();

    public List<IListColumn> getListColumns() {
        return listColumns;
    }
}
