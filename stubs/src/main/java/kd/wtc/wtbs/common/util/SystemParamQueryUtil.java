/*
 * Stand-in for the sibling attendance app's system parameter queries (kd.wtc.wtbs): whether
 * freezing is on, the parameter isfrozenopen of the attendance record app (wtte) for the current
 * org, read from the store's bos_appparam records; null when none is set.
 */
package kd.wtc.wtbs.common.util;

import kd.bos.context.RequestContext;
import kd.bos.entity.param.AppParam;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;

public class SystemParamQueryUtil {

    public static Boolean isFrozenOpen() {
        Object open = SystemParamServiceHelper.loadAppParameterFromCache(new AppParam("wtte", RequestContext.get().getOrgId()), "isfrozenopen");
        return open == null ? null : Boolean.valueOf(open.toString());
    }
}
