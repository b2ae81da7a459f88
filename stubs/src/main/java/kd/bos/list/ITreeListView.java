/*
 * Stand-in for the platform's tree beside a list (kd.bos): refreshing it loads the list's rows again.
 */
package kd.bos.list;

public interface ITreeListView {
    void refresh();
}
