/*
 * Stand-in for the platform's design-time flex panel (kd.bos): its key and style, and the control
 * metadata made from them.
 */
package kd.bos.metadata.form.container;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.metadata.form.Style;

public class FlexPanelAp {

    private String key;
    private Style style;
    private String id;
    private String direction;
    private String alignItems;
    private String justifyContent;
    private boolean wrap = true;
    /**
     * Only labels can be children here, while the platform's flex panels hold design-time controls
     * of any kind.
     */
    private final java.util.List<kd.bos.metadata.form.control.LabelAp> items = new java.util.ArrayList<>();

    public String getKey() {
        return key;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public void setAlignItems(String alignItems) {
        this.alignItems = alignItems;
    }

    public void setJustifyContent(String justifyContent) {
        this.justifyContent = justifyContent;
    }

    public void setWrap(boolean wrap) {
        this.wrap = wrap;
    }

    /** The design-time controls inside the panel; their metadata goes in the panel's. */
    public java.util.List<kd.bos.metadata.form.control.LabelAp> getItems() {
        return items;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setStyle(Style style) {
        this.style = style;
    }

    public Map<String, Object> createControl() {
        Map<String, Object> control = new LinkedHashMap<>();
        control.put("id", key);
        if (style != null && style.getMargin() != null) {
            control.put("mb", style.getMargin().getBottom());
        }
        if (direction != null) {
            control.put("direction", direction);
            control.put("alignItems", alignItems);
            control.put("justifyContent", justifyContent);
            control.put("wrap", wrap);
        }
        if (!items.isEmpty()) {
            java.util.List<Object> children = new java.util.ArrayList<>();
            items.forEach(item -> children.add(item.createControl()));
            control.put("items", children);
        }
        return control;
    }
}
