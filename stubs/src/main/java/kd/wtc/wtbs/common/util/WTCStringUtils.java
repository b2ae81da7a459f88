/*
 * Stand-in for the sibling attendance app's string utilities (kd.wtc.wtbs).
 */
package kd.wtc.wtbs.common.util;

public class WTCStringUtils {

    public static String trim(String text) {
        return text == null ? null : text.trim();
    }

    public static String joinStr(String... parts) {
        return String.join("", parts);
    }

    public static String joinOnComma(String... parts) {
        return String.join(",", parts);
    }
}
