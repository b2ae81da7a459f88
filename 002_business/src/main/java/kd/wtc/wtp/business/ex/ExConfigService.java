/*
 * Static helpers for an exception-item configuration form: they sort exception codes into
 * categories A, B and C, build and parse per-row operation keys for entry buttons, check entry
 * rows before and after save, and build the rule and result text shown for each row. For
 * validation, dataCheckCategoryA picks a path from the step flag and whether condition segments
 * are shown, and goes to checkNoConditionAndNotStep, dataCheckCategoryB, checkCount or
 * sectionCheck. sectionCheck runs checkValue on each row and then compares the row's range with
 * earlier accepted rows through ExCommonService.checkAttItem. Each validation method that returns
 * false first shows a tip notification on the given view and stops at the first bad row. The only
 * shared state is a static code set filled once when the class loads.
 */
package kd.wtc.wtp.business.ex;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.math.BigDecimal;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtp.business.ex.helper.ExKDStringHelper;
import kd.wtc.wtp.common.ex.rule.vo.ExEntryEntityAttItemVo;

import org.apache.commons.lang3.StringUtils;

/**
 * 例外事项配置辅助类
 */
public class ExConfigService {

    /**
     * 操作集合id
     */
    private static final String ACTIONID = "exconfigentryaction";
    /**
     * 操作集合id
     */
    private static final String ABS_ACTIONID = "absexconfigentryaction";
    /**
     * 编辑operationKey
     */
    private static final String EDIT_ACTIONID = "editexconfiguredetail";

    /**
     * 不属于详情A分类的例外事项
     **/
    private static final Set<String> NO_CATEGORYA_EX = Sets.newHashSetWithExpectedSize(4);

    static {
        // Codes in this set are not category A; the B codes and the C code are all listed here, so
        // a B or C code is never also A.
        NO_CATEGORYA_EX.add("");
        NO_CATEGORYA_EX.add("1050_S");
        NO_CATEGORYA_EX.add("1060_S");
        NO_CATEGORYA_EX.add("1030_S");
    }

    /**
     * Throwing here blocks instantiation, including through reflection, since every member is
     * static.
     */
    private ExConfigService() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * 是A分类的例外事项
     *
     * @param ex 例外事项编码
     * @return 是否是A分类的例外事项
     */
    public static boolean isCategoryA(String ex) {
        // Any code outside the set counts as A, including unknown codes and null, because
        // HashSet.contains(null) is false here.
        return !NO_CATEGORYA_EX.contains(ex);
    }

    /**
     * 是B分类的例外事项
     *
     * @param ex 例外事项编码
     * @return 是否是B分类的例外事项
     */
    public static boolean isCategoryB(String ex) {
        return HRStringUtils.equals(ex, "1050_S") || HRStringUtils.equals(ex, "1060_S");
    }

    /**
     * 是C分类的例外事项
     *
     * @param ex 例外事项编码
     * @return 是否是C分类的例外事项
     */
    public static boolean isCategoryC(String ex) {
        return HRStringUtils.equals(ex, "1030_S");
    }

    /**
     * 获取对应例外事项的可编辑operationKey
     *
     * @param idx 行
     * @return operationKey
     */
    public static String getEditActionId(int idx) {
        // Appends the row index to the fixed prefix, so row 3 gives "editexconfiguredetail3";
        // editEntryIndex reverses this.
        return EDIT_ACTIONID + idx;
    }

    /**
     * 可编辑按钮的operationKey
     *
     * @param actionId 可编辑按钮的operationKey
     * @return 行
     */
    public static int editEntryIndex(String actionId) {
        // The rest after the prefix is parsed as the row index, so "editexconfiguredetail12" gives
        // 12; a non-numeric rest throws NumberFormatException.
        if (actionId.startsWith(EDIT_ACTIONID)) {
            return Integer.parseInt(actionId.substring(EDIT_ACTIONID.length()));
        }
        // -1 means the key does not belong to an edit button.
        return -1;
    }


