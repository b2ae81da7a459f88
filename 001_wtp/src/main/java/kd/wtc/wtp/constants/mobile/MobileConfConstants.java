/*
 * Field, entry and parameter keys for the attendance mobile configuration forms and their mobile
 * rules.
 */
package kd.wtc.wtp.constants.mobile;

/**
 * @Description 考勤移动端配置相关常量
 */
public interface MobileConfConstants {

    String F_SHOW_PROBLEM = "showproblem";

    String F_ATTCOMM_PROBLEM = "attcommproblem";

    /**考勤移动端模板中选择的单据*/
    String F_SELECTED_BILL = "selectedbill";

    /**
     * SELECT_BILLS lists five one-letter lower-case values in a fixed order, from "a" to "e".
     */
    String[] SELECT_BILLS = {"a", "b", "c", "d", "e"};

    String F_MOBILE_RULE = "mobilerule";

    String F_PERSUM_CONFIG = "persumconfig";

    String F_DAILYDET_CONFIG = "dailydetconfig";

    String F_WORKSPACE = "workspace";

    String  KEY_SCHEME_ID = "mobileSchemeId";

    String F_BASEDATAID = "fbasedataid_id";

    String F_QUESTION = "question";

    String F_ANSWER = "answer_tag";

    String KEY_SOURCEID = "sourceId";

    String KEY_SHOW = "show";

    String KEY_TIMES = "otherTimes";

    String KEY_DURATION = "otherDuration";

    String STAFFMOBILERULE = "staffmobilerule";

    String TEAMMOBILERULE = "teammobilerule";

    /**
     * STR_A and STR_B are upper-case, unlike the letters in SELECT_BILLS; string comparison is
     * case-sensitive, so the two sets are not interchangeable.
     */
    String STR_A = "A";

    String STR_B = "B";

    String TARGETCONDITIONAP = "targetconditionap";

    String ATTFILEBASERANGE = "attfilebaserange";
}
