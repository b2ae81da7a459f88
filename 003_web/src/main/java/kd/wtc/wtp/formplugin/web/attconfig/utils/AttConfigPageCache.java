/*
 * Wraps the page cache entry that maps each condition-row child page id to the panel key it is
 * shown in. The map is parsed from JSON when the wrapper is created, changed in memory, and
 * written back only by save.
 */
package kd.wtc.wtp.formplugin.web.attconfig.utils;

import java.util.LinkedHashMap;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import kd.bos.form.IFormView;

/**
 * 自定义出勤时长页面缓存：条件行子页面（页面id到所在面板）
 */
public class AttConfigPageCache {

    private static final String CONDITION_MAP = "conditionmap";

    private final IFormView view;
    private final Map<String, String> conditionMap;

    private AttConfigPageCache(IFormView view) {
        this.view = view;
        // A missing entry starts an empty map; LinkedHashMap keeps the rows in insertion order.
        String json = view.getPageCache().get(CONDITION_MAP);
        this.conditionMap = json == null ? new LinkedHashMap<>()
            : JSON.parseObject(json, new TypeReference<LinkedHashMap<String, String>>() {});
    }

    public static AttConfigPageCache get(IFormView view) {
        return new AttConfigPageCache(view);
    }

    public Map<String, String> getConditionMap() {
        return conditionMap;
    }

    /**
     * 条件行变更后写回页面缓存
     */
    public void save() {
        view.getPageCache().put(CONDITION_MAP, JSON.toJSONString(conditionMap));
    }
}
