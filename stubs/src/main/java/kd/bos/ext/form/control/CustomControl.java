/*
 * Stand-in for the platform's custom control (kd.bos): the data sent to it is recorded on the view.
 */
package kd.bos.ext.form.control;

import kd.bos.form.control.FilterGrid;

public class CustomControl extends FilterGrid {

    private Object data;

    public void setData(Object data) {
        this.data = data;
        if (view instanceof host.FormView) {
            ((host.FormView) view).setState("data", com.alibaba.fastjson.JSON.toJSONString(host.Store.plain(data)), key);
        }
    }

    public Object getData() {
        return data;
    }
}
