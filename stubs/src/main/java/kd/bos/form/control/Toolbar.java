/*
 * Stand-in for the platform's toolbar (kd.bos).
 */
package kd.bos.form.control;

import kd.bos.form.container.Tab;

public class Toolbar extends Tab {
}
