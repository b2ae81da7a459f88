/*
 * Stand-in for the platform's control of a form (kd.bos): its key, the view it sits on, and the listeners registered on it, which the runner's events call. With no form metadata every control the runner makes is of the most derived control class (host.AnyControl), so the control classes form one line of inheritance, each adding its own members.
 */
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.IFormView;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.control.events.ItemClickListener;

public class Control {

    protected String key;
    protected IFormView view;
    private final List<ClickListener> clickListeners = new ArrayList<>();
    private final List<ItemClickListener> itemClickListeners = new ArrayList<>();

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public IFormView getView() {
        return view;
    }

    public void setView(IFormView view) {
        this.view = view;
    }

    public void addClickListener(ClickListener listener) {
        clickListeners.add(listener);
    }

    public List<ClickListener> getClickListeners() {
        return clickListeners;
    }

    public void addItemClickListener(ItemClickListener listener) {
        itemClickListeners.add(listener);
    }

    public List<ItemClickListener> getItemClickListeners() {
        return itemClickListeners;
    }

    public void setVisible(Boolean visible) {
        view.setVisible(visible, key);
    }

    public void setEnable(Boolean enable) {
        view.setEnable(enable, key);
    }
}
