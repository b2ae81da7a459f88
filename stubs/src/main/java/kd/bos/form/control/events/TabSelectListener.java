/*
 * Stand-in for the platform's tab listener (kd.bos).
 */
package kd.bos.form.control.events;

public interface TabSelectListener {
    void tabSelected(TabSelectEvent e);
}
