/*
 * Stand-in for the platform's design-time entry grid (kd.bos): its key, row operation icons and
 * sequence column, and the control metadata made from them.
 */
package kd.bos.metadata.form.control;

import java.util.LinkedHashMap;
import java.util.Map;

public class EntryAp {

    private String key;
    private boolean hasOperateIcon;
    private boolean showSeq;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setHasOperateIcon(boolean hasOperateIcon) {
        this.hasOperateIcon = hasOperateIcon;
    }

    public void setShowSeq(boolean showSeq) {
        this.showSeq = showSeq;
    }

    public Map<String, Object> createControl() {
        Map<String, Object> control = new LinkedHashMap<>();
        control.put("id", key);
        control.put("hasOperateIcon", hasOperateIcon);
        control.put("showSeq", showSeq);
        return control;
    }
}
