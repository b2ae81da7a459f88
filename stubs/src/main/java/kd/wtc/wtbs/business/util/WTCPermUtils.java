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

    public static AuthorizedOrgResult getAllPermAdminOrgResult(String appId, String entity) {
        AuthorizedOrgResult result = new AuthorizedOrgResult();
        result.setHasAllOrgPerm(true);
        return result;
    }
}
