/*
 * Stand-in for the platform's grid cell listener (kd.bos).
 */
package kd.bos.form.control.events;

public interface CellClickListener {
    void cellClick(CellClickEvent e);

    void cellDoubleClick(CellClickEvent e);
}
