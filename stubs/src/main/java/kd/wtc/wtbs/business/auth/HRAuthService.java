/*
 * Stand-in for the sibling attendance app's data-permission service (kd.wtc.wtbs). Permissions are not rebuilt: every user may see every record, so there is no data rule.
 */
package kd.wtc.wtbs.business.auth;

import java.util.Map;

import kd.bos.orm.query.QFilter;

public class HRAuthService {

    private static final HRAuthService INSTANCE = new HRAuthService();

    public static HRAuthService getInstance() {
        return INSTANCE;
    }

    public QFilter getDataRule(long userId, String appId, String entity, String permItem, Map<String, Object> params) {
        return null;
    }

    /** The data rule on a base-data property of the entity: none. */
    public QFilter getDataRuleForBdProp(long userId, String appId, String entity, String propKey, String permItem, Map<String, Object> params) {
        return null;
    }
}
