/*
 * Stand-in for the platform's container control (kd.bos): the controls in it (those the view has made with this container's key as prefix, none otherwise), collapsing and removing controls.
 */
package kd.bos.form.container;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.TipsSupport;
import kd.bos.form.control.Control;

public class Container extends TipsSupport {

    private final List<Control> items = new ArrayList<>();

    public List<Control> getItems() {
        return items;
    }

    public void setCollapse(boolean collapse) {
        if (view instanceof host.FormView) {
            ((host.FormView) view).setState("collapse", collapse, key);
        }
    }

    /** Inserts controls (their metadata, by "id") at index; the view records where each went. */
    public void insertControls(int index, List<java.util.Map<String, Object>> controls) {
        if (view instanceof host.FormView) {
            for (java.util.Map<String, Object> control : controls) {
                ((host.FormView) view).setState("inserted", key + "[" + index + "]", String.valueOf(control.get("id")));
            }
        }
    }

    public void deleteControls(String... keys) {
        items.removeIf(item -> java.util.Arrays.asList(keys).contains(item.getKey()));
        if (view instanceof host.FormView) {
            ((host.FormView) view).setState("deleted", true, keys);
        }
    }
}
