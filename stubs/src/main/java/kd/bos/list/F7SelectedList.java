/*
 * Stand-in for the platform's list of picked items beside an F7 list (kd.bos): its items and remove listeners.
 */
package kd.bos.list;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.ValueTextItem;
import kd.bos.ext.hr.ruleengine.controls.TargetCondition;
import kd.bos.list.events.F7SelectedListRemoveListener;

public class F7SelectedList extends TargetCondition {

    private final List<ValueTextItem> selectedItems = new ArrayList<>();
    private final List<F7SelectedListRemoveListener> removeListeners = new ArrayList<>();
    private final List<F7SelectedListRemoveListener> removeAllListeners = new ArrayList<>();

    public void addItems(List<ValueTextItem> added) {
        selectedItems.addAll(added);
    }

    public void removeAllItems() {
        selectedItems.clear();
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