    /**
     * 获取对应例外事项的可添加operationKey
     *
     * @param idx 行
     * @return operationKey
     */
    public static String getActionId(int idx) {
        // Keys built here are parsed back by entryIndex.
        return ACTIONID + idx;
    }

    /**
     * 获取对应例外事项的不可添加operationKey
     *
     * @param idx 行
     * @return operationKey
     */
    public static String getAbsActionId(int idx) {
        return ABS_ACTIONID + idx;
    }

    /**
     * 可添加按钮的operationKey
     *
     * @param actionId 可添加按钮的operationKey
     * @return 行
     */
    public static int entryIndex(String actionId) {
        // The abs prefix starts with "abs", so abs keys never match this prefix:
        // "absexconfigentryaction2" gives -1 here and 2 in entryAbsIndex.
        if (actionId != null && actionId.startsWith(ACTIONID)) {
            return Integer.parseInt(actionId.substring(ACTIONID.length()));
        }
        return -1;
    }

    /**
     * 不可添加按钮的operationKey
     *
     * @param actionId 不可添加按钮的operationKey
     * @return 行
     */
    public static int entryAbsIndex(String actionId) {
        // Same prefix-and-parse scheme as entryIndex, with null and foreign keys mapped to -1.
        if (actionId != null && actionId.startsWith(ABS_ACTIONID)) {
            return Integer.parseInt(actionId.substring(ABS_ACTIONID.length()));
        }
        return -1;
    }

    /**
     * 例外事项
     *
     * @param dataModel 数据模型
     * @return 例外事项
     */
    public static long getExAttributeId(final IDataModel dataModel) {
        DynamicObject exAttribute = dataModel.getDataEntity().getDynamicObject("exattribute");
        // 0 is returned when no exception attribute is chosen, so callers read 0 as "none".
        return exAttribute != null ? exAttribute.getLong("id") : 0L;
    }

    /**
     * A类例外事项分录数据校验.
     *
     * @param view          视图
     * @param entryData     分录数据
     * @param isStep        是否分段
     * @param isBeforeSave  是否保存前
     * @param punchCardName 打卡名称
     * @return 校验结果
     */
    public static boolean dataCheckCategoryA(IFormView view, DynamicObjectCollection entryData,
                                             boolean isStep, boolean isBeforeSave, String punchCardName) {
        boolean showCondition = ExConditionFilterService.showCondition();
        // Four cases come from the two flags; each branch returns, so exactly one check runs.
        if (!isStep && !showCondition) {
            // 不分段，不分条件段
            return checkNoConditionAndNotStep(view, entryData, isBeforeSave);
        }
        if (isStep && !showCondition) {
            // 分段，不分条件段
            String errorMsg = punchCardName == null ? ExKDStringHelper.noConditionError() : String.format(Locale.ROOT, ExKDStringHelper.noConditionWithCardError(), punchCardName);
            // isStep is passed as true, so dataCheckCategoryB goes straight to sectionCheck with
            // isNeed false, and every row takes part in the overlap comparison.
            return dataCheckCategoryB(view, entryData, true, isBeforeSave, errorMsg);
        }
        if (!isStep) {
            // 不分段，分条件段
            return checkCount(view, entryData, isBeforeSave);
        }
        String errorMsg = punchCardName == null ? ExKDStringHelper.conditionError() : String.format(Locale.ROOT, ExKDStringHelper.conditionWithCardError(),
                punchCardName);
        // isNeed is true here, so only rows whose condition display is the unlimited text are kept
        // for comparison with later rows.
        return sectionCheck(view, true, entryData, isBeforeSave, errorMsg);
    }

