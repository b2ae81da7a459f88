/*
 * Stand-in for the platform's toolbar item click listener (kd.bos).
 */
package kd.bos.form.control.events;

public interface ItemClickListener {
    default void beforeItemClick(BeforeItemClickEvent e) {
    }

    default void itemClick(ItemClickEvent e) {
    }
}
