/*
 * Reports whether an operation key is one of the fixed save, submit, audit or confirm-change keys;
 * null or any other key gives false.
 */
package kd.wtc.wtp.formplugin.web.filter;

public class WTPValidate {

    public static boolean validateSave(String type) {
        return   "bar_save".equals(type) || "bar_submit".equals(type) || "bar_submitandaudit".equals(type)
                || "confirmchange".equals(type)  || "bar_audit".equals(type)
                || "save".equals(type) || "submit".equals(type) || "submitandaudit".equals(type);
    }

}
