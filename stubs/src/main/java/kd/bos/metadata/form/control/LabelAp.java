/*
 * Stand-in for the platform's design-time label (kd.bos): its key, text, font, colours and style,
 * and the control metadata made from them.
 */
package kd.bos.metadata.form.control;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.metadata.form.Style;

public class LabelAp {

    private String key;
    private LocaleString name;
    private int fontSize;
    private String foreColor;
    private String backColor;
    private Style style;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setName(LocaleString name) {
        this.name = name;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public void setForeColor(String foreColor) {
        this.foreColor = foreColor;
    }

    public void setBackColor(String backColor) {
        this.backColor = backColor;
    }

    public void setStyle(Style style) {
        this.style = style;
    }

    public Map<String, Object> createControl() {
        Map<String, Object> control = new LinkedHashMap<>();
        control.put("id", key);
        if (name != null) {
            control.put("text", name.getLocaleValue());
        }
        if (fontSize != 0) {
            control.put("fs", fontSize);
        }
        control.put("fc", foreColor);
        if (backColor != null) {
            control.put("bc", backColor);
        }
        if (style != null && style.getMargin() != null) {
            control.put("margin", style.getMargin().toString());
        }
        return control;
    }
}
