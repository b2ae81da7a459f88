/*
 * Stand-in for the platform's type registry (kd.bos): one instance per class name.
 */
package kd.bos.dataentity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TypesContainer {

    private static final Map<String, Object> SINGLETONS = new ConcurrentHashMap<>();

    public static Object getOrRegisterSingletonInstance(String className) {
        return SINGLETONS.computeIfAbsent(className, name -> {
            try {
                return Class.forName(name).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("TypesContainer: cannot create " + name, e);
            }
        });
    }
}
