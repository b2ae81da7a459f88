/*
 * Stand-in for the platform's multi-language text (kd.bos): texts by locale, read in the
 * current one (zh_CN), or any text there is.
 */
package kd.bos.dataentity.entity;

import java.util.LinkedHashMap;

public class OrmLocaleValue extends LinkedHashMap<String, String> {

    private static final long serialVersionUID = 1L;

    public String getLocaleValue() {
        String text = get("zh_CN");
        return text != null || isEmpty() ? text : values().iterator().next();
    }

    @Override
    public String toString() {
        return getLocaleValue();
    }
}
