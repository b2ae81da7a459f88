/*
 * Stand-in for the platform's result of a rule-condition check (kd.bos): success and the messages.
 */
package kd.bos.ext.hr.ruleengine.infos;

import java.util.ArrayList;
import java.util.List;

public class RuleValidateInfo {

    private final List<String> msgList = new ArrayList<>();

    public boolean isSuccess() {
        return msgList.isEmpty();
    }

    public List<String> getMsgList() {
        return msgList;
    }
}
