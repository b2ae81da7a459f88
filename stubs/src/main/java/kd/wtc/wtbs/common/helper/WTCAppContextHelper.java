/*
 * Stand-in for the sibling attendance app's bean registry (kd.wtc.wtbs): one bean per class, made by the given supplier.
 */
package kd.wtc.wtbs.common.helper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

public class WTCAppContextHelper {

    private static final Map<Class<?>, Object> BEANS = new ConcurrentHashMap<>();

    public static Object getBean(Class<?> type, Supplier<?> supplier) {
        return BEANS.computeIfAbsent(type, t -> supplier.get());
    }
}
