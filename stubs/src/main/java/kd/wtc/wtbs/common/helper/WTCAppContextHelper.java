/*
 * Stand-in for the sibling attendance app's bean registry (kd.wtc.wtbs): one bean per class, made by the given supplier.
 */
package kd.wtc.wtbs.common.helper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

public class WTCAppContextHelper {

    private static final Map<Class<?>, Object> BEANS = new ConcurrentHashMap<>();

    public static <T> T getBean(Class<T> type, Supplier<? extends T> supplier) {
        return type.cast(BEANS.computeIfAbsent(type, t -> supplier.get()));
    }

    /** The project's parameters: with no parameter service, system properties named "wtc." + key. */
    public static ProjectParams getProjectParams() {
        return new ProjectParams();
    }

    public static class ProjectParams {
        public Long getLong(String key, Long defaultValue) {
            return Long.getLong("wtc." + key, defaultValue);
        }
    }
}
