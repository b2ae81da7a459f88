/*
 * Enumerates the localized messages and labels of the custom attendance configuration, each backed
 * by a MultiLangEnumBridge that holds default Chinese text, a resource key and the wtc-wtp-common
 * project. load() resolves the text through the bridge, while loadBridge() hands back the bridge
 * itself for callers that resolve it later.
 */
package kd.wtc.wtp.common.attconfig;

import kd.wtc.wtbs.common.MultiLangEnumBridge;

public enum AttConfigRes {

    AT_LEAST_ONE_ENTRY(new MultiLangEnumBridge("自定义出勤时长中至少需要录入一行数据。", "AttConfigRes_0", "wtc-wtp-common")),
    ATTITEM_EMPTY(new MultiLangEnumBridge("请先选择出勤项目。", "AttConfigRes_1", "wtc-wtp-common")),
    AT_LEAST_ONE_PLUS(new MultiLangEnumBridge("自定义出勤时长中至少需要有一条数据的计算方式为“加”。", "AttConfigRes_2", "wtc-wtp-common")),
    ATTCUSTIME(new MultiLangEnumBridge("自定义出勤时长", "AttConfigRes_3", "wtc-wtp-common")),
    COND(new MultiLangEnumBridge("附加条件", "AttConfigRes_4", "wtc-wtp-common")),
    /**
     * Contains a %s placeholder, as does PLEASE_DEL_COND, so the loaded text still needs one
     * argument substituted by the caller.
     */
    PLEASE_DEL(new MultiLangEnumBridge("请先清除%s。", "AttConfigRes_5", "wtc-wtp-common")),
    PLEASE_DEL_COND(new MultiLangEnumBridge("考勤项目“%s”已经被附加条件引用，不可删除或变更。", "AttConfigRes_6", "wtc-wtp-common")),
    /**
     * Its resource key is AttConfigRes_10 although it sits between entries _6 and _7; keys are
     * matched by string, not by position.
     */
    IDEOGRAPHIC_COMMA(new MultiLangEnumBridge("、", "AttConfigRes_10", "wtc-wtp-common")),
    COND_EMPTY(new MultiLangEnumBridge("请按要求填写附加条件。", "AttConfigRes_7", "wtc-wtp-common")),
    ATT_PLAN(new MultiLangEnumBridge("出勤方案", "AttConfigRes_8", "wtc-wtp-common")),
    AT_LEAST_ONE_ENTRY_RULE(new MultiLangEnumBridge("出勤规则中至少需要录入一行数据。", "AttConfigRes_9", "wtc-wtp-common"));

    private MultiLangEnumBridge description;

    AttConfigRes(MultiLangEnumBridge description) {
        this.description = description;
    }

    /**
     * Resolves the text anew on each call; nothing is cached in the enum.
     */
    public String load() {
        return description.loadKDString();
    }

    public MultiLangEnumBridge loadBridge() {
        return description;
    }

}
