/*
 * Stand-in for the sibling attendance app's calls to other apps' microservices (kd.wtc.wtbs): handed to host.AppServices, which answers the called ones over the store.
 */
package kd.wtc.wtbs.business.servicehelper;

import host.AppServices;

public class WTCServiceHelper {

    public static Object invokeHRMPService(String app, String service, String method, Object[] args) {
        return AppServices.call(app, service, method, args);
    }

    public static Object invokeHRService(String app, String service, String method, Object[] args) {
        return AppServices.call(app, service, method, args);
    }

    public static Object invokeBizService(String cloud, String app, String service, String method, Object[] args) {
        return AppServices.call(app, service, method, args);
    }
}
