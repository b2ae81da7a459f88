/*
 * Keys for the attendance plan code: the plan flag, the scene number, and the rule entry and rule
 * field keys.
 */
package kd.wtc.wtp.constants.attconfig;

/**
 * @Description 考勤规则计划相关常量
 */
public interface AttPlanConstants {
    String PLAN_FLAG = "attendplan";
    String SCENE_NUMBER = "wtc_scene_attendplan";

    String KEY_ATTPLANRULEENTRY = "attplanruleentry";
    String KEY_ATTRULE = "attrule";

}
