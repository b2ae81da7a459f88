/*
 * Stand-in for the sibling HR platform app's list with an admin-org tree (kd.hr.hbp): a click on
 * an org filters the list by the org (and, with "include children", the orgs below it) through
 * buildNodeClickFilter, on the property that getListPermProKey names; ticking "include children"
 * loads the list again; its filter button opens the tree's filter dialog.
 */
package kd.hr.hbp.formplugin.web.org.template;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.entity.datamodel.events.PropertyChangedArgs;

import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.IListView;
import kd.bos.list.events.BuildTreeListFilterEvent;
import kd.bos.list.plugin.StandardTreeListPlugin;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.org.model.OrgTreeModel;

public class AdminOrgTreeListTemplate extends StandardTreeListPlugin {

    private final OrgTreeModel orgTreeModel;
    private boolean includeChild;

    public AdminOrgTreeListTemplate(OrgTreeModel orgTreeModel) {
        this.orgTreeModel = orgTreeModel;
    }

    /** Whether the list's permission asks whether its entity ignores data rules. */
    protected boolean isCheckIgnoreConfig() {
        return true;
    }

    /** The list's property holding the admin org, which org permissions and node clicks filter on. */
    protected String getListPermProKey() {
        return "adminorg";
    }

    /** The plugin listens to the tree's filter button. */
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        addClickListeners("btntreefilter");
    }

    /** Ticking "include children" (chkincludechild) loads the list again with the orgs below. */
    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        if ("chkincludechild".equals(e.getProperty().getName())) {
            setInCludeChild((Boolean) getModel().getValue("chkincludechild"));
            ((IListView) getView()).getTreeListView().refresh();
        }
    }

    public void setInCludeChild(Boolean includeChild) {
        this.includeChild = Boolean.TRUE.equals(includeChild);
    }

    /** The org clicked, and the orgs below it when children are included; none before a click. */
    protected List<Long> getAllOrgBoIdList() {
        Object nodeId = getTreeModel().getCurrentNodeId();
        return nodeId == null ? new ArrayList<>() : orgTreeModel.getOrgIds(Long.parseLong(nodeId.toString()), includeChild);
    }

    protected QFilter buildNodeClickFilter(BuildTreeListFilterEvent event) {
        return new QFilter(getListPermProKey(), "in", getAllOrgBoIdList());
    }

    @Override
    public void setFilter(SetFilterEvent e) {
        super.setFilter(e);
        Object nodeId = getTreeModel().getCurrentNodeId();
        if (nodeId != null) {
            QFilter nodeFilter = buildNodeClickFilter(new BuildTreeListFilterEvent(this, nodeId));
            if (nodeFilter != null) {
                e.getQFilters().add(nodeFilter);
            }
        }
    }

    /** The tree's filter dialog, shown as a modal page of the list. */
    protected FormShowParameter showAdminOrgTreeFilterDialog() {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("hbp_orgtreelistfilter");
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        return parameter;
    }
}
