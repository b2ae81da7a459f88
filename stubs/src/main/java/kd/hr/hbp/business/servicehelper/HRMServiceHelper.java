/*
 * Stand-in for the sibling HR platform app's calls to other apps' services (kd.hr.hbp): handed to the same stand-in services as WTCServiceHelper.
 */
package kd.hr.hbp.business.servicehelper;

import kd.wtc.wtbs.business.servicehelper.WTCServiceHelper;

public class HRMServiceHelper {

    public static Object invokeHRMPService(String app, String service, String method, Object[] args) {
        return WTCServiceHelper.invokeHRMPService(app, service, method, args);
    }
}
