/*
 * Stand-in for the platform's string utilities (kd.bos).
 */
package kd.bos.util;

public class StringUtils {

    public static String getEmpty() {
        return "";
    }

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }
}
