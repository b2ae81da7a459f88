/*
 * Stand-in for the platform's rich text editor (kd.bos): its text (shared with Label's).
 */
package kd.bos.form.control;

public class RichTextEditor extends Vector {
}
