/*
 * Stand-in for the platform's design-time image control (kd.bos): its key, picture and font size, and the control metadata made from them.
 */
package kd.bos.metadata.form.control;

import java.util.LinkedHashMap;
import java.util.Map;

public class ImageAp {

    private String key;
    private String imageKey;
    private int fontSize;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setImageKey(String imageKey) {
        this.imageKey = imageKey;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public Map<String, Object> createControl() {
        Map<String, Object> control = new LinkedHashMap<>();
        control.put("id", key);
        control.put("imageKey", imageKey);
        control.put("fs", fontSize);
        return control;
    }
}
