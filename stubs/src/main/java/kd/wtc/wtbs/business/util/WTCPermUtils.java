/*
 * Stand-in for the sibling attendance app's permission utilities (kd.wtc.wtbs). Permissions are not rebuilt: every user holds every org.
 */
package kd.wtc.wtbs.business.util;

import kd.bos.form.IFormView;
import kd.hr.hbp.common.model.AuthorizedOrgResult;

public class WTCPermUtils {

    public static String getAppId(IFormView view) {
        Object appId = view.getFormShowParameter().getCustomParam("appid");
        return appId == null ? "wtp" : appId.toString();
    }

    public static kd.bos.permission.api.HasPermOrgResult getAllPermOrgs(String appId, String entity) {
        return new kd.bos.permission.api.HasPermOrgResult(true, new java.util.ArrayList<>());
    }

    /** The user's data rule on the entity: none, as every record may be seen. */
    public static kd.bos.orm.query.QFilter getDataRule(long userId, String appId, String entity, String permItem, java.util.Map<String, Object> params) {
        return null;
    }

    /** Permissions are not rebuilt: the current user is an administrator, to whom no data rule applies. */
    public static boolean isSuperUser() {
        return true;
    }

    public static AuthorizedOrgResult getAllPermAdminOrgResult(String appId, String entity) {
        AuthorizedOrgResult result = new AuthorizedOrgResult();
        result.setHasAllOrgPerm(true);
        return result;
    }
}
