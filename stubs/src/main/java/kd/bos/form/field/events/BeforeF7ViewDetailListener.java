/*
 * Stand-in for the platform's F7 view-detail listener (kd.bos).
 */
package kd.bos.form.field.events;

public interface BeforeF7ViewDetailListener {
    void beforeF7ViewDetail(BeforeF7ViewDetailEvent e);
}
