/*
 * Stand-in for the platform's list of picked items beside an F7 list (kd.bos): its items (recorded on the view) and remove listeners.
 */
package kd.bos.list;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.ValueTextItem;
import kd.bos.ext.hr.ruleengine.controls.TargetCondition;
import kd.bos.list.events.F7SelectedListRemoveListener;

/**
 * Keeps the picked items; adding or clearing them records their texts as the view's "items" state
 * when on a host.FormView. Remove listeners are stored, not called by this class.
 */
public class F7SelectedList extends TargetCondition {

    private final List<ValueTextItem> selectedItems = new ArrayList<>();
    private final List<F7SelectedListRemoveListener> removeListeners = new ArrayList<>();
    private final List<F7SelectedListRemoveListener> removeAllListeners = new ArrayList<>();

    public void addItems(List<ValueTextItem> added) {
        selectedItems.addAll(added);
        shown();
    }

    public void removeAllItems() {
        selectedItems.clear();
        shown();
    }

    /** The items shown are recorded on the view. */
    private void shown() {
        if (view instanceof host.FormView) {
            List<String> texts = new ArrayList<>();
            selectedItems.forEach(item -> texts.add(item.getText()));
            ((host.FormView) view).setState("items", String.valueOf(texts), key);
        }
    }

    public List<ValueTextItem> getSelectedItems() {
        return selectedItems;
    }

    public void addF7SelectedListRemoveListener(F7SelectedListRemoveListener listener) {
        removeListeners.add(listener);
    }

    public List<F7SelectedListRemoveListener> getF7SelectedListRemoveListeners() {
        return removeListeners;
    }

    public void addF7SelectedListRemoveAllListener(F7SelectedListRemoveListener listener) {
        removeAllListeners.add(listener);
    }

    public List<F7SelectedListRemoveListener> getF7SelectedListRemoveAllListeners() {
        return removeAllListeners;
    }
}
