/*
 * Builds the display text of conversion rules and results, writes detail popup results back into
 * the convert entry grid, and validates rule data. Values are normalised to seconds with
 * getUnitValue. checkAttItems feeds them into ExCommonService through a map shared across rows, so
 * each attendance item accumulates its intervals. timeCheck queries wtp_exconfig per
 * exception-item group and compares effective periods pairwise. editEntryIndex recovers the row
 * index that editDetailClosedCallBack needs from the popup's action id.
 */
package kd.wtc.wtp.business.ex;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.business.history.service.WTCHisServiceHelper;
import kd.wtc.wtbs.common.model.ex.ExAtteItemVo;
import kd.wtc.wtp.business.ex.helper.ExKDStringHelper;
import kd.wtc.wtp.common.ex.rule.ExRuleConstants;
import kd.wtc.wtp.common.ex.rule.vo.ExEntryEntityAttItemVo;

/**
 * 异常转换规则辅助类
 */
public class ExRuleService {

    /**
     * 区间结束值留空时保存的值，表示不限
     */
    private static final int NO_MAX_VALUE = 82401;

    /**
     * 规则说明：考勤项目、第一关系、值、单位，有结束值时再加第二关系、结束值、单位
     */
    public static String getRuleShow(DynamicObject dy) {
        // Names of all selected attendance items are joined with the enumeration comma; an empty
        // collection yields an empty prefix.
        String items = dy.getDynamicObjectCollection(ExRuleConstants.ATTITEM).stream()
                .map(item -> item.getString("fbasedataid.name")).collect(Collectors.joining("、"));
        // Any first relation other than ">=" is shown as greater-than.
        String rela = HRStringUtils.equals(">=", dy.getString(ExRuleConstants.RELA)) ? ExKDStringHelper.getGreaterEqualStr()
                : ExKDStringHelper.getGreaterStr();
        String rule = String.format(Locale.ROOT, "%s %s %s %s", items, rela, dy.getInt(ExRuleConstants.VALUE),
                getUnitStr(dy.getString(ExRuleConstants.VUNIT)));
        // A missing end value or the NO_MAX_VALUE sentinel means an open interval, so only the
        // first half is shown.
        if (dy.get(ExRuleConstants.VALUES) == null || dy.getInt(ExRuleConstants.VALUES) == NO_MAX_VALUE) {
            return rule;
        }
        // Any second relation other than "<" is shown as less-than-or-equal.
        String relas = HRStringUtils.equals("<", dy.getString(ExRuleConstants.RELAS)) ? ExKDStringHelper.getLessStr()
                : ExKDStringHelper.getLessEqualStr();
        return rule + String.format(Locale.ROOT, " %s %s %s %s", ExKDStringHelper.getAndStr(), relas,
                dy.getInt(ExRuleConstants.VALUES), getUnitStr(dy.getString(ExRuleConstants.VUNITS)));
    }

    /**
     * 结果说明：转为的异常项、计入的考勤项目，处理方式为指定值时再加时长
     */
    public static String getResultShow(DynamicObject dy) {
        String exAttribute = dy.getString("exattribute.name");
        String resultItem = dy.getString("resattitem.name");
        // Only the appoint-value handling type appends the added duration; every other type uses
        // the two-placeholder pattern.
        if (HRStringUtils.equals(ExRuleConstants.DEALTYPE_APPOINT_VALUE, dy.getString(ExRuleConstants.DEALTYPE))) {
            return String.format(Locale.ROOT, ExKDStringHelper.getRuleResultBStr(), exAttribute, resultItem,
                    dy.getInt(ExRuleConstants.ADDVALUE));
        }
        return String.format(Locale.ROOT, ExKDStringHelper.getRuleResultAStr(), exAttribute, resultItem);
    }

    private static String getUnitStr(String unit) {
        // A null or unknown unit falls to the default branch and is shown as minutes.
        switch (unit == null ? "" : unit) {
            case "second":
                return ExKDStringHelper.getSecondStr();
            case ExRuleConstants.UNIT_VALUE_HOUR:
                return ExKDStringHelper.getHourStr();
            case ExRuleConstants.UNIT_VALUE_DAY:
                return ExKDStringHelper.getDayStr();
            default:
                return ExKDStringHelper.getMinuteStr();
        }
    }

    /**
     * 按单位换算为秒，值为空时为 null；秒、小时、天以外的单位按分钟
     */
    public static BigDecimal getUnitValue(BigDecimal value, String unit) {
        if (value == null) {
            return null;
        }
        // Example: 2 with the hour unit gives 7200; 5 with a null unit is taken as minutes and
        // gives 300.
        switch (unit == null ? "" : unit) {
            case "second":
                return value;
            case ExRuleConstants.UNIT_VALUE_HOUR:
                return value.multiply(BigDecimal.valueOf(3600));
            case ExRuleConstants.UNIT_VALUE_DAY:
                return value.multiply(BigDecimal.valueOf(86400));
            default:
                return value.multiply(BigDecimal.valueOf(60));
        }
    }

