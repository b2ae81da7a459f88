/*
 * Returns localized prompt and display texts for exception rules and configs. Each text is loaded
 * through ResManager.loadKDString with a Chinese default, a resource key and the business
 * project's resource id. No arguments are passed, so placeholders such as %s come back unfilled
 * and the caller formats them, as ExRuleService does with String.format. The class keeps no copy
 * of a loaded text; each call loads it again.
 */
package kd.wtc.wtp.business.ex.helper;

import kd.bos.dataentity.resource.ResManager;
import kd.wtc.wtp.constants.WTPProjConstants;

/**
 * 例外事项的多语言提示文本
 */
public class ExKDStringHelper {

    /**
     * 条件设置为不限时的显示文本
     */
    public static String unLimitStr() {
        return ResManager.loadKDString("不限", "ExKDStringHelper_0",
                WTPProjConstants.WTC_WTP_BUSINESS, new Object[0]);
    }

    /**
     * 条件表达式中的 and
     */
    public static String getAndStr() {
        // Used by ExRuleService.getRuleShow to join the start and end halves of a rule.
        return ResManager.loadKDString("且", "ExKDStringHelper_1",
                WTPProjConstants.WTC_WTP_BUSINESS, new Object[0]);
    }

    /**
     * 条件表达式中的 or
     */
    public static String getPerhapsStr() {
        return ResManager.loadKDString("或", "ExKDStringHelper_2",
                WTPProjConstants.WTC_WTP_BUSINESS, new Object[0]);
    }

    /**
     * Message for exceeding ten conditions; nothing in this class checks the count.
     */
    public static String getMaxConditionNum() {
        return ResManager.loadKDString("条件最多只能设置10个。", "ExKDStringHelper_3",
                WTPProjConstants.WTC_WTP_BUSINESS, new Object[0]);
    }

    /**
     * Message asking for the parameter, operator and value of a condition to be filled in
     * completely.
     */
    public static String conditionDtoError() {
        return ResManager.loadKDString("请完整填写条件的参数、运算符和值。", "ExKDStringHelper_4",
                WTPProjConstants.WTC_WTP_BUSINESS, new Object[0]);
    }

    /**
     * Message rejecting bracket values other than an opening or closing parenthesis.
     */
    public static String expressTypeError() {
        return ResManager.loadKDString("括号只能填写“(”或“)”，请修改。", "ExKDStringHelper_5",
                WTPProjConstants.WTC_WTP_BUSINESS, new Object[0]);
    }

    /**
     * Shown by ExRuleService.checkAttItems when a row's interval overlaps one already collected
     * for the same attendance item.
     */
    public static String noConditionError() {
        return ResManager.loadKDString("分段区间存在重叠，请修改。", "ExKDStringHelper_6",
                WTPProjConstants.WTC_WTP_BUSINESS, new Object[0]);
    }

    /**
     * 含一个%s，由调用方填入打卡名称
     */
    public static String noConditionWithCardError() {
        return ResManager.loadKDString("%s的分段区间存在重叠，请修改。", "ExKDStringHelper_7",
                WTPProjConstants.WTC_WTP_BUSINESS, new Object[0]);
    }

    /**
     * Message for a segment interval overlapping one whose condition is unlimited.
     */
    public static String conditionError() {
        return ResManager.loadKDString("分段区间与条件为“不限”的分段区间存在重叠，请修改。", "ExKDStringHelper_8",
                WTPProjConstants.WTC_WTP_BUSINESS, new Object[0]);
    }

    /**
     * 含一个%s，由调用方填入打卡名称
     */
    public static String conditionWithCardError() {
        return ResManager.loadKDString("%s的分段区间与条件为“不限”的分段区间存在重叠，请修改。", "ExKDStringHelper_9",
                WTPProjConstants.WTC_WTP_BUSINESS, new Object[0]);
    }

    /**
     * Message for more than one row when segmentation is off.
     */
    public static String oneDataError() {
        return ResManager.loadKDString("不分段时只能设置一条数据。", "ExKDStringHelper_10",
                WTPProjConstants.WTC_WTP_BUSINESS, new Object[0]);
    }

