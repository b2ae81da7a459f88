/*
 * Stand-in for the platform's list row listener (kd.bos).
 */
package kd.bos.list.events;

public interface ListRowClickListener {
    default void listRowClick(ListRowClickEvent e) {
    }

    default void listRowDoubleClick(ListRowClickEvent e) {
    }
}
