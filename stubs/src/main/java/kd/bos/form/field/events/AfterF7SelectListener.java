/*
 * Stand-in for the platform's after-F7 listener (kd.bos).
 */
package kd.bos.form.field.events;

public interface AfterF7SelectListener {
    void afterF7Select(AfterF7SelectEvent e);
}
