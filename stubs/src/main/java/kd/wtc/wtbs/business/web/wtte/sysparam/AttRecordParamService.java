/*
 * Stand-in for the sibling attendance-record app's parameter service (kd.wtc.wtbs): the org's parameters from the store's wtte_attrecordparam records (org, recaldate), or none.
 */
package kd.wtc.wtbs.business.web.wtte.sysparam;

import host.Store;
import kd.bos.dataentity.entity.DynamicObject;
import kd.wtc.wtbs.wtte.common.model.AttRecordParam;

public class AttRecordParamService {

    public static AttRecordParam getAttRecordParam(long orgId) {
        for (DynamicObject record : Store.get().list("wtte_attrecordparam")) {
            if (record.getLong("org.id") == orgId) {
                AttRecordParam param = new AttRecordParam();
                param.setRecaldate(record.getDate("recaldate"));
                return param;
            }
        }
        return null;
    }
}
