/*
 * Stand-in for the sibling attendance app's page cache (kd.wtc.wtbs): values of the view's page cache, objects as JSON.
 */
package kd.wtc.wtbs.common.util;

import com.alibaba.fastjson.JSON;

import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;

public class WTCPageCache {

    private final IPageCache cache;

    public WTCPageCache(IFormView view) {
        this.cache = view.getPageCache();
    }

    public String get(String key) {
        return cache.get(key);
    }

    public <T> T get(String key, Class<T> type) {
        String json = cache.get(key);
        return json == null ? null : JSON.parseObject(json, type);
    }

    public void put(String key, Object value) {
        cache.put(key, value instanceof String ? (String) value : JSON.toJSONString(value));
    }

    public void remove(String key) {
        cache.remove(key);
    }
}
