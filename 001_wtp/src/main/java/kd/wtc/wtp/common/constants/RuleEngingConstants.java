/*
 * Holds the string keys that rule-engine plan pages use for fields, buttons, operations, cache
 * entries and parameters, plus a nested Plan enum that ties each plan flag to a scene number, a
 * rule form id and a localized name. Callers look up a Plan in one of two ways: by its flag
 * through getPlanEnum, or by a form id through getPlanFlagByFormId, whose result is a flag.
 * getSceneNumberByPlanFlag and getRuleFormIdByPlanFlag both go through getPlanEnum and turn a
 * missing match into an empty string. The only state is the enum's final fields, fixed when the
 * enum is initialized.
 */
package kd.wtc.wtp.common.constants;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.util.StringUtils;
import kd.wtc.wtbs.common.MultiLangEnumBridge;

/**
 * 规则引擎常量类
 */
public interface RuleEngingConstants {
    /**
     * 场景字段名称
     */
    String FIELD_SCENE = "scene";

    /**
     * 方案字段名称
     */
    String FIELD_POLICY = "policy";

    /**
     * 新增规则面板-规则名称
     */
    String FIELD_RULENAME = "name";

    /**
     * 新增规则面板-规则编号
     */
    String FIELD_RULENUMBER = "number";

    /**
     * 方案id
     */
    String FIELD_POLICYID="policyid";

    /**
     *规则集
     */
    String FIELD_RULESET="ruleset";

    /**
     *方案id
     */
    String FIELD_PLANID="planid";

    /**
     * 生效日期
     */
    String FIELD_ENABLEDATE = "enabledate";

    /**
     * 面板是否启用字段
     */
    String FIELD_ISENABLE = "isenable";

    /**
     * 方案所需字段-子页面id
     */
    String FIELD_CHILDPAGEID = "childpageid";

    /**
     * 条件结果实体-新增规则button
     */
    String BAR_NEWRULE = "newrule";

    /**
     * 条件结果实体-插入规则button
     */
    String BAR_INSERTRULEENTRY = "insertruleentry";

    /**
     * 条件结果实体--删除规则button
     */
    String BAR_DELETERULEENTRY = "deleteruleentry";

    /**
     * 条件结果实体-上移button
     */
    String BAR_MOVEENTRYUP = "moveentryup_";

    /**
     * 条件结果实体-下移button
     */
    String BAR_MOVEENTRYDOWN = "moveentrydown_";

    /**
     * 刷新缓存操作
     */
    String OP_REFRESHCACHE = "refreshcache";

    /**
     * 保存方案的操作项
     */
    String BAR_SAVEPOLICY = "savepolicy";
    /**
     * 条件部分json串
     */
    String CONDITIONJSON = "conditionJson";

    /**
     * 结果部分json串
     */
    String RESULTJSON = "resultJson";

    /**
     * 删除规则条目操作
     */
    String OP_DELETE_ENTRY = "deleteruleentry";

    /**
     * 缓存中存放的表单数据
     */
    String CACHE_RULE_CONFIG_DY = "ruleConfigDy";

    /**
     * 条件结果实体标识
     */
    String ENTRY_RULE_LIST = "entryrulelist";

    /**
     * 规则设计页面的编辑状态的key值
     */
    String KEY_RULE_DESIGN_EDIT = "rule_design_edit";

    /**
     * 规则设计页面
     */
    String PAGE_RULE_DESIGN = "brm_ruledesign";

    /**
     * 是否是插入的key值
     */
    String KEY_IS_INSERT = "isInsert";

    /**
     * 规则参数值rulenumber,用以判断父页面下是否已经有该规则号并根据该规则号查找子Dy
     */
    String ENTRY_PARAM_RULE_NUMBER = "rulenumber";

    /**
     * 规则参数值rulename,用以判断父页面下是已经有该规则名称并传入页面进行显示
     */
    String ENTRY_PARAM_RULE_NAME = "rulename";

    /**
     * 参数conditions
     */
    String CONDITIONS = "conditions";

    /**
     * 参数results
     */
    String RESULTS = "results";

