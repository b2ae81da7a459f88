/*
 * Stand-in for the platform's vector icon control (kd.bos): a click on it reaches its click listeners.
 */
package kd.bos.form.control;

import java.util.EventObject;

import kd.bos.form.control.events.ClickListener;

public class Vector extends Label {

    public void click() {
        for (ClickListener listener : getClickListeners()) {
            listener.click(new EventObject(this));
        }
    }
}
