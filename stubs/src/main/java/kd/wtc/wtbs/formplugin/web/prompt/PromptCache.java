/*
 * Stand-in for the sibling attendance app's cache of field prompts of a page (kd.wtc.wtbs): a map
 * of texts by key, kept as JSON in the view's page cache.
 */
package kd.wtc.wtbs.formplugin.web.prompt;

import java.util.HashMap;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import kd.bos.form.IFormView;

public class PromptCache {

    private static final String KEY = "promptcache";

    private final Map<String, String> promptMap;

    private PromptCache(Map<String, String> promptMap) {
        this.promptMap = promptMap;
    }

    public static PromptCache get(IFormView view) {
        String json = view.getPageCache().get(KEY);
        return new PromptCache(json == null ? new HashMap<>() : JSON.parseObject(json, new TypeReference<HashMap<String, String>>() {}));
    }

    public static void put(IFormView view, String key, String value) {
        PromptCache cache = get(view);
        cache.promptMap.put(key, value);
        view.getPageCache().put(KEY, JSON.toJSONString(cache.promptMap));
    }

    public Map<String, String> getPromptMap() {
        return promptMap;
    }
}
