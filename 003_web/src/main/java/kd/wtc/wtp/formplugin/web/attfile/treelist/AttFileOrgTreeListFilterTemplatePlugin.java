/*
 * Handles the tree-filter dialog's "show disabled files" checkbox. On open, the box is set from
 * the chkshowdisablefile custom parameter, and a missing or empty value means false. Toggling it
 * stores the new value in the parent list's custom parameters and its page cache, refreshes the
 * parent's tree, and closes the dialog.
 */
package kd.wtc.wtp.formplugin.web.attfile.treelist;

import java.util.EventObject;
import java.util.Map;

import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.list.IListView;
import kd.bos.list.ITreeListView;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.org.template.OrgTreeListFilterTemplatePlugin;

public class AttFileOrgTreeListFilterTemplatePlugin extends OrgTreeListFilterTemplatePlugin{

    @Override
    public void propertyChanged(PropertyChangedArgs args) {
        super.propertyChanged(args);
        String propName = args.getProperty().getName();
        if ("chkshowdisablefile".equals(propName)) {
            // The parent view must be a list view with a tree, because the cast and
            // getTreeListView depend on it.
            IListView iListView = (IListView)getView().getParentView();
            boolean isShowDisableFile =
                Boolean.parseBoolean(this.getModel().getValue("chkshowdisablefile").toString());
            ITreeListView adminOrgTreeView = iListView.getTreeListView();
            Map<String, Object> customParamMap = getView().getParentView().getFormShowParameter().getCustomParams();
            // The custom parameter gets a Boolean, while the page cache gets the string "true" or
            // "false", which is the form the list's attendance-status filter parses.
            customParamMap.put("chkshowdisablefile", isShowDisableFile);
            iListView.getPageCache().put("chkshowdisablefile", String.valueOf(isShowDisableFile));
            adminOrgTreeView.refresh();
            // The parent's pending actions, including the tree refresh, are sent before the dialog
            // closes.
            getView().sendFormAction(getView().getParentView());
            getView().close();
        }
    }

    @Override
    public void afterCreateNewData(EventObject eventObject) {
        super.afterCreateNewData(eventObject);
        boolean isShowDisableFile = false;
        // The value arrives as the string the list copied from its page cache, so a cast to String
        // is safe here and a null or empty value leaves the box unchecked.
        String chkShowDisableFile = (String)getView().getFormShowParameter().getCustomParam("chkshowdisablefile");
        if (!HRStringUtils.isEmpty(chkShowDisableFile)) {
            isShowDisableFile = Boolean.parseBoolean(chkShowDisableFile);
        }
        this.getModel().setValue("chkshowdisablefile", isShowDisableFile);
    }
}
