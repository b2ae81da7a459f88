/*
 * Stand-in for the sibling HR platform app's page cache (kd.hr.hbp): values of the view's page cache, objects as JSON.
 */
package kd.hr.hbp.common.cache;

import com.alibaba.fastjson.JSON;

import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;

public class HRPageCache {

    private final IPageCache cache;

    public HRPageCache(IFormView view) {
        this.cache = view.getPageCache();
    }

    public void put(String key, Object value) {
        cache.put(key, value instanceof String ? (String) value : JSON.toJSONString(value));
    }
}
