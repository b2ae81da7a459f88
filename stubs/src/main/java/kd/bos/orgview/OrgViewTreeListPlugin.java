/*
 * Stand-in for the platform's tree list of an org view (kd.bos): its tree is the current org, which
 * is focused when the tree is built.
 */
package kd.bos.orgview;

import java.util.EventObject;

import kd.bos.context.RequestContext;
import kd.bos.entity.tree.TreeNode;
import kd.bos.list.plugin.StandardTreeListPlugin;

public class OrgViewTreeListPlugin extends StandardTreeListPlugin {

    @Override
    public void initializeTree(EventObject e) {
        TreeNode root = new TreeNode("", String.valueOf(RequestContext.get().getOrgId()), "org " + RequestContext.get().getOrgId());
        getTreeModel().setRoot(root);
        getTreeModel().setCurrentNodeId(root.getId());
    }
}
