/*
 * Stand-in for the platform's filter-grid F7 listener (kd.bos).
 */
package kd.bos.form.field.events;

public interface BeforeFilterF7SelectListener {
    void beforeF7Select(BeforeFilterF7SelectEvent e);
}
