/*
 * Validates rule-engine result JSON for a plan. Both public checks go through parseResults, which
 * accepts an array or a single object, and valueOf, which turns field values into strings.
 * validDefaultResult returns a two-entry map holding isSuccess and msg.
 * compareBsedWithPlanFirstBsed collects the ids of results aimed at the plan's rule form and loads
 * those rules. It then returns a message naming each rule whose firstbsed is later than the plan's
 * bsed, or an empty string.
 */
package kd.wtc.wtp.business.ruleenging;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtp.common.constants.RuleEngingConstants;

/**
 * 规则引擎服务
 *
 * A result JSON is an array of result items, e.g.
 * [{"param": "wtp_attendrule", "value": "1001", "displayValue": "...", "retrundefault": false}]:
 * "param" names what the result sets (a rule form id for the plan's rule), "value" the chosen
 * record's id.
 */
public class RuleEngingService {

    private static final String PARAM = "param";

    private static final String VALUE = "value";

    private RuleEngingService() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * 默认结果校验：默认结果须选了值，且不能再设为返回默认结果
     *
     * @param resultJson 默认结果json，可为null
     * @return isSuccess-是否通过，msg-不通过时的提示
     */
    public static Map<String, Object> validDefaultResult(String resultJson) {
        Map<String, Object> map = new HashMap<>(2);
        List<Map<String, Object>> results = parseResults(resultJson);
        String msg = null;
        // Example: "[]" or null gives no results, so noneMatch is true and the empty-result
        // message is chosen. One result with a non-empty value passes this branch.
        if (results.stream().noneMatch(result -> HRStringUtils.isNotEmpty(valueOf(result.get(VALUE))))) {
            msg = ResManager.loadKDString("默认结果不能为空。", "RuleEngingService_0", "wtc-wtp-business");
        } else if (results.stream().anyMatch(result ->
                Boolean.parseBoolean(valueOf(result.get(RuleEngingConstants.RETRUNDEFAULT))))) {
            msg = ResManager.loadKDString("默认结果不能设置为返回默认结果。", "RuleEngingService_1", "wtc-wtp-business");
        }
        // msg stays null exactly when both checks pass, so isSuccess is derived from it.
        map.put("isSuccess", msg == null);
        map.put("msg", msg);
        return map;
    }

    /**
     * 比较方案生效日期与结果中规则的最早生效日期：规则的最早生效日期（firstbsed）不能晚于方案的生效日期
     *
     * @param resultJson 结果json，可为null或"null"
     * @param bsed       方案生效日期
     * @param ruleFormId 方案对应的规则表单，为空时不比较
     * @param planName   方案名称
     * @param tipTitle   提示标题（返回结果/默认结果）
     * @return 提示信息，通过时为空字符串
     */
    public static String compareBsedWithPlanFirstBsed(String resultJson, Date bsed, String ruleFormId,
                                                      String planName, String tipTitle) {
        // Without a plan date or rule form there is nothing to compare, so the check passes.
        if (bsed == null || HRStringUtils.isEmpty(ruleFormId)) {
            return "";
        }
        // Example: [{"param":"wtp_attendrule","value":"1001"},{"param":"other","value":"7"}] with
        // form wtp_attendrule gives [1001]. Values that are not all digits, such as "" or "abc",
        // are dropped, so Long.valueOf receives only digit strings.
        List<Long> ruleIds = parseResults(resultJson).stream()
                .filter(result -> ruleFormId.equals(valueOf(result.get(PARAM))))
                .map(result -> valueOf(result.get(VALUE)))
                .filter(value -> value != null && value.matches("\\d+"))
                .map(Long::valueOf).collect(Collectors.toList());
        if (ruleIds.isEmpty()) {
            return "";
        }
        DynamicObject[] rules = new HRBaseServiceHelper(ruleFormId).queryOriginalArray("id,name,firstbsed",
                new QFilter[]{new QFilter("id", "in", ruleIds)});
        List<String> lateRuleNames = new ArrayList<>(rules.length);
        for (DynamicObject rule : rules) {
            Date firstBsed = rule.getDate("firstbsed");
            // after() is strict, so a rule that first takes effect on the plan's date passes.
            if (firstBsed != null && firstBsed.after(bsed)) {
                lateRuleNames.add(rule.getString("name"));
            }
        }
        if (lateRuleNames.isEmpty()) {
            return "";
        }
        // {0} is the tip title, {1} the late rule names joined with the enumeration comma, and {2}
        // the plan name.
        return ResManager.loadKDString("{0}中的规则“{1}”的生效日期不能晚于{2}的生效日期。", "RuleEngingService_2",
                "wtc-wtp-business", tipTitle, String.join("、", lateRuleNames), planName);
    }

    /**
     * 解析结果json：数组为多个结果，对象为一个结果，空或"null"为无结果
     */
    private static List<Map<String, Object>> parseResults(String resultJson) {
        // Anything that parses to neither a List nor a Map, including empty input, yields an empty
        // list.
        Object parsed = HRStringUtils.isEmpty(resultJson) ? null : JSON.parse(resultJson);
        if (parsed instanceof List) {
            // Array elements that are not JSON objects are dropped rather than cast.
            return ((List<?>) parsed).stream().filter(Map.class::isInstance)
                    .map(result -> (Map<String, Object>) result).collect(Collectors.toList());
        }
        if (parsed instanceof Map) {
            return Collections.singletonList((Map<String, Object>) parsed);
        }
        return Collections.emptyList();
    }

    private static String valueOf(Object value) {
        // Null stays null instead of becoming "null", so the emptiness and digit checks treat a
        // missing value as absent.
        return value == null ? null : String.valueOf(value);
    }
}
