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

    public static String getMaxConditionNum() {
        return ResManager.loadKDString("条件最多只能设置10个。", "ExKDStringHelper_3",
                WTPProjConstants.WTC_WTP_BUSINESS, new Object[0]);
    }

    public static String conditionDtoError() {
        return ResManager.loadKDString("请完整填写条件的参数、运算符和值。", "ExKDStringHelper_4",
                WTPProjConstants.WTC_WTP_BUSINESS, new Object[0]);
    }

    public static String expressTypeError() {
        return ResManager.loadKDString("括号只能填写“(”或“)”，请修改。", "ExKDStringHelper_5",
                WTPProjConstants.WTC_WTP_BUSINESS, new Object[0]);
    }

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

    public static String oneDataError() {
        return ResManager.loadKDString("不分段时只能设置一条数据。", "ExKDStringHelper_10",
                WTPProjConstants.WTC_WTP_BUSINESS, new Object[0]);
    }

    public static String conditionCheckError() {
        return ResManager.loadKDString("请按要求填写区间值。", "ExKDStringHelper_11",
                WTPProjConstants.WTC_WTP_BUSINESS, new Object[0]);
    }

    public static String oneDataWithConditionError() {
        return ResManager.loadKDString("条件为“不限”时只能设置一条数据。", "ExKDStringHelper_12",
                WTPProjConstants.WTC_WTP_BUSINESS, new Object[0]);
    }

    public static String checkCurValue() {
        return ResManager.loadKDString("区间开始值需在0-82400之间，请修改。", "ExKDStringHelper_13",
                WTPProjConstants.WTC_WTP_BUSINESS, new Object[0]);
    }

    public static String checkMaxValue() {
        return ResManager.loadKDString("区间结束值需在0-82400之间，请修改。", "ExKDStringHelper_14",
                WTPProjConstants.WTC_WTP_BUSINESS, new Object[0]);
    }

    public static String compareValue() {
        return ResManager.loadKDString("区间结束值需大于区间开始值，请修改。", "ExKDStringHelper_15",
                WTPProjConstants.WTC_WTP_BUSINESS, new Object[0]);
    }

    public static String durationDataError() {
        return ResManager.loadKDString("处理方式为“选择时长”时，时长需大于0。", "ExKDStringHelper_16",
                WTPProjConstants.WTC_WTP_BUSINESS, new Object[0]);
    }

    /**
     * 分段规则说明：项目、第一关系、开始值、单位、第二关系、结束值、单位
     */
    public static String getStepRuleStr() {
        return ResManager.loadKDString("%s %s %s %s 且 %s %s %s", "ExKDStringHelper_17",
                WTPProjConstants.WTC_WTP_BUSINESS, new Object[0]);
    }

    public static String getGreaterEqualStr() {
        return ResManager.loadKDString("大于等于", "ExKDStringHelper_18",
                WTPProjConstants.WTC_WTP_BUSINESS, new Object[0]);
    }

    public static String getGreaterStr() {
        return ResManager.loadKDString("大于", "ExKDStringHelper_19",
                WTPProjConstants.WTC_WTP_BUSINESS, new Object[0]);
    }

    public static String getMinuteStr() {
        return ResManager.loadKDString("分钟", "ExKDStringHelper_20",
                WTPProjConstants.WTC_WTP_BUSINESS, new Object[0]);
    }

    public static String getSecondStr() {
        return ResManager.loadKDString("秒", "ExKDStringHelper_21",
                WTPProjConstants.WTC_WTP_BUSINESS, new Object[0]);
    }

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
}
