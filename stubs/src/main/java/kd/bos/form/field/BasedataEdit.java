/*
 * Stand-in for the platform's base-data field control (kd.bos): the F7 listeners it fires.
 */
package kd.bos.form.field;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.field.events.AfterF7SelectListener;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.field.events.BeforeF7ViewDetailListener;

/**
 * Only stores its F7 listeners, in the order they are added; unlike the platform control, nothing
 * in this class ever calls them.
 */
public class BasedataEdit extends MulComboEdit {

    private final List<BeforeF7SelectListener> listeners = new ArrayList<>();
    private final List<AfterF7SelectListener> afterListeners = new ArrayList<>();
    private final List<BeforeF7ViewDetailListener> viewDetailListeners = new ArrayList<>();

    public void addBeforeF7SelectListener(BeforeF7SelectListener listener) {
        listeners.add(listener);
    }

    public List<BeforeF7SelectListener> getBeforeF7SelectListeners() {
        return listeners;
    }

    public void addAfterF7SelectListener(AfterF7SelectListener listener) {
        afterListeners.add(listener);
    }

    public List<AfterF7SelectListener> getAfterF7SelectListeners() {
        return afterListeners;
    }

    public void addBeforeF7ViewDetailListener(BeforeF7ViewDetailListener listener) {
        viewDetailListeners.add(listener);
    }

    public List<BeforeF7ViewDetailListener> getBeforeF7ViewDetailListeners() {
        return viewDetailListeners;
    }
}