    private static boolean checkNoConditionAndNotStep(IFormView view, DynamicObjectCollection entryData, boolean isBeforeSave) {
        // A missing collection passes, since there is nothing to check.
        if (entryData == null) {
            return true;
        }
        // Without steps or conditions, at most one row is allowed; two rows fail before any value
        // is looked at.
        if (entryData.size() > 1) {
            view.showTipNotification(ExKDStringHelper.oneDataError());
            return false;
        }
        for (DynamicObject dy : entryData) {
            Object culValue = dy.get("culvalue");
            // A missing value fails only before save; after save a row without a value passes.
            if (culValue == null && isBeforeSave) {
                view.showTipNotification(ExKDStringHelper.conditionCheckError());
                return false;
            }
        }
        return true;
    }

    private static boolean checkCount(IFormView view, DynamicObjectCollection entryData, boolean isBeforeSave) {
        boolean haveUnLimit = false;
        // Values are checked row by row, and the first missing one before save stops the loop
        // before the unlimited-row rule is applied.
        for (DynamicObject dy : entryData) {
            String conditionShow = dy.getString("conditionfiltershow");
            if (HRStringUtils.equals(conditionShow, ExConditionFilterService.getUnLimitStr())) {
                haveUnLimit = true;
            }
            if (isBeforeSave) {
                Object culValue = dy.get("culvalue");
                if (culValue == null) {
                    view.showTipNotification(ExKDStringHelper.conditionCheckError());
                    return false;
                }
            }
        }
        // An unlimited-condition row must be alone: rows [unlimited, X] fail, [X, Y] pass, and a
        // single unlimited row passes.
        if (haveUnLimit && entryData.size() > 1) {
            view.showTipNotification(ExKDStringHelper.oneDataWithConditionError());
            return false;
        }
        return true;
    }

    /**
     * B类例外事项分录数据校验.
     *
     * @param view         视图
     * @param entryData    分录数据
     * @param isStep       是否分段
     * @param isBeforeSave 是否保存前
     * @param errorMsg     错误提示信息
     * @return 校验结果
     */
    public static boolean dataCheckCategoryB(IFormView view, DynamicObjectCollection entryData,
                                             boolean isStep, boolean isBeforeSave, String errorMsg) {
        // Without steps there is no range logic; only a missing value before save fails.
        if (!isStep) {
            // 不分段不需要逻辑校验
            if (isBeforeSave) {
                for (DynamicObject curDy : entryData) {
                    Object culValue = curDy.get("culvalue");
                    if (culValue == null) {
                        view.showTipNotification(ExKDStringHelper.conditionCheckError());
                        return false;
                    }
                }
            }
            return true;
        }
        return sectionCheck(view, false, entryData, isBeforeSave, errorMsg);
    }

    /**
     * Accepted ranges build up in list, and each new row is compared with all earlier kept rows;
     * isNeed limits which rows are kept.
     */
    public static boolean sectionCheck(IFormView view, boolean isNeed, DynamicObjectCollection entryData,
                                       boolean isBeforeSave, String errorMsg) {
        List<ExEntryEntityAttItemVo> list = Lists.newArrayListWithExpectedSize(entryData.size());
        for (DynamicObject dy : entryData) {
            // checkValue has already shown its own message when it fails, so this only returns.
            boolean checkValueResult = checkValue(view, dy, isBeforeSave);
            if (!checkValueResult) {
                return false;
            }
            // With isNeed false every checked row is kept; with isNeed true only
            // unlimited-condition rows are.
            boolean add = true;
            if (isNeed) {
                String conditionShow = dy.getString("conditionfiltershow");
                add = HRStringUtils.equals(conditionShow, ExConditionFilterService.getUnLimitStr());
            }
            String are = dy.getString("are");
            BigDecimal curValue = dy.getBigDecimal("culvalue");
            String curUnit = dy.getString("culunit");
            String bre = dy.getString("bre");
            BigDecimal maxValue = dy.getBigDecimal("maxvalue");
            String maxUnit = dy.getString("maxunit");
            boolean isNull = curValue == null || maxValue == null;
            if (isBeforeSave && isNull) {
                view.showTipNotification(ExKDStringHelper.conditionCheckError());
                return false;
            }
            // After save, a row with a null or zero bound is skipped without being kept, so it
            // neither is compared nor limits later rows.
            if (!isBeforeSave && isContinue(isNull, curValue, maxValue)) {
                // 保存后时，任意为null或为0不需要校验
                continue;
            }
            // The id is fixed at 0 because only the range fields take part in the comparison.
            ExEntryEntityAttItemVo vo = new ExEntryEntityAttItemVo(0L, are, curValue, curUnit, bre, maxValue, maxUnit);
            boolean result = ExCommonService.checkAttItem(list, vo);
            if (!result) {
                // The caller's message is shown, so punch-card and condition variants come out
                // here.
                view.showTipNotification(errorMsg);
                return false;
            }
            if (add) {
                list.add(vo);
            }
        }
        return true;
    }

