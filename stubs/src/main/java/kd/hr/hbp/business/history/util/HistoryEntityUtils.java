/*
 * Stand-in for the sibling HR platform app's history-entity helpers (kd.hr.hbp): the id of a
 * record's linked field.
 */
package kd.hr.hbp.business.history.util;

import kd.bos.dataentity.entity.DynamicObject;

public class HistoryEntityUtils {

    /** The id of the record linked under the field, 0 when none is. */
    public static Long getDynamicObjectFieldId(DynamicObject record, String field) {
        DynamicObject linked = record == null ? null : record.getDynamicObject(field);
        return linked == null ? 0L : DynamicObject.toLong(linked.getPkValue());
    }
}
