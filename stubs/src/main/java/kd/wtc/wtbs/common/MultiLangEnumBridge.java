/*
 * Stand-in for the sibling attendance app's multi-language enum text (kd.wtc.wtbs): a text with its resource key, loaded through ResManager.
 */
package kd.wtc.wtbs.common;

import kd.bos.dataentity.resource.ResManager;

public class MultiLangEnumBridge {

    private final String text;
    private final String key;
    private final String project;

    public MultiLangEnumBridge(String text, String key, String project) {
        this.text = text;
        this.key = key;
        this.project = project;
    }

    public String loadKDString() {
        return ResManager.loadKDString(text, key, project);
    }
}
