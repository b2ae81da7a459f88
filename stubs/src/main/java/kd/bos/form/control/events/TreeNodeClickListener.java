/*
 * Stand-in for the platform's listener of tree node clicks (kd.bos).
 */
package kd.bos.form.control.events;

public interface TreeNodeClickListener {
    void treeNodeClick(TreeNodeEvent e);
}
