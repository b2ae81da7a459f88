/*
 * Stand-in for the platform's text field control (kd.bos).
 */
package kd.bos.form.field;

public class TextEdit extends FieldEdit {
}