    /**
     * Shown by ExRuleService.checkAttItems before save when the start or end value is missing.
     */
    public static String conditionCheckError() {
        return ResManager.loadKDString("请按要求填写区间值。", "ExKDStringHelper_11",
                WTPProjConstants.WTC_WTP_BUSINESS, new Object[0]);
    }

    /**
     * Message for more than one row when the condition is unlimited.
     */
    public static String oneDataWithConditionError() {
        return ResManager.loadKDString("条件为“不限”时只能设置一条数据。", "ExKDStringHelper_12",
                WTPProjConstants.WTC_WTP_BUSINESS, new Object[0]);
    }

    /**
     * Range message for the start value; the bounds are part of the text.
     */
    public static String checkCurValue() {
        return ResManager.loadKDString("区间开始值需在0-82400之间，请修改。", "ExKDStringHelper_13",
                WTPProjConstants.WTC_WTP_BUSINESS, new Object[0]);
    }

    /**
     * Same range message for the end value.
     */
    public static String checkMaxValue() {
        return ResManager.loadKDString("区间结束值需在0-82400之间，请修改。", "ExKDStringHelper_14",
                WTPProjConstants.WTC_WTP_BUSINESS, new Object[0]);
    }

    /**
     * Message for an end value not greater than the start value.
     */
    public static String compareValue() {
        return ResManager.loadKDString("区间结束值需大于区间开始值，请修改。", "ExKDStringHelper_15",
                WTPProjConstants.WTC_WTP_BUSINESS, new Object[0]);
    }

    /**
     * Message for a zero duration when the handling type selects a duration.
     */
    public static String durationDataError() {
        return ResManager.loadKDString("处理方式为“选择时长”时，时长需大于0。", "ExKDStringHelper_16",
                WTPProjConstants.WTC_WTP_BUSINESS, new Object[0]);
    }

    /**
     * 分段规则说明：项目、第一关系、开始值、单位、第二关系、结束值、单位
     */
    public static String getStepRuleStr() {
        // Seven placeholders in order. The connective is part of the pattern here, unlike
        // getRuleShow, which inserts getAndStr separately.
        return ResManager.loadKDString("%s %s %s %s 且 %s %s %s", "ExKDStringHelper_17",
                WTPProjConstants.WTC_WTP_BUSINESS, new Object[0]);
    }

    /**
     * Used by getRuleShow for the ">=" relation; getGreaterStr covers every other value.
     */
    public static String getGreaterEqualStr() {
        return ResManager.loadKDString("大于等于", "ExKDStringHelper_18",
                WTPProjConstants.WTC_WTP_BUSINESS, new Object[0]);
    }

    public static String getGreaterStr() {
        return ResManager.loadKDString("大于", "ExKDStringHelper_19",
                WTPProjConstants.WTC_WTP_BUSINESS, new Object[0]);
    }

    /**
     * Default unit text in ExRuleService.getUnitStr, used for minutes and any unrecognised unit.
     */
    public static String getMinuteStr() {
        return ResManager.loadKDString("分钟", "ExKDStringHelper_20",
                WTPProjConstants.WTC_WTP_BUSINESS, new Object[0]);
    }

    /**
     * Shown by getUnitStr for the "second" unit.
     */
    public static String getSecondStr() {
        return ResManager.loadKDString("秒", "ExKDStringHelper_21",
                WTPProjConstants.WTC_WTP_BUSINESS, new Object[0]);
    }

    /**
     * Used by getRuleShow for the "<" second relation; getLessEqualStr covers every other value.
     */
    public static String getLessStr() {
        return ResManager.loadKDString("小于", "ExKDStringHelper_22",
                WTPProjConstants.WTC_WTP_BUSINESS, new Object[0]);
    }

    public static String getLessEqualStr() {
        return ResManager.loadKDString("小于等于", "ExKDStringHelper_23",
                WTPProjConstants.WTC_WTP_BUSINESS, new Object[0]);
    }

