/*
 * Stand-in for the platform's resource texts (kd.bos): the text comes back as given, formatted
 * when arguments are given ({0} placeholders MessageFormat-style, % placeholders String.format-style).
 */
package kd.bos.dataentity.resource;

import java.text.MessageFormat;

public class ResManager {

    public static String loadResFormat(String text, String key, String project, Object... args) {
        return loadKDString(text, key, project, args);
    }

    /** A text already loaded, looked up again by its key: it comes back as given. */
    public static String LoadKDString(String text, String key) {
        return text;
    }

    public static String loadKDString(String text, String key, String project, Object... args) {
        if (args == null || args.length == 0) {
            return text;
        }
        return text.contains("{0}") ? MessageFormat.format(text.replace("'", "''"), args) : String.format(text, args);
    }
}
