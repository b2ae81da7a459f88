/*
 * Checks effective dates on the exception pages. The header must have a start date (bsed), F7
 * lookups list only data first effective on or before that date, and chosen base data that becomes
 * effective later is rejected with a tip naming the item and the bill. The date comes from the
 * view's own header or, for child pages and dialogs, from its parent's header.
 */
package kd.wtc.wtp.formplugin.web.ex.common;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.IFormView;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.orm.query.QFilter;
import kd.wtc.wtp.business.ex.helper.ExKDStringHelper;

/**
 * 例外配置、异常规则、异常方案的生效日期校验：所选的基础资料不能晚于当前单据生效
 */
public class ExCommonViewService {

    /**
     * 当前单据已填生效日期；未填时提示
     */
    public static boolean checkBeSd(IFormView view) {
        // Only a null header date blocks, and it shows a tip.
        if (view.getModel().getDataEntity().getDate("bsed") == null) {
            view.showTipNotification(ExKDStringHelper.beSdEmptyError());
            return false;
        }
        return true;
    }

    /**
     * F7 只列出最早生效日期不晚于当前单据生效日期的数据；未填生效日期时提示并取消
     */
    public static boolean checkBeSdBeforeF7Select(IFormView view, BeforeF7SelectEvent event) {
        return checkBeSdBeforeF7Select(view.getModel().getDataEntity().getDate("bsed"), view, event);
    }

    /**
     * 同上，生效日期由调用方给出
     */
    public static boolean checkBeSdBeforeF7Select(Date beSd, IFormView view, BeforeF7SelectEvent event) {
        if (beSd == null) {
            view.showTipNotification(ExKDStringHelper.beSdEmptyError());
            // Cancelling stops the lookup from opening, since there is no date to filter on.
            event.setCancel(true);
            return false;
        }
        // The bound is inclusive, so data first effective on the same day as beSd is listed.
        event.addCustomQFilter(new QFilter("firstbsed", "<=", beSd));
        return true;
    }

    /**
     * 同上，用上级页面的生效日期（子页面、弹窗中）
     */
    public static boolean checkBeSdBeforeF7SelectWithSubPage(IFormView view, BeforeF7SelectEvent event) {
        return checkBeSdBeforeF7Select(view.getParentView().getModel().getDataEntity().getDate("bsed"), view, event);
    }

    /**
     * 单据头上的基础资料 field 不能晚于单据生效
     */
    public static boolean validateBeSd(IFormView view, String field) {
        DynamicObject dataEntity = view.getModel().getDataEntity();
        // Type 0 selects the current-bill wording for the message.
        return validateBeSd(view, dataEntity.getDate("bsed"), 0, dataEntity.getDynamicObject(field));
    }

    /**
     * 基础资料 dy 的最早生效日期（无则生效日期）不能晚于 beSd；type 为当前单据：3 异常规则，4 例外配置，其他为当前单据
     */
    public static boolean validateBeSd(IFormView view, Date beSd, int type, DynamicObject dy) {
        // With either side missing there is nothing to compare, so the check passes.
        if (beSd == null || dy == null) {
            return true;
        }
        // Falls back to bsed when firstbsed is unset; if both are null the item passes. For
        // example, a first date on day 10 against beSd on day 9 fails, while day 9 passes, because
        // after is strict.
        Date firstBeSd = dy.getDate("firstbsed") != null ? dy.getDate("firstbsed") : dy.getDate("bsed");
        if (firstBeSd != null && firstBeSd.after(beSd)) {
            String bill = type == 3 ? ExKDStringHelper.getExRuleStr() : type == 4 ? ExKDStringHelper.getExConfigStr()
                    : ExKDStringHelper.getCurrentBillStr();
            view.showTipNotification(String.format(ExKDStringHelper.beSdLaterError(), dy.getString("name"), bill));
            return false;
        }
        return true;
    }

    /**
     * 多选基础资料的每一项都不能晚于 beSd
     */
    public static boolean validateBeSdBeforeSave(IFormView view, Date beSd, DynamicObjectCollection items, int type) {
        if (items == null) {
            return true;
        }
        for (DynamicObject item : items) {
            // Each row holds its base data under fbasedataid. The loop stops at the first failing
            // item, so at most one tip is shown.
            if (!validateBeSd(view, beSd, type, item.getDynamicObject("fbasedataid"))) {
                return false;
            }
        }
        return true;
    }
}