    /**
     * 分段结果说明：考勤项目
     */
    public static String getStepResultAStr() {
        return ResManager.loadKDString("计入%s，取实际时长", "ExKDStringHelper_24",
                WTPProjConstants.WTC_WTP_BUSINESS, new Object[0]);
    }

    /**
     * 分段结果说明：考勤项目、指定时长
     */
    public static String getStepResultBStr() {
        // The duration placeholder is followed by minutes in the text, so the caller passes a
        // minute count.
        return ResManager.loadKDString("计入%s，时长为%s分钟", "ExKDStringHelper_25",
                WTPProjConstants.WTC_WTP_BUSINESS, new Object[0]);
    }

    /**
     * 不分段结果说明：保留规则、考勤项目
     */
    public static String getNoStepResultStr() {
        return ResManager.loadKDString("按%s取值，计入%s", "ExKDStringHelper_26",
                WTPProjConstants.WTC_WTP_BUSINESS, new Object[0]);
    }

    /**
     * 不分段且无保留规则的结果说明：考勤项目
     */
    public static String getNoStepResultNotRoundRuleStr() {
        return ResManager.loadKDString("计入%s", "ExKDStringHelper_27",
                WTPProjConstants.WTC_WTP_BUSINESS, new Object[0]);
    }

    /**
     * Message rejecting a zero start value when the first relation is greater-or-equal.
     */
    public static String curValueCheck() {
        return ResManager.loadKDString("第一关系为“大于等于”时，区间开始值不能为0。", "ExKDStringHelper_28",
                WTPProjConstants.WTC_WTP_BUSINESS, new Object[0]);
    }

    /**
     * Range message for a duration in minutes.
     */
    public static String checkTimeValue() {
        return ResManager.loadKDString("时长需在0-1440分钟之间，请修改。", "ExKDStringHelper_29",
                WTPProjConstants.WTC_WTP_BUSINESS, new Object[0]);
    }

    /**
     * Message asking for a card segment to be chosen.
     */
    public static String cardCheckError() {
        return ResManager.loadKDString("请选择卡段。", "ExKDStringHelper_30",
                WTPProjConstants.WTC_WTP_BUSINESS, new Object[0]);
    }

    /**
     * Message for the same card segment chosen twice.
     */
    public static String repeatCard() {
        return ResManager.loadKDString("卡段不能重复，请修改。", "ExKDStringHelper_31",
                WTPProjConstants.WTC_WTP_BUSINESS, new Object[0]);
    }

    /**
     * Message for a card segment configured more than once.
     */
    public static String cardReError() {
        return ResManager.loadKDString("同一卡段只能设置一次，请修改。", "ExKDStringHelper_32",
                WTPProjConstants.WTC_WTP_BUSINESS, new Object[0]);
    }

    /**
     * Message when no rule row exists.
     */
    public static String entryCheck() {
        return ResManager.loadKDString("请至少设置一条规则。", "ExKDStringHelper_33",
                WTPProjConstants.WTC_WTP_BUSINESS, new Object[0]);
    }

    /**
     * Message rejecting a zero end value.
     */
    public static String maxValueCheck() {
        return ResManager.loadKDString("区间结束值不能为0，请修改。", "ExKDStringHelper_34",
                WTPProjConstants.WTC_WTP_BUSINESS, new Object[0]);
    }

    /**
     * Message for an attendance item mapped to more than one exception item.
     */
    public static String repeatExAtt() {
        return ResManager.loadKDString("同一考勤项目只能对应一个异常项，请修改。", "ExKDStringHelper_35",
                WTPProjConstants.WTC_WTP_BUSINESS, new Object[0]);
    }

    /**
     * Message for overlapping effective periods among configs of one exception item, the condition
     * ExRuleService.timeCheck tests.
     */
    public static String repeatExDate() {
        return ResManager.loadKDString("同一异常项的异常配置生效期间存在重叠，请修改。", "ExKDStringHelper_36",
                WTPProjConstants.WTC_WTP_BUSINESS, new Object[0]);
    }

