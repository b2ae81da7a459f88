/*
 * Stand-in for the platform's app parameters (kd.bos): read from the store's bos_appparam records (appid, org, then one property a parameter).
 */
package kd.bos.servicehelper.parameter;

import host.Store;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.param.AppParam;

public class SystemParamServiceHelper {

    public static Object loadAppParameterFromCache(AppParam param, String name) {
        for (DynamicObject record : Store.get().list("bos_appparam")) {
            if (param.getAppId().equals(record.getString("appid")) && param.getOrgId() == record.getLong("org.id")) {
                return record.get(name);
            }
        }
        return null;
    }
}