    /**
     * The null check comes first so compareTo is never called on a null value; for example 0 and
     * 30 return true, and 10 and 30 return false.
     */
    private static boolean isContinue(boolean isNull, BigDecimal curValue, BigDecimal maxValue) {
        if (isNull) {
            return true;
        }
        return curValue.compareTo(BigDecimal.ZERO) == 0 || maxValue.compareTo(BigDecimal.ZERO) == 0;
    }

    /**
     * 校验值
     *
     * @param view         视图
     * @param curDy        当前数据
     * @param isBeforeSave true-保存前校验，否则保存后校验
     * @return true-校验通过，false-校验不通过
     */
    public static boolean checkValue(IFormView view, DynamicObject curDy, boolean isBeforeSave) {
        // Raw objects are read first so missing values can be told apart before getInt is used.
        Object culValueObj = curDy.get("culvalue");
        Object maxValueObj = curDy.get("maxvalue");
        boolean isNull = culValueObj == null || maxValueObj == null;
        // After save, incomplete rows are left alone; before save they are rejected.
        if (!isBeforeSave && isNull) {
            return true;
        }
        if (isBeforeSave && isNull) {
            view.showTipNotification(ExKDStringHelper.conditionCheckError());
            return false;
        }
        int culValue = curDy.getInt("culvalue");
        // Each bound is checked as entered, against the fixed range 0 to 82400, before any unit
        // conversion.
        if (culValue > 82400 || culValue < 0) {
            view.showTipNotification(ExKDStringHelper.checkCurValue());
            return false;
        }
        String unit = curDy.getString("culunit");
        int maxValue = curDy.getInt("maxvalue");
        if (maxValue > 82400 || maxValue < 0) {
            view.showTipNotification(ExKDStringHelper.checkMaxValue());
            return false;
        }
        String maxUnit = curDy.getString("maxunit");
        boolean isZero = maxValue == 0;
        // After save, a zero upper bound passes without comparing the two bounds.
        if (!isBeforeSave && isZero) {
            return true;
        }
        // Any unit other than "second" is treated as minutes and converted to seconds; 2 minute
        // becomes 120 and 90 second stays 90, so that row fails below because 90 <= 120.
        culValue = "second".equals(unit) ? culValue : culValue * 60;
        maxValue = "second".equals(maxUnit) ? maxValue : maxValue * 60;
        // Equal bounds are allowed only when both operators are inclusive: 60 second and 1 minute
        // both become 60, which passes with ">=" and "<=" and fails otherwise.
        boolean re = HRStringUtils.equals(">=", curDy.getString("are"))
                && HRStringUtils.equals("<=", curDy.getString("bre"));
        if (re && maxValue == culValue) {
            return true;
        }
        if (maxValue <= culValue) {
            view.showTipNotification(ExKDStringHelper.compareValue());
            return false;
        }
        return true;
    }

