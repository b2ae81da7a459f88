/*
 * Drives the administrative-organization tree beside the attendance file list. Clicking a node
 * filters files by affiliated admin org. Toggling showdisable re-clicks the current node so the
 * list reloads with the new status filter from getCustomQFilter.
 */
package kd.wtc.wtp.formplugin.web.attfile;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.orm.query.QFilter;
import kd.wtc.wtbs.formplugin.web.tree.WTCAdminOrgTreeList;

/**
 * @Description 考勤档案行政组织树插件
 */
public class AttFileAdminOrgTreeList extends WTCAdminOrgTreeList {

    protected static final String SHOW_DISABLE = "showdisable";

    @Override
    public void initialize() {
        super.initialize();
        // 按挂靠行政组织过滤
        this.setFilterPropertyName("affiliateadminorg.id");
    }

    @Override
    public void propertyChanged(PropertyChangedArgs args) {
        super.propertyChanged(args);
        // Changing the field alone does not refresh the list, so the current node is clicked again
        // to requery.
        if (SHOW_DISABLE.equals(args.getProperty().getName())) {
            Object currentNodeId = this.getTreeModel().getCurrentNodeId();
            if (StringUtils.isNotBlank(currentNodeId)) {
                // 模拟点击
                this.treeListView.getTreeView().treeNodeClick("", currentNodeId.toString());
            }
        }
    }

    public QFilter getCustomQFilter() {
        boolean isIncludeStop = false;
        Object isIncludeStopObj = this.getModel().getValue(SHOW_DISABLE);
        if (isIncludeStopObj != null) {
            // parseBoolean gives true only for the text "true" in any case; a null value also
            // leaves isIncludeStop false.
            isIncludeStop = Boolean.parseBoolean(isIncludeStopObj.toString());
        }
        if (!isIncludeStop) {
            // With stopped files hidden, only files whose attendance status is '1' are listed.
            return new QFilter("atttag.attendstatus", "=", '1');
        } else {
            // Including stopped files widens the filter to every file whose atttag is not 0.
            return new QFilter("atttag", "!=", 0);
        }
    }

}
