/*
 * Stand-in for the platform's tab control (kd.bos): the current tab and the tab-select listeners.
 */
package kd.bos.form.container;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.events.TabSelectListener;

public class Tab extends Container {

    private String currentTab;
    private final List<TabSelectListener> tabSelectListeners = new ArrayList<>();

    public void addTabSelectListener(TabSelectListener listener) {
        tabSelectListeners.add(listener);
    }

    public List<TabSelectListener> getTabSelectListeners() {
        return tabSelectListeners;
    }

    public String getCurrentTab() {
        return currentTab;
    }

    public void activeTab(String tabKey) {
        currentTab = tabKey;
        if (view instanceof host.FormView) {
            ((host.FormView) view).setState("activetab", tabKey, key);
        }
    }
}
