/*
 * Holds static helpers for the attendance-configuration edit form. showForm opens a base-data form
 * with a chosen show type and status. saveAttCusTime runs before save and cancels it with a tip
 * when there are no public attendance item rows or when no row has a blank or "0" calculation
 * method. It also cancels when any condition row is empty, marking the empty fields on each row
 * subpage. Otherwise it rebuilds condentity from the row subpages recorded in the page cache's
 * condition map.
 */
package kd.wtc.wtp.formplugin.web.attconfig.utils;

import java.util.Map;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.wtc.wtbs.formplugin.util.WTCFormUtils;
import kd.wtc.wtp.common.attconfig.AttConfigRes;

import org.apache.commons.lang3.StringUtils;

public class AttConfigEditUtils {

    private AttConfigEditUtils() {
    }

    /**
     * 以指定的展示方式和状态打开基础资料表单
     */
    public static void showForm(IFormView view, String formId, Object pkId, ShowType showType, OperationStatus status) {
        // The primary key plus status decide whether the form opens an existing record for view or
        // edit, or opens a new one.
        BaseShowParameter parameter = new BaseShowParameter();
        parameter.setFormId(formId);
        parameter.setPkId(pkId);
        parameter.getOpenStyle().setShowType(showType);
        parameter.setStatus(status);
        view.showForm(parameter);
    }


    /**
     * 回写条件行的值
     */
    public static void saveAttCusTime(IFormView view, BeforeDoOperationEventArgs args) {
        // 1.公共考勤项目分录不能为空
        DynamicObjectCollection dyc = view.getModel().getEntryEntity("attcustimeattentity");
        if (dyc.isEmpty()) {
            args.setCancel(true);
            // 至少需要一个公共考勤项目
            view.showTipNotification(AttConfigRes.AT_LEAST_ONE_ENTRY.load());
            return;
        }
        // 2.至少要有一个公共考勤项目的计算方式为空或为0
        if (dyc.stream().noneMatch(dy -> StringUtils.isBlank(dy.getString("calcmethod"))) && dyc.stream().noneMatch(dy -> "0".equals(dy.getString("calcmethod")))) {
            args.setCancel(true);
            view.showTipNotification(AttConfigRes.AT_LEAST_ONE_PLUS.load());
            return;
        }
        // 3.条件行不能为空
        if (ConditionPanelUtils.isAnyConditionEmpty(view)) {
            args.setCancel(true);
            view.showTipNotification(AttConfigRes.COND_EMPTY.load());
            // The keys of the condition map are page ids of the row subpages, so each one can be
            // looked up with view.getView.
            Map<String, String> conditionMap = AttConfigPageCache.get(view).getConditionMap();
            for (String pageId : conditionMap.keySet()) {
                IFormView condView = view.getView(pageId);
                // 标记条件行的空字段
                WTCFormUtils.showFieldEmptyWarning(condView, new String[]{"existatt", "nocountatt"});
                // Warnings set on a subpage only reach the client once that subpage's actions are
                // sent from this request.
                view.sendFormAction(condView);
            }
            return;
        }

        Map<String, String> map = AttConfigPageCache.get(view).getConditionMap();
        // 清空之前的所有记录
        view.getModel().deleteEntryData("condentity");
        if (!map.isEmpty()) {
            // The rows are created up front and filled by index in the map's key order, so
            // condentity row i matches the i-th cached page.
            view.getModel().batchCreateNewEntryRow("condentity", map.size());
            int index = 0;
            for (String pageId : map.keySet()) {
                DynamicObject dataEntity = view.getView(pageId).getModel().getDataEntity();
                // The empty check above has to pass before this point, so both fields are expected
                // to be set on each row.
                long id1 = dataEntity.getDynamicObject("existatt").getLong("id");
                long id2 = dataEntity.getDynamicObject("nocountatt").getLong("id");
                view.getModel().setValue("existatt", id1, index);
                view.getModel().setValue("nocountatt", id2, index);
                index++;
            }
        }

    }

}