    /**
     * 校验处理方法“选择时长”时，时长值无效的业务校验
     *
     * @param view 视图
     * @return 是否校验通过
     */
    public static boolean durationDataCheck(IFormView view) {
        // Only rows whose deal method is "B" need a positive duration; the first failing row stops
        // the check.
        DynamicObjectCollection entryData = view.getModel().getEntryEntity("entryentity");
        for (DynamicObject curDy : entryData) {
            String dealMethod = curDy.getString("dealmethod");
            int timeValue = curDy.getInt("timevalue");
            if (HRStringUtils.equals("B", dealMethod) && timeValue <= 0) {
                view.showTipNotification(ExKDStringHelper.durationDataError());
                return false;
            }
        }
        return true;
    }

    /**
     * 校验处理方法“选择时长”时，时长值无效的业务校验 -- 弹窗内使用
     *
     * @param view    表单视图
     * @param subView 弹窗视图
     * @return 是否校验通过
     */
    public static boolean durationDataCheck(IFormView view, IFormView subView) {
        // Rows come from the pop-up's model, but the message is shown on the parent view.
        DynamicObjectCollection entryData = subView.getModel().getEntryEntity("entryentity");
        for (DynamicObject curDy : entryData) {
            int timeValue = curDy.getInt("timevalue");
            String dealMethod = curDy.getString("dealmethod");
            if (HRStringUtils.equals("B", dealMethod) && timeValue <= 0) {
                view.showTipNotification(ExKDStringHelper.durationDataError());
                return false;
            }
        }
        return true;
    }

    /**
     * 获取分段的规则说明字符串
     *
     * @param dy 当前dy
     * @return 分段的规则说明字符串
     */
    public static String getStepRuleStr(DynamicObject dy) {
        String dealType = dy.getString("dealtype");
        // No deal type means there is no rule text yet.
        if (HRStringUtils.isEmpty(dealType)) {
            return null;
        }
        // 不分段直接返回
        boolean noStep = HRStringUtils.equals("A", dealType);
        if (noStep) {
            return null;
        }
        // Arguments are passed in a fixed order (item name, lower operator, value, unit, upper
        // operator, value, unit), so the template's placeholders must follow it.
        String format = ExKDStringHelper.getStepRuleStr();
        DynamicObject originalItem = dy.getDynamicObject("originalitem");
        // originalitem is used without a null check, so a step row must have it set.
        String name = originalItem.getString("name");
        // Any lower operator other than ">=" is shown as strictly greater, and any upper operator
        // other than "<" as less-or-equal.
        String aRe = HRStringUtils.equals(">=", dy.getString("are")) ? ExKDStringHelper.getGreaterEqualStr() :
                ExKDStringHelper.getGreaterStr();
        int culValue = dy.getInt("culvalue");
        String culUnit = HRStringUtils.equals("minute", dy.getString("culunit")) ? ExKDStringHelper.getMinuteStr() :
                ExKDStringHelper.getSecondStr();
        String bre = HRStringUtils.equals("<", dy.getString("bre")) ? ExKDStringHelper.getLessStr() :
                ExKDStringHelper.getLessEqualStr();
        int maxValue = dy.getInt("maxvalue");
        String maxUnit = HRStringUtils.equals("minute", dy.getString("maxunit")) ? ExKDStringHelper.getMinuteStr() :
                ExKDStringHelper.getSecondStr();
        return String.format(Locale.ROOT, format, name, aRe, culValue, culUnit, bre, maxValue, maxUnit);
    }

