/*
 * Stand-in for the platform's function permissions (kd.bos). Permissions are not rebuilt: every user holds every permission.
 */
package kd.bos.servicehelper.permission;

public class PermissionServiceHelper {

    public static boolean checkPermission(long userId, String appId, String entity, String permItem) {
        return true;
    }
}
