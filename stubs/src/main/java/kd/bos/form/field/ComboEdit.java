/*
 * Stand-in for the platform's combo field control (kd.bos).
 */
package kd.bos.form.field;

public class ComboEdit extends TextEdit {
}
