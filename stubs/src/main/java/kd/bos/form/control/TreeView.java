/*
 * Stand-in for the platform's tree view control (kd.bos): its node-click listeners, which a click
 * on a node (the runner's event treenodeclick, or a plugin's own) calls.
 */
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.events.TreeNodeClickListener;
import kd.bos.form.control.events.TreeNodeEvent;

public class TreeView extends Control {

    private final List<TreeNodeClickListener> treeNodeClickListeners = new ArrayList<>();

    public void addTreeNodeClickListener(TreeNodeClickListener listener) {
        treeNodeClickListeners.add(listener);
    }

    public void treeNodeClick(String parentId, String nodeId) {
        TreeNodeEvent event = new TreeNodeEvent(this, parentId, nodeId);
        for (TreeNodeClickListener listener : new ArrayList<>(treeNodeClickListeners)) {
            listener.treeNodeClick(event);
        }
    }
}
