/*
 * Field keys and item numbers for attendance rule items. Each NUM_ value is "AT_" followed by the
 * digits in its matching KEY_ name, so KEY_ATTITEM1010 pairs with "AT_1010".
 */
package kd.wtc.wtp.constants.attconfig;

public interface AttRuleConstants {

    /**迟到-自定义时间*/
    String KEY_ATTITEM1010 = "attitem1010";
    String KEY_ATTITEM1020 = "attitem1020";
    String NUM_ATTITEM1010 = "AT_"+"1010";
    String NUM_ATTITEM1020 = "AT_"+"1020";

    String KEY_ATTCUSTIME = "attcustime";
    String KEY_ATTENDRULEENTITY = "attendruleentity";
    String KEY_ATTCUSTIMENUMBER = "attcustimenumber";


}
