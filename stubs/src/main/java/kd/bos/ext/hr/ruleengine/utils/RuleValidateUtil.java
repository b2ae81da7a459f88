/*
 * Stand-in for the platform's rule-condition check (kd.bos): the condition set (JSON, as
 * RuleConditionInfo reads it) must parse, each condition needs a parameter, an operator and a
 * value, and its brackets must pair up. No condition at all passes.
 */
package kd.bos.ext.hr.ruleengine.utils;

import kd.bos.ext.hr.ruleengine.infos.ConditionExpressInfo;
import kd.bos.ext.hr.ruleengine.infos.ConditionInfo;
import kd.bos.ext.hr.ruleengine.infos.RuleConditionInfo;
import kd.bos.ext.hr.ruleengine.infos.RuleValidateInfo;
import kd.bos.util.StringUtils;
import kd.wtc.wtbs.common.util.WTCSerializationUtils;

public class RuleValidateUtil {

    public static RuleValidateInfo validCondition(String condition) {
        RuleValidateInfo info = new RuleValidateInfo();
        if (StringUtils.isEmpty(condition)) {
            return info;
        }
        RuleConditionInfo rule;
        try {
            rule = WTCSerializationUtils.fromJsonString(condition, RuleConditionInfo.class);
        } catch (RuntimeException e) {
            info.getMsgList().add("条件格式错误");
            return info;
        }
        if (rule.getConditionList() != null) {
            for (ConditionInfo each : rule.getConditionList()) {
                if (StringUtils.isEmpty(each.getParam()) || StringUtils.isEmpty(each.getOperators()) || StringUtils.isEmpty(each.getValue())) {
                    info.getMsgList().add("条件" + (each.getName() == null ? "" : each.getName()) + "不完整");
                }
            }
        }
        int open = 0;
        if (rule.getConditionExpressList() != null) {
            for (ConditionExpressInfo express : rule.getConditionExpressList()) {
                open += count(express.getLeftBracket(), '(') - count(express.getRightBracket(), ')');
            }
        }
        if (open != 0) {
            info.getMsgList().add("条件的括号不匹配");
        }
        return info;
    }

    private static int count(String text, char bracket) {
        return text == null ? 0 : (int) text.chars().filter(c -> c == bracket).count();
    }
}
