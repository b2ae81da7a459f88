/*
 * Stand-in for the platform's tree list plugin (kd.bos): the tree beside the list (its root and
 * focused node), the tree events the runner fires on it, and the tree view it refreshes; a click
 * on a node focuses it and loads the list again. With no
 * tree of its own, a node's children are those of the node as built; refreshing the tree loads
 * the list again.
 */
package kd.bos.list.plugin;

import java.util.EventObject;

import kd.bos.entity.tree.TreeNode;
import kd.bos.form.control.events.RefreshNodeEvent;
import kd.bos.list.events.BuildTreeListFilterEvent;

public class StandardTreeListPlugin extends AbstractListPlugin implements kd.bos.form.control.events.TreeNodeClickListener {

    private final TreeModel treeModel = new TreeModel();

    protected final TreeListView treeListView = new TreeListView();

    public TreeModel getTreeModel() {
        return treeModel;
    }

    public void initializeTree(EventObject e) {
    }

    /** The plugin listens to the clicks on the tree's nodes. */
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        treeListView.getTreeView().addTreeNodeClickListener(this);
    }

    /** A click on a node focuses it, and the list loads its rows again. */
    public void treeNodeClick(kd.bos.form.control.events.TreeNodeEvent e) {
        treeModel.setCurrentNodeId(e.getNodeId());
        ((kd.bos.list.IListView) getView()).getTreeListView().refresh();
    }

    public void refreshNode(RefreshNodeEvent e) {
        TreeNode node = find(treeModel.getRoot(), String.valueOf(e.getNodeId()));
        e.setChildNodes(node == null ? null : node.getChildren());
    }

    public void buildTreeListFilter(BuildTreeListFilterEvent e) {
    }

    private static TreeNode find(TreeNode node, String id) {
        if (node == null || id.equals(node.getId())) {
            return node;
        }
        if (node.getChildren() != null) {
            for (TreeNode child : node.getChildren()) {
                TreeNode found = find(child, id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The tree: its root and the focused node. */
    public static class TreeModel {
        private TreeNode root;
        private Object currentNodeId;

        public TreeNode getRoot() {
            return root;
        }

        public void setRoot(TreeNode root) {
            this.root = root;
        }

        public Object getCurrentNodeId() {
            return currentNodeId;
        }

        public void setCurrentNodeId(Object currentNodeId) {
            this.currentNodeId = currentNodeId;
        }
    }

    /** The tree as shown: its control, focusing the root. */
    public class TreeListView {
        public kd.bos.form.control.TreeView getTreeView() {
            return getView().getControl("treeview");
        }

        public void focusRootNode() {
            if (treeModel.getRoot() != null) {
                treeModel.setCurrentNodeId(treeModel.getRoot().getId());
            }
        }

        public void refresh() {
            ((kd.bos.list.IListView) getView()).getTreeListView().refresh();
        }
    }
}
