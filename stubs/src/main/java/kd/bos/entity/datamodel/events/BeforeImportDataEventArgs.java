/*
 * Stand-in for the platform's event before a row is imported into a form (kd.bos): the row as read from the file.
 */
package kd.bos.entity.datamodel.events;

import java.util.Map;

public class BeforeImportDataEventArgs extends ImportDataEventArgs {

    private final Map<String, Object> sourceData;

    public BeforeImportDataEventArgs(Map<String, Object> sourceData) {
        this.sourceData = sourceData;
    }

    public Map<String, Object> getSourceData() {
        return sourceData;
    }
}
