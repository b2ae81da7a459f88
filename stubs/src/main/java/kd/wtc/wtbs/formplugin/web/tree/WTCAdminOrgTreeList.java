/*
 * Stand-in for the sibling attendance app's list with an admin-org tree (kd.wtc.wtbs): a click on
 * an org filters the list to records whose filter property (setFilterPropertyName) is the org or
 * an org below it (haos_adminorgstruct), and by the plugin's own getCustomQFilter.
 */
package kd.wtc.wtbs.formplugin.web.tree;

import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.plugin.StandardTreeListPlugin;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.org.model.OrgTreeModel;

public class WTCAdminOrgTreeList extends StandardTreeListPlugin {

    private final OrgTreeModel orgTreeModel = new OrgTreeModel("haos_adminorgstruct", "haos_adminorgdetail", Boolean.TRUE, Boolean.TRUE, false);
    private String filterPropertyName = "adminorg.id";

    public void setFilterPropertyName(String filterPropertyName) {
        this.filterPropertyName = filterPropertyName;
    }

    /** A filter of the plugin's own beside the org's: none here. */
    public QFilter getCustomQFilter() {
        return null;
    }

    @Override
    public void setFilter(SetFilterEvent e) {
        super.setFilter(e);
        Object nodeId = getTreeModel().getCurrentNodeId();
        if (nodeId != null) {
            e.getQFilters().add(new QFilter(filterPropertyName, "in", orgTreeModel.getOrgIds(Long.parseLong(nodeId.toString()), true)));
        }
        QFilter custom = getCustomQFilter();
        if (custom != null) {
            e.getQFilters().add(custom);
        }
    }
}
