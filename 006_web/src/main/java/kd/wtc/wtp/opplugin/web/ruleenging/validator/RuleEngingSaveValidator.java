/*
 * Validates a rule-engine save when rules are set up as a policy. The policy JSON is read from the
 * operation option "entryrulelist", not from the entity. An empty rule list is rejected. Each
 * rule's "filterresult", and the "results" default when it is switched on, is compared with the
 * page's "bsed" date through RuleEngingService. If no early return happens, the policy is written
 * back to the same option with its id reset and its creating org set. Problems are attached per
 * entity with addErrorMessage rather than thrown.
 */
package kd.wtc.wtp.opplugin.web.ruleenging.validator;

import com.alibaba.fastjson.JSONArray;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.wtc.wtp.business.ruleenging.RuleEngingService;
import kd.wtc.wtp.common.constants.RuleEngingConstants;

/**
 * @Description: 规则引擎保存校验器
 */
public class RuleEngingSaveValidator extends HRDataBaseValidator {

    @Override
    public void validate() {
        super.validate();

        // 列表表单不校验
        String modelTypeForWf = (String) getOption().getVariables().get("modeltypeforwf");
        // List forms skip everything after the base-class validation that super.validate() has
        // already run.
        if ("list".equals(modelTypeForWf)){
            return;
        }

        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        for (ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObject pageDy = dataEntity.getDataEntity();
            // This is an operation option, so every entity sees the same value, and only "2"
            // (policy mode) leads to further checks.
            String setRuleWay = getOption().getVariableValue("setruleway");
            // 策略
            if ("2".equals(setRuleWay)) {
                policyDataValidate(dataEntity, pageDy);
            }
        }
    }


    /**
     * 策略数据校验
     */
    private void policyDataValidate(ExtendedDataEntity dataEntity, DynamicObject pageDy) {
        String ruleData = getOption().getVariableValue("entryrulelist");
        // Null or empty rule data returns without any error and leaves the option untouched.
        if (HRStringUtils.isEmpty(ruleData)) {
            return;
        }

        // 策略内容校验
        Map<String,Object> policyMap = (Map<String,Object>) JSONArray.parseObject(ruleData, Map.class);
        List<Map<String, Object>> list = (List<Map<String, Object>>) policyMap.get("entryrulelist");


        // An empty rule list is an error and stops here, so no date checks run and the option is
        // not rewritten.
        if (list.isEmpty()) {
            addErrorMessage(dataEntity,
                    ResManager.loadKDString("规则引擎中配置的规则不能为空。",
                    "RuleEngingSaveValidator_0", "wtc-wtp-opplugin", new Object[0]));
            return;
        }
        // The form name maps to a plan flag and then to the rule form id, which checkDefaultResult
        // uses to pick the plan name and the comparison rules.
        String formId = pageDy.getDataEntityType().getName();
        String planFlag = RuleEngingConstants.Plan.getPlanFlagByFormId(formId);
        String ruleFormId = RuleEngingConstants.Plan.getRuleFormIdByPlanFlag(planFlag);
        // 规则中返回结果 和 方案中依据 比较
        comparePlanBsedWithRuleFirstBsed(list, pageDy, dataEntity, ruleFormId);

        // 默认结果校验
        boolean retrunDefault = Boolean.parseBoolean(String.valueOf(policyMap.get("defaultresultap")));
        // The value goes through String.valueOf, so a missing key becomes "null" and parses to
        // false.
        if (retrunDefault) {
            String resultJson = String.valueOf(policyMap.get("results"));
            checkDefaultResult(pageDy, dataEntity, ruleFormId, resultJson, ResManager.loadKDString("默认结果","RuleEngingSaveValidator_1",
                    "wtc-wtp-opplugin", new Object[0]));

            // String.valueOf turned a missing "results" into the text "null", so it is changed
            // back to a real null before validDefaultResult sees it.
            resultJson = "null".equals(resultJson) ? null : resultJson;
            Map<String,Object> map = RuleEngingService.validDefaultResult(resultJson);
            boolean isSuccess = Boolean.parseBoolean(String.valueOf(map.get("isSuccess")));
            // validDefaultResult reports through the "isSuccess" and "msg" keys, and a failure
            // stops before the option is rewritten.
            if (!isSuccess) {
                addErrorMessage(dataEntity, String.valueOf(map.get("msg")));
                return;
            }
        }

        // 通过校验后，清空id并设置创建组织
        policyMap.put("id",0L);
        policyMap.put("createbu",pageDy.getLong("createorg.id"));
        getOption().setVariableValue("entryrulelist", JSONArray.toJSONString(policyMap));
    }

    private void comparePlanBsedWithRuleFirstBsed(List<Map<String, Object>> list, DynamicObject pageDy,
                                                  ExtendedDataEntity dataEntity, String ruleFormId) {
        // A rule without "filterresult" yields the text "null" here.
        List<String> ruleList = list.stream().map(ruleMap -> String.valueOf(ruleMap.get("filterresult")))
                .collect(Collectors.toList());
        for (String resultJson : ruleList) {
            checkDefaultResult(pageDy, dataEntity, ruleFormId, resultJson, ResManager.loadKDString("返回结果","RuleEngingSaveValidator_2",
                    "wtc-wtp-opplugin", new Object[0]));
        }
    }

    private void checkDefaultResult(DynamicObject pageDy, ExtendedDataEntity dataEntity, String ruleFormId,
                                    String resultJson, String tipTitle) {
        // Only the first plan whose rule form id matches supplies the name, and the name stays ""
        // when none match.
        List<RuleEngingConstants.Plan> collect = Arrays.stream(RuleEngingConstants.Plan.values())
                .filter(value -> ruleFormId.equals(value.getPlanRule())).collect(Collectors.toList());
        String planName = "";
        if (!collect.isEmpty()) {
            planName = collect.get(0).getPlanName().loadKDString();
        }
        String tips = RuleEngingService.compareBsedWithPlanFirstBsed(resultJson, pageDy.getDate("bsed"), ruleFormId,
                planName, tipTitle);
        // Any non-empty tip counts as a conflict and is added as an error, and the remaining
        // results are still checked.
        if (HRStringUtils.isNotEmpty(tips)) {
            addErrorMessage(dataEntity, tips);
        }
    }
}
