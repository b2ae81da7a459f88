/*
 * Manages condition rows that are shown as child pages inside a container, keeping their page ids
 * in the page cache through AttConfigPageCache. Adding a row opens its page and records the id;
 * deleting removes one id, or closes every recorded view and clears them all. The readers walk the
 * recorded ids in insertion order and read each child page's data entity. Every method reloads the
 * map from the cache and saves after changing it, so no state is kept between calls.
 */
package kd.wtc.wtp.formplugin.web.attconfig.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.wtc.wtp.common.attconfig.AttConfigConstants;

/**
 * 附加条件面板：每个条件行是一个子页面（插件 ConditionRowEdit），显示在面板中，页面id记在页面缓存里
 */
public class ConditionPanelUtils {

    /**
     * 条件行页面
     */
    private static final String CONDITION_ROW = "wtp_conditionrow";

    private ConditionPanelUtils() {
    }

    /**
     * 在面板中新增一个条件行，params 为已有和未统计考勤项目的初始值
     */
    public static void addConditionRow(IFormView view, Map<String, Object> params) {
        // Opens the row form inside the container keyed BUTTON, so every row lands in that one
        // panel.
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(CONDITION_ROW);
        parameter.getOpenStyle().setShowType(ShowType.InContainer);
        parameter.getOpenStyle().setTargetKey(AttConfigConstants.BUTTON);
        if (params != null) {
            parameter.setCustomParams(params);
        }
        // The page id is read from the parameter after showForm and stored with its panel key.
        view.showForm(parameter);
        AttConfigPageCache cache = AttConfigPageCache.get(view);
        cache.getConditionMap().put(parameter.getPageId(), AttConfigConstants.BUTTON);
        cache.save();
    }

    /**
     * 关闭所有条件行
     */
    public static void deleteAllConditions(IFormView view) {
        AttConfigPageCache cache = AttConfigPageCache.get(view);
        // Only views that still exist are closed; ids whose view is gone are simply dropped when
        // the map is cleared.
        for (String pageId : cache.getConditionMap().keySet()) {
            IFormView condView = view.getView(pageId);
            if (condView != null) {
                condView.close();
            }
        }
        cache.getConditionMap().clear();
        cache.save();
    }

    /**
     * 删除条件行：条件行页面把自己的页面id作为返回数据交给本页面
     */
    public static void deleteCondition(IFormView view) {
        AttConfigPageCache cache = AttConfigPageCache.get(view);
        // The row page's id arrives as return data; an id that is not in the map leaves it
        // unchanged.
        cache.getConditionMap().remove(String.valueOf(view.getReturnData()));
        cache.save();
    }

    /**
     * 条件行中已选的考勤项目id
     */
    public static List<Long> getChosenConditionIds(IFormView view) {
        List<Long> ids = new ArrayList<>();
        for (String pageId : AttConfigPageCache.get(view).getConditionMap().keySet()) {
            // Each recorded page must still be open, since its view is used without a null check.
            DynamicObject condition = view.getView(pageId).getModel().getDataEntity();
            // Both item fields of a row are collected when set, so a row adds zero, one or two
            // ids, and duplicates across rows are kept.
            for (String key : new String[] {AttConfigConstants.EXISTATT, AttConfigConstants.NOCOUNTATT}) {
                if (condition.getDynamicObject(key) != null) {
                    ids.add(condition.getDynamicObject(key).getLong("id"));
                }
            }
        }
        return ids;
    }

    /**
     * 是否有条件行未填完整
     */
    public static boolean isAnyConditionEmpty(IFormView view) {
        for (String pageId : AttConfigPageCache.get(view).getConditionMap().keySet()) {
            DynamicObject condition = view.getView(pageId).getModel().getDataEntity();
            // A row counts as incomplete when either item is empty; the first such row ends the
            // scan.
            if (condition.getDynamicObject(AttConfigConstants.EXISTATT) == null
                || condition.getDynamicObject(AttConfigConstants.NOCOUNTATT) == null) {
                return true;
            }
        }
        return false;
    }
}
