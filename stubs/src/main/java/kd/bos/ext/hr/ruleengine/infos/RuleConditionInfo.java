/*
 * Stand-in for the platform's rule-engine condition set (kd.bos), read from JSON: the conditions, the bracket list and the expression text.
 */
package kd.bos.ext.hr.ruleengine.infos;

import java.util.List;

public class RuleConditionInfo {

    private List<ConditionInfo> conditionList;
    private List<ConditionExpressInfo> conditionExpressList;
    private String conditionExpressStr;

    public List<ConditionInfo> getConditionList() {
        return conditionList;
    }

    public void setConditionList(List<ConditionInfo> conditionList) {
        this.conditionList = conditionList;
    }

    public List<ConditionExpressInfo> getConditionExpressList() {
        return conditionExpressList;
    }

    public void setConditionExpressList(List<ConditionExpressInfo> conditionExpressList) {
        this.conditionExpressList = conditionExpressList;
    }

    public String getConditionExpressStr() {
        return conditionExpressStr;
    }

    public void setConditionExpressStr(String conditionExpressStr) {
        this.conditionExpressStr = conditionExpressStr;
    }
}
