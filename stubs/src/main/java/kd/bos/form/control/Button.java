/*
 * Stand-in for the platform's button (kd.bos).
 */
package kd.bos.form.control;

public class Button extends Toolbar {
}