    /**
     * 父Dy条件表达式
     */
    String FILTER_CONDITION = "filtercondition";

    /**
     * 父Dy结果表达式
     */
    String FILTER_RESULT = "filterresult";

    /**
     * 父Dy层普通int字段-ruleorder
     */
    String RULE_ORDER = "ruleorder";

    /**
     * 当前父Dy字段
     */
    String CURRENT_DATA_ID = "currentDataId";

    /**
     * 规则设计条件预览字段
     */
    String FIELD_FILTERCONDITIONPREVIEW="filterconditionpreview";

    /**
     * 规则设计结果预览字段
     */
    String FIELD_FILTERRESULTPREVIEW="filterresultpreview";

    /**
     *条件结果实体
     */
    String ENTRY_RULELIST = "entryrulelist";

    /**
     *父子面板--规则设计部分
     */
    String FLEXPANELAP_1="flexpanelap1";

    /**
     * 方案子页id
     */
    String STR_CHILDPAGEID = "childpageid";

    /**
     * 删除规则确认回调标识
     */
    String STR_DELRULEENTRY = "deleteRuleConfirmCallBack";

    /**
     * 方案标识
     */
    String STR_PLANFLAG = "planFlag";

    /**
     * 编号格式
     */
    String PATTERN = "0000";

    /**
     * Prefix that ends in an underscore, so any text appended to it follows directly after that
     * separator.
     */
    String WTC_RULE="WTC_RULE_";

    /**
     * 默认规则结果
     */
    String DEFAULTRESULTAP="defaultresultap";

    /**
     * 方案-设置规则方式
     */
    String SETRULEWAY="setruleway";

    /**
     * Several of these repeat values declared above: RULENUMBER and RULENAME equal
     * ENTRY_PARAM_RULE_NUMBER and ENTRY_PARAM_RULE_NAME, and RULEORDER, FILTERCONDITION and
     * FILTERRESULT equal RULE_ORDER, FILTER_CONDITION and FILTER_RESULT, so either name gives the
     * same key.
     */
    String RULENUMBER = "rulenumber";
    String RULENAME = "rulename";
    String RULEDESCRIPTION = "ruledescription";
    String RULEDESCRIPT = "ruledescript";
    String RULEENABLE = "ruleenable";
    String RULEORDER = "ruleorder";
    String FILTERCONDITION = "filtercondition";
    String FILTERRESULT = "filterresult";
    String STR_POLICYNUMBER = "policynumber";
    String STR_CREATEBU = "createbu";
    String STR_CREATEORG_ID = "createorg.id";
    String STR_BRM = "brm";
    String STR_IBRM_POLICY_SERVICE = "IBRMPolicyService";
    String STR_ADD_POLICY = "addPolicy";
    String STR_RESULT_CODE = "resultCode";
    String STR_ERROR_MSG = "errorMsg";
    String STR_ADVCONAP = "advconap";
    String STR_POLICYMODE = "policymode";
    String STR_FIRST_MATCH = "FirstMatch";
    String STR_BIZAPPID = "bizappid";
    String STR_SCENE_ID = "scene.id";
    String STR_RESULTS = "results";
    String STR_ROSTERCONDITION = "rostercondition";
    String STR_EMPTY = "";
    String STR_ROSTERRESULT = "rosterresult";
    String STR_DESCRIPTION = "description";
    String FLAG = "flag";
    String SCENEID = "sceneid";
    String RULECONDITIONAP = "ruleconditionap";
    String RULE_DESIGN = "ruleDesign";
    String BRM_POLICY_EDIT = "brm_policy_edit";
    String STR_ENABLEDATE = "enabledate";
    String STR_POLICYIDCONS = "policyId";
    String STR_PRESET_001 = "preset_001";
    String STR_PAGE_ID_NEW_RULE = "page_id_new_rule";

    /**
     * 设置规则方式
     */
    String RULEWAY_ONCLICK = "1";
    /**
     * The two rule-setting modes are kept as the strings "1" and "2", not numbers, so compare them
     * with equals rather than parsing.
     */
    String RULEWAY_ENGING = "2";