    /**
     * 获取分段的结果说明字符串
     *
     * @param dy 当前数据
     * @return 分段的结果说明字符串
     */
    public static String getStepResultStr(DynamicObject dy) {
        String dealType = dy.getString("dealtype");
        if (HRStringUtils.isEmpty(dealType)) {
            return null;
        }
        // 不分段直接返回
        boolean noStep = HRStringUtils.equals("A", dealType);
        if (noStep) {
            return null;
        }
        String resultItem = resultItem(dy);
        String dealMethod = dy.getString("dealmethod");
        // Method "A" shows only the result items; any other method also shows timevalue.
        if (HRStringUtils.equals("A", dealMethod)) {
            String format = ExKDStringHelper.getStepResultAStr();
            return String.format(Locale.ROOT, format, resultItem);
        }
        String format = ExKDStringHelper.getStepResultBStr();
        int timeValue = dy.getInt("timevalue");
        return String.format(Locale.ROOT, format, resultItem, timeValue);
    }


    private static String resultItem(DynamicObject dy) {
        // Names come from the multi-select base-data rows, each read as a localized value in the
        // current language.
        DynamicObjectCollection list = dy.getDynamicObjectCollection("attitems");
        List<String> collect = list.stream().map(dd -> ((OrmLocaleValue) dd.get("fbasedataid.name")).getLocaleValue()).collect(Collectors.toList());

        // Names are joined with the Chinese enumeration comma; no items give an empty string.
        return StringUtils.join(collect, "、");
    }

    /**
     * 获取不分段的规则说明字符串
     *
     * @param dy 当前dy
     * @return 不分段的规则说明字符串
     */
    public static String getNoStepRuleStr(DynamicObject dy) {
        String dealType = dy.getString("dealtype");
        if (HRStringUtils.isEmpty(dealType)) {
            return null;
        }
        // This mirrors getStepRuleStr with "B" as the step type, so a deal type other than "A" or
        // "B" gets both step and non-step text.
        boolean isStep = HRStringUtils.equals("B", dealType);
        if (isStep) {
            return null;
        }
        // Fixed layout joins item name, operator, value and unit with spaces, for example the
        // name, the greater-or-equal text, 30 and the minute text.
        String format = "%s %s %s %s";
        DynamicObject originalItem = dy.getDynamicObject("originalitem");
        String name = originalItem.getString("name");
        int culValue = dy.getInt("culvalue");
        String aRe = HRStringUtils.equals(">=", dy.getString("are")) ? ExKDStringHelper.getGreaterEqualStr() :
                ExKDStringHelper.getGreaterStr();
        String culUnit = HRStringUtils.equals("minute", dy.getString("culunit")) ? ExKDStringHelper.getMinuteStr() :
                ExKDStringHelper.getSecondStr();
        return String.format(Locale.ROOT, format, name, aRe, culValue, culUnit);
    }

    /**
     * 获取不分段的结果说明字符串
     *
     * @param dy 当前数据
     * @return 不分段的结果说明字符串
     */
    public static String getNoStepResultStr(DynamicObject dy) {
        String dealType = dy.getString("dealtype");
        if (HRStringUtils.isEmpty(dealType)) {
            return null;
        }
        boolean isStep = HRStringUtils.equals("B", dealType);
        if (isStep) {
            return null;
        }
        String resultItem = resultItem(dy);
        DynamicObject roundRule = dy.getDynamicObject("roundrule");
        // With a rounding rule its name comes before the result items; without one a shorter
        // template with only the items is used.
        if (roundRule != null) {
            String format = ExKDStringHelper.getNoStepResultStr();
            return String.format(Locale.ROOT, format, roundRule.getString("name"), resultItem);
        }
        return String.format(Locale.ROOT, ExKDStringHelper.getNoStepResultNotRoundRuleStr(), resultItem);
    }

    public static Map<String, Object> getMapOfAbs(DynamicObject dy) {
        Map<String, Object> map = Maps.newHashMapWithExpectedSize(3);
        // The punch-card value is stored under the key "punchcardshow" rather than its field name,
        // while the other two keys match their fields.
        map.put("punchcardshow", dy.get("punchcard"));
        map.put("originalitem", dy.get("originalitem"));
        map.put("attitems", dy.get("attitems"));
        return map;
    }
}
