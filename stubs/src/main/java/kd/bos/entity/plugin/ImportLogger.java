/*
 * Stand-in for the platform's log of a batch import (kd.bos): the messages of each row of the file.
 */
package kd.bos.entity.plugin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ImportLogger {

    private Map<Integer, List<ImportLog>> logCache = new TreeMap<>();

    public Map<Integer, List<ImportLog>> getLogCache() {
        return logCache;
    }

    public void setLogCache(Map<Integer, List<ImportLog>> logCache) {
        this.logCache = logCache;
    }

    public void log(int rowIndex, String message) {
        logCache.computeIfAbsent(rowIndex, row -> new ArrayList<>()).add(new ImportLog(message));
    }

    /** A message of a row. */
    public static class ImportLog {
        private final String message;

        public ImportLog(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }
}