    /**
     * 方案枚举
     */
    enum Plan {
        /**
         * 休假方案规则场景号
         */
        vp("vp", "wtc_scene_vacation", "wtp_varule",new MultiLangEnumBridge(
                ResManager.loadKDString("休假方案", "RuleEngingConstants_11",
                        "wtc-wtp-common", new Object[0]),
                "RuleEngingConstants_10", "wtc-wtp-common")),
        /**
         * 出差方案规则场景号
         */
        tp("tp", "wtc_scene_tp", "wtp_tarvelrule",new MultiLangEnumBridge(ResManager.loadKDString("出差方案", "RuleEngingConstants_12", "wtc-wtp-common",
                new Object[0]), "RuleEngingConstants_121", "wtc-wtp-common")),
        /**
         * 加班方案规则场景号
         */
        otp("otp", "wtc_scene_otp", "wtp_overworkrule",new MultiLangEnumBridge(ResManager.loadKDString("加班方案", "RuleEngingConstants_13", "wtc-wtp-common",
                new Object[0]), "RuleEngingConstants_13", "wtc-wtp-common")),
        /**
         * 异常方案规则场景号
         */
        exs("exs", "wtc_scene_exception", "wtp_exrule",new MultiLangEnumBridge(ResManager.loadKDString("异常方案", "RuleEngingConstants_14", "wtc-wtp-common",
                new Object[0]), "RuleEngingConstants_14", "wtc-wtp-common")),
        /**
         * 增减方案规则场景号
         */
        idp("idp", "wtc_scene_idp", "wtp_incdecrules",new MultiLangEnumBridge(ResManager.loadKDString("增减方案", "RuleEngingConstants_15", "wtc-wtp-common",
                new Object[0]), "RuleEngingConstants_15", "wtc-wtp-common")),
        /**
         * 工时解析方案规则场景号
         */
        mhs("mhs", "wtc_scene_mhs", "",new MultiLangEnumBridge(ResManager.loadKDString("工时解析方案", "RuleEngingConstants_16", "wtc-wtp-common",
                new Object[0]), "RuleEngingConstants_16", "wtc-wtp-common")),
        /**
         * 合规性方案规则场景号
         */
        cp("cp", "wtc_scene_cp", "",new MultiLangEnumBridge(ResManager.loadKDString("合规性方案", "RuleEngingConstants_17", "wtc-wtp-common",
                new Object[0]), "RuleEngingConstants_17", "wtc-wtp-common")),

        /**
         * 累计方案规则场景号
         */
        cul("cul", "wtc_scene_cul", "wtp_culrule",new MultiLangEnumBridge(ResManager.loadKDString("累计方案", "RuleEngingConstants_18", "wtc-wtp-common",
                new Object[0]), "RuleEngingConstants_18", "wtc-wtp-common")),

        /**
         * 移动端方案规则场景号
         */
        sfs("sfs", "wtc_scene_selfservice", "",new MultiLangEnumBridge(ResManager.loadKDString("移动端方案", "RuleEngingConstants_19", "wtc-wtp-common",
                new Object[0]), "RuleEngingConstants_19", "wtc-wtp-common")),
        /**
         * 补签方案规则场景号
         */
        ad("ad", "wtc_scene_ad", "wtp_supplerule",new MultiLangEnumBridge(ResManager.loadKDString("补签方案", "RuleEngingConstants_20", "wtc-wtp-common",
                new Object[0]), "RuleEngingConstants_20", "wtc-wtp-common")),
        /**
         * 出勤方案规则场景号
         */
        ATT_PLAN("attendplan", "wtc_scene_attendplan", "wtp_attendrule",new MultiLangEnumBridge(
                ResManager.loadKDString("出勤方案", "AttConfigRes_8",
                        "wtc-wtp-common", new Object[0]),
                "AttConfigRes_8", "wtc-wtp-common"));

