/*
 * Stand-in for the sibling attendance app's snapshot service (kd.wtc.wtbs): a copy of each record is saved under the history entity, with its own id and the record's id as boid.
 */
package kd.wtc.wtbs.business.history.service;

import host.Store;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.MainEntityType;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class WTCSnapService {

    public static void snapHisSave(MainEntityType hisEntityType, HRBaseServiceHelper hisHelper, DynamicObjectCollection records) {
        for (DynamicObject record : records) {
            DynamicObject snap = hisHelper.generateEmptyDynamicObject();
            snap.getValues().putAll(Store.copy(record).getValues());
            snap.set("boid", record.getPkValue());
            snap.set("id", Store.get().newId());
            hisHelper.saveOne(snap);
        }
    }
}
