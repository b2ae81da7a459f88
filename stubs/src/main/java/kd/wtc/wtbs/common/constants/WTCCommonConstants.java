/*
 * Stand-in for the sibling attendance app's common constants (kd.wtc.wtbs): the operations that change a record's status.
 */
package kd.wtc.wtbs.common.constants;

import java.util.Arrays;
import java.util.List;

public interface WTCCommonConstants {
    List<String> opList = Arrays.asList("submit", "unsubmit", "audit", "unaudit", "submiteffect");
}
