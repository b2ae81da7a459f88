/*
 * Stand-in for the platform's grid row listener (kd.bos).
 */
package kd.bos.form.control.events;

public interface RowClickEventListener {
    default void entryRowClick(RowClickEvent e) {
    }
}