    /**
     * Message asking for a result attendance item.
     */
    public static String resultItemCheckError() {
        return ResManager.loadKDString("请选择结果考勤项目。", "ExKDStringHelper_37",
                WTPProjConstants.WTC_WTP_BUSINESS, new Object[0]);
    }

    /**
     * orgItemCheck asks for a selection, while orgItemCheckError reports the field as empty.
     */
    public static String orgItemCheck() {
        return ResManager.loadKDString("请选择原始考勤项目。", "ExKDStringHelper_38",
                WTPProjConstants.WTC_WTP_BUSINESS, new Object[0]);
    }

    public static String orgItemCheckError() {
        return ResManager.loadKDString("原始考勤项目不能为空，请修改。", "ExKDStringHelper_39",
                WTPProjConstants.WTC_WTP_BUSINESS, new Object[0]);
    }

    /**
     * Message when no exception config has been added.
     */
    public static String exConfigListError() {
        return ResManager.loadKDString("请至少添加一条异常配置。", "ExKDStringHelper_40",
                WTPProjConstants.WTC_WTP_BUSINESS, new Object[0]);
    }

    /**
     * Message for selected attendance items whose units differ.
     */
    public static String unitError() {
        return ResManager.loadKDString("所选考勤项目的单位不一致，请重新选择。", "ExKDStringHelper_41",
                WTPProjConstants.WTC_WTP_BUSINESS, new Object[0]);
    }

    public static String mustInputCheck() {
        return ResManager.loadKDString("请填写此项。", "ExKDStringHelper_42",
                WTPProjConstants.WTC_WTP_BUSINESS, new Object[0]);
    }

    /**
     * Message asking for the effective date to be entered first.
     */
    public static String beSdEmptyError() {
        return ResManager.loadKDString("请先填写生效日期。", "ExKDStringHelper_43",
                WTPProjConstants.WTC_WTP_BUSINESS, new Object[0]);
    }

    /**
     * 含两个%s，由调用方填入所选数据的名称和当前单据的名称
     */
    public static String beSdLaterError() {
        return ResManager.loadKDString("“%s”的生效日期晚于%s的生效日期，请修改。", "ExKDStringHelper_44",
                WTPProjConstants.WTC_WTP_BUSINESS, new Object[0]);
    }

    /**
     * Display names for an exception rule, an exception config and the current bill.
     */
    public static String getExRuleStr() {
        return ResManager.loadKDString("异常规则", "ExKDStringHelper_45",
                WTPProjConstants.WTC_WTP_BUSINESS, new Object[0]);
    }

    public static String getExConfigStr() {
        return ResManager.loadKDString("例外配置", "ExKDStringHelper_46",
                WTPProjConstants.WTC_WTP_BUSINESS, new Object[0]);
    }

    public static String getCurrentBillStr() {
        return ResManager.loadKDString("当前单据", "ExKDStringHelper_47",
                WTPProjConstants.WTC_WTP_BUSINESS, new Object[0]);
    }

    /**
     * Unit texts for the hour and day units in ExRuleService.getUnitStr.
     */
    public static String getHourStr() {
        return ResManager.loadKDString("小时", "ExKDStringHelper_48",
                WTPProjConstants.WTC_WTP_BUSINESS, new Object[0]);
    }

    public static String getDayStr() {
        return ResManager.loadKDString("天", "ExKDStringHelper_49",
                WTPProjConstants.WTC_WTP_BUSINESS, new Object[0]);
    }

    /**
     * 异常规则结果说明：异常项、考勤项目
     */
    public static String getRuleResultAStr() {
        return ResManager.loadKDString("转为%s，计入%s", "ExKDStringHelper_50",
                WTPProjConstants.WTC_WTP_BUSINESS, new Object[0]);
    }

    /**
     * 异常规则结果说明：异常项、考勤项目、指定时长
     */
    public static String getRuleResultBStr() {
        // Filled by ExRuleService.getResultShow with the exception item, the attendance item and
        // the integer add value.
        return ResManager.loadKDString("转为%s，计入%s，时长为%s分钟", "ExKDStringHelper_51",
                WTPProjConstants.WTC_WTP_BUSINESS, new Object[0]);
    }
}