        /**
         * Lookup key that getPlanEnum matches exactly and case-sensitively; for ATT_PLAN this is
         * "attendplan", not the constant's name.
         */
        private final String planFlag;
        private final String sceneNumber;
        /**
         * Rule form id returned by getRuleFormIdByPlanFlag; it is the empty string for mhs, cp and
         * sfs.
         */
        private final String planRule;
        /**
         * Bridge wrapping the display name, which ResManager.loadKDString resolves when the enum
         * class is initialized.
         */
        private final MultiLangEnumBridge planName;

        /**
         * Stores the four values without checks; an entry's flag, scene number or rule form id can
         * only change by editing its declaration.
         */
        Plan(String planFlag, String sceneNumber, String planRule,MultiLangEnumBridge planName) {
            this.planFlag = planFlag;
            this.sceneNumber = sceneNumber;
            this.planRule = planRule;
            this.planName = planName;
        }

        public String getPlanFlag() {
            return this.planFlag;
        }

        public String getSceneNumber(){
            return this.sceneNumber;
        }

        public MultiLangEnumBridge getPlanName(){
            return this.planName;
        }

        /**
         * Resolves the flag through getPlanEnum, then maps a null result to
         * StringUtils.getEmpty(), so callers get a non-null string; for example "vp" gives
         * "wtc_scene_vacation" and an unknown flag gives the empty string.
         */
        public static String getSceneNumberByPlanFlag(String planFlag) {
            Plan planEnum = getPlanEnum(planFlag);
            if (planEnum == null) {
                // The empty result here cannot be told apart from a real scene number only by
                // type, so callers check for emptiness rather than null.
                return StringUtils.getEmpty();
            }
            return planEnum.sceneNumber;
        }
        /**
         * Walks Plan.values() in declaration order and returns the first entry whose flag equals
         * key. The comparison calls equals on the enum's flag, so a null key matches nothing and
         * the method returns null instead of throwing. Unlike the other lookups, a miss yields
         * null, not an empty string.
         */
        public static Plan getPlanEnum(String key) {
            Plan[] planEnumArr = Plan.values();
            for (Plan planEnum : planEnumArr) {
                if (planEnum.getPlanFlag().equals(key)) {
                    return planEnum;
                }
            }
            return null;
        }

        /**
         * Maps a plan form id to a plan flag, for example "wtp_attendplan" to "attendplan" or
         * "wtss_mobilescheme" to "sfs". Nine form ids are handled, and mhs and cp have none, so
         * their flags are never produced here. Java's string switch throws NullPointerException
         * when formId is null.
         */
        public static String getPlanFlagByFormId(String formId) {
            switch (formId) {
                case "wtp_vacationplan":
                    return vp.getPlanFlag();
                case "wtp_culplan":
                    return cul.getPlanFlag();
                case "wtp_exscheme":
                    return exs.getPlanFlag();
                case "wtp_taplan":
                    return tp.getPlanFlag();
                case "wtp_otplan":
                    return otp.getPlanFlag();
                case "wtp_incdecplan":
                    return idp.getPlanFlag();
                case "wtss_mobilescheme":
                    return sfs.getPlanFlag();
                case "wtp_attendplan":
                    return ATT_PLAN.getPlanFlag();
                case "wtp_suppleplan":
                    return ad.getPlanFlag();
                // Any other form id, including a differently cased one, falls here and gives the
                // empty string.
                default:
                    return StringUtils.getEmpty();
            }
        }

        /**
         * Resolves the flag through getPlanEnum and returns that entry's rule form id, for example
         * "otp" gives "wtp_overworkrule". For "mhs", "cp" or "sfs" the result is empty, the same
         * as for an unknown flag, so an empty result alone does not show whether the flag was
         * recognized.
         */
        public static String getRuleFormIdByPlanFlag(String planFlag) {
            Plan planEnum = getPlanEnum(planFlag);
            if (planEnum == null) {
                return StringUtils.getEmpty();
            }
            return planEnum.getPlanRule();

        }

        /**
         * Can be the empty string for entries declared with no rule form.
         */
        public String getPlanRule() {
            return this.planRule;
        }
    }

    /**
     * 常量：结果归组下，表达式返回默认结果
     */
    String RETRUNDEFAULT="retrundefault";

    /**
     * 常量：结果归组下，提示信息
     */
    String TIPS="tips";
}
