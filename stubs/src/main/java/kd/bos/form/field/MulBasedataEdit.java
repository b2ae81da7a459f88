/*
 * Stand-in for the platform's multi-choice base-data field control (kd.bos).
 */
package kd.bos.form.field;

public class MulBasedataEdit extends BasedataEdit {
}
