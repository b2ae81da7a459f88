/*
 * Stand-in for the sibling HR platform app's record utilities (kd.hr.hbp).
 */
package kd.hr.hbp.common.util;

import java.util.Set;

import host.Store;
import kd.bos.dataentity.entity.DynamicObject;

public class HRDynamicObjectUtils {

    public static void copy(DynamicObject from, DynamicObject to) {
        copy(from, to, null);
    }

    /** Copies every property but the ignored ones; entry rows are copied, links shared. */
    public static void copy(DynamicObject from, DynamicObject to, Set<String> ignoreKeys) {
        Store.copy(from).getValues().forEach((name, value) -> {
            if (ignoreKeys == null || !ignoreKeys.contains(name)) {
                to.set(name, value);
            }
        });
    }
}
