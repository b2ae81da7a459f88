/*
 * Stand-in for the sibling attendance app's reader of HR person records (kd.wtc.wtbs): the store's records of the entity by id.
 */
package kd.wtc.wtbs.business.web.mservice;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class HRPIMServiceImpl {

    private static final HRPIMServiceImpl INSTANCE = new HRPIMServiceImpl();

    public static HRPIMServiceImpl getInstance() {
        return INSTANCE;
    }

    public List<DynamicObject> listInfoById(List<Long> ids, String entity) {
        return Arrays.asList(new HRBaseServiceHelper(entity).loadDynamicObjectArray(ids.toArray()));
    }
}
