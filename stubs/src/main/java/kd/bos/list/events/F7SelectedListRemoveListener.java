/*
 * Stand-in for the platform's picked-items remove listener (kd.bos).
 */
package kd.bos.list.events;

public interface F7SelectedListRemoveListener {
    void RemoveClick(F7SelectedListRemoveEvent e);
}
