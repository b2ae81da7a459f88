/*
 * Stand-in for the platform's design-time vector icon (kd.bos): its key and colour, and the control metadata made from them.
 */
package kd.bos.metadata.form.control;

import java.util.LinkedHashMap;
import java.util.Map;

public class VectorAp {

    private String key;
    private String foreColor;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setForeColor(String foreColor) {
        this.foreColor = foreColor;
    }

    public Map<String, Object> createControl() {
        Map<String, Object> control = new LinkedHashMap<>();
        control.put("id", key);
        control.put("fc", foreColor);
        return control;
    }
}
