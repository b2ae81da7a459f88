/*
 * Stand-in for the platform's multi-choice combo field control (kd.bos).
 */
package kd.bos.form.field;

public class MulComboEdit extends ComboEdit {
}
