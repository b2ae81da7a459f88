/*
 * Stand-in for the platform's event before a list's data provider is made (kd.bos): a plugin may give its own.
 */
package kd.bos.form.events;

import kd.bos.mvc.list.ListDataProvider;

public class BeforeCreateListDataProviderArgs {

    private final Object source;
    private ListDataProvider listDataProvider;

    public BeforeCreateListDataProviderArgs(Object source) {
        this.source = source;
    }

    public Object getSource() {
        return source;
    }

    public ListDataProvider getListDataProvider() {
        return listDataProvider;
    }

    public void setListDataProvider(ListDataProvider listDataProvider) {
        this.listDataProvider = listDataProvider;
    }
}