    /**
     * 异常配置分录行引用的原始考勤项目和结果考勤项目，各带所属异常项
     */
    public static void makeExAtteItemVoListByEntryCollection(List<ExAtteItemVo> list, DynamicObject rule) {
        // The exception attribute id is read once from the rule and paired with every item
        // collected from its rows.
        long exAttributeId = rule.getLong(ExRuleConstants.DPENTITY_EXCONFIG_ATTID);
        for (DynamicObject row : rule.getDynamicObjectCollection(ExRuleConstants.DPENTITY_ENTRY)) {
            long originalItemId = row.getLong(ExRuleConstants.DPENTITY_AENTRY_ORIGINALITEM_ID);
            // An id of 0 means the row has no original item, so none is added. Result items from
            // the multi-select are added without that check.
            if (originalItemId != 0L) {
                list.add(new ExAtteItemVo(originalItemId, exAttributeId));
            }
            for (DynamicObject item : row.getDynamicObjectCollection(ExRuleConstants.DPENTITY_AENTRY_ATTITEMS)) {
                list.add(new ExAtteItemVo(item.getLong(ExRuleConstants.FBASEDATAID_ID), exAttributeId));
            }
        }
    }

    /**
     * 明细弹窗新增的转换规则加为一行
     */
    public static void addDetailClosedCallBack(Map<String, Object> returnData, IDataModel model, IFormView view) {
        // The row is created and filled between beginInit and endInit. updateView runs only after
        // endInit, so the grid is redrawn once with all values set.
        model.beginInit();
        int row = model.createNewEntryRow(ExRuleConstants.CONVERT_ENTRYENTITY);
        setRowValues(returnData, model, row);
        model.endInit();
        view.updateView(ExRuleConstants.CONVERT_ENTRYENTITY);
    }

    /**
     * 编辑弹窗的回调标识对应的行，不是编辑回调时为 -1
     */
    public static int editEntryIndex(String actionId) {
        if (actionId != null && actionId.startsWith(ExRuleConstants.ACTION_EXRULEDETAILVIEW_EDIT)) {
            // Example: the edit prefix followed by "3" gives row 3. A suffix that is not an
            // integer throws NumberFormatException.
            return Integer.parseInt(actionId.substring(ExRuleConstants.ACTION_EXRULEDETAILVIEW_EDIT.length()));
        }
        return -1;
    }

    /**
     * 明细弹窗编辑后的转换规则写回该行
     */
    public static void editDetailClosedCallBack(Map<String, Object> returnData, IDataModel model, IFormView view, int row) {
        model.beginInit();
        setRowValues(returnData, model, row);
        model.endInit();
        view.updateView(ExRuleConstants.CONVERT_ENTRYENTITY);
    }

    private static void setRowValues(Map<String, Object> returnData, IDataModel model, int row) {
        for (Map.Entry<String, Object> value : returnData.entrySet()) {
            // Each key of the popup's return data is used directly as a field key on the target
            // row.
            model.setValue(value.getKey(), value.getValue(), row);
        }
    }

    /**
     * 同一异常项的异常配置（异常项 id 对应的配置 id）生效期间不能重叠
     */
    public static boolean timeCheck(Map<Long, List<Long>> map) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper("wtp_exconfig");
        // Each list holds the config ids of one exception item; configs of different items are
        // never compared.
        for (List<Long> ids : map.values()) {
            DynamicObject[] configs = helper.query("bsed,bsled", new QFilter[]{new QFilter("id", "in", ids)});
            for (int i = 0; i < configs.length; i++) {
                for (int j = i + 1; j < configs.length; j++) {
                    // Two periods overlap unless one ends strictly before the other starts. A
                    // period ending on the same day another starts therefore counts as
                    // overlapping.
                    if (!getEnd(configs[i]).before(configs[j].getDate("bsed")) && !getEnd(configs[j]).before(configs[i].getDate("bsed"))) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    private static Date getEnd(DynamicObject config) {
        Date end = config.getDate("bsled");
        // An open-ended config runs to the platform maximum end date, so it overlaps every later
        // config of the same item.
        return end != null ? end : WTCHisServiceHelper.getMaxEndDate();
    }

    /**
     * 同一考勤项目的转换区间不能重叠；map 按考勤项目收集已校验行的区间。区间值为空时保存前提示，保存后跳过
     */
    public static boolean checkAttItems(IFormView view, DynamicObject row, Map<Long, List<ExEntryEntityAttItemVo>> map,
            boolean isBeforeSave) {
        if (row.get(ExRuleConstants.VALUE) == null || row.get(ExRuleConstants.VALUES) == null) {
            if (isBeforeSave) {
                view.showTipNotification(ExKDStringHelper.conditionCheckError());
                return false;
            }
            return true;
        }
        // Both ends are converted to seconds here and marked "second", so ExCommonService.toSecond
        // leaves them unchanged.
        ExEntryEntityAttItemVo vo = new ExEntryEntityAttItemVo(0L, row.getString(ExRuleConstants.RELA),
                getUnitValue(row.getBigDecimal(ExRuleConstants.VALUE), row.getString(ExRuleConstants.VUNIT)), "second",
                row.getString(ExRuleConstants.RELAS),
                getUnitValue(row.getBigDecimal(ExRuleConstants.VALUES), row.getString(ExRuleConstants.VUNITS)), "second");
        for (DynamicObject item : row.getDynamicObjectCollection(ExRuleConstants.ATTITEM)) {
            // The map outlives this call, so a row is checked against intervals from rows checked
            // earlier for the same item.
            List<ExEntryEntityAttItemVo> ranges = map.computeIfAbsent(item.getLong(ExRuleConstants.FBASEDATAID_ID), k -> new ArrayList<>());
            if (!ExCommonService.checkAttItem(ranges, vo)) {
                view.showTipNotification(ExKDStringHelper.noConditionError());
                return false;
            }
            // The interval is recorded only after it passes. If a later item of the same row
            // fails, entries already added for earlier items stay in the map.
            ranges.add(vo);
        }
        return true;
    }
}
