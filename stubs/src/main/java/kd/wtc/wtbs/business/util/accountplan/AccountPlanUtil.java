/*
 * Stand-in for the sibling attendance app's accounting-plan helper (kd.wtc.wtbs): the preset default
 * plan is the system-preset wtp_accountplan record in the store (0 when there is none).
 */
package kd.wtc.wtbs.business.util.accountplan;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class AccountPlanUtil {

    public static Long queryDefaultPlanId() {
        DynamicObject plan = new HRBaseServiceHelper("wtp_accountplan").queryOne("id", new QFilter("issyspreset", "=", Boolean.TRUE));
        return plan == null ? 0L : plan.getLong("id");
    }
}
