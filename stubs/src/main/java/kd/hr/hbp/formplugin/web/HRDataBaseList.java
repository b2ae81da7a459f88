/*
 * Stand-in for the sibling HR platform app's base-data list plugin (kd.hr.hbp).
 */
package kd.hr.hbp.formplugin.web;

import kd.bos.list.plugin.AbstractListPlugin;

public class HRDataBaseList extends AbstractListPlugin {

    /** Loads the list's rows again. */
    public void reload() {
        ((kd.bos.list.IListView) getView()).refresh();
    }
}
