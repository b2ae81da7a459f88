/*
 * Stand-in for the sibling attendance app's period-picker helpers (kd.wtc.wtbs): ids joined with commas.
 */
package kd.wtc.wtbs.business.web.attperiod;

import java.util.List;

public class AttPeriodF7Utils {

    public static String listToString(List<String> ids) {
        return String.join(",", ids);
    }
}
