/*
 * Stand-in for the sibling attendance app's attendance-person sync (kd.wtc.wtbs). In the stand-in the attendance side reads the HR records themselves (one store), so the sync checks them: the employment ids with no hrpi_empposorgrel record come back as failed.
 */
package kd.wtc.wtbs.business.util.attendperson;

import java.util.ArrayList;
import java.util.List;

import host.Store;
import kd.bos.dataentity.entity.DynamicObject;

public class AttendPersonService {

    public static List<Long> synAttEndPerson(List<Long> personIds, List<Long> empPosIds) {
        List<Long> failed = new ArrayList<>();
        for (Long id : empPosIds) {
            DynamicObject record = Store.get().byId(id);
            if (record == null || !"hrpi_empposorgrel".equals(record.getDataEntityType().getName())) {
                failed.add(id);
            }
        }
        return failed;
    }
}
