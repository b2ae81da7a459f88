/*
 * Stand-in for the sibling HR platform app's one record to keep history of (kd.hr.hbp): its operation event, the record, the time field.
 */
package kd.hr.hbp.common.history.model;

import kd.bos.dataentity.entity.DynamicObject;

public class HistoryObjectInfoMdoel {

    private final DynamicObject eventObject;
    private final DynamicObject dataObject;
    private final String timeField;

    public HistoryObjectInfoMdoel(DynamicObject eventObject, DynamicObject dataObject, String timeField) {
        this.eventObject = eventObject;
        this.dataObject = dataObject;
        this.timeField = timeField;
    }

    public DynamicObject getEventObject() {
        return eventObject;
    }

    public DynamicObject getDataObject() {
        return dataObject;
    }

    public String getTimeField() {
        return timeField;
    }
}
