/*
 * Stand-in for the sibling attendance app's check of a person-range condition (kd.wtc.wtbs): each
 * condition needs a parameter, an operator and a value.
 */
package kd.wtc.wtbs.business.personfilter.utils;

import java.util.HashMap;
import java.util.Map;

import com.alibaba.fastjson.JSON;

import kd.bos.ext.hr.ruleengine.infos.ConditionInfo;
import kd.bos.ext.hr.ruleengine.infos.RuleConditionInfo;

/**
 * Reports only the first incomplete condition, as the loop then breaks; a null condition list
 * passes with isSucess true.
 */
public class JudgeConditionService {

    public static Map<String, Object> checkConfigJson(String json) {
        Map<String, Object> result = new HashMap<>();
        RuleConditionInfo info = JSON.parseObject(json, RuleConditionInfo.class);
        result.put("isSucess", Boolean.TRUE);
        if (info.getConditionList() != null) {
            for (ConditionInfo condition : info.getConditionList()) {
                if (isEmpty(condition.getParam()) || isEmpty(condition.getOperators()) || isEmpty(condition.getValue())) {
                    result.put("isSucess", Boolean.FALSE);
                    result.put("errorMsg", "条件“" + condition.getName() + "”填写不完整。");
                    break;
                }
            }
        }
        return result;
    }

    private static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }
}
