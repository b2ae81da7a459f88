/*
 * Maps service interface names to implementation singletons: a static table links a simple
 * interface name to an implementation class name, and both lookups resolve through the name-based
 * method, which hands the class name to TypesContainer for a shared instance.
 */
package kd.wtc.wtp.servicehelper;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import kd.bos.dataentity.TypesContainer;
import kd.bos.dataentity.resource.ResManager;

public class ServiceFactory {

    /**
     * Keys are simple names only, so same-named interfaces from different packages resolve to one
     * implementation.
     */
    private static Map<String, String> serviceMap = new HashMap<>();

    static {
        serviceMap.put("IPeriodService", "kd.wtc.wtp.mservice.PeriodService");
        serviceMap.put("ICumulateService", "kd.wtc.wtp.mservice.CumulateService");
        serviceMap.put("ICumulateHelpService", "kd.wtc.wtp.mservice.CumulateHelpService");
        serviceMap.put("IAttFileService", "kd.wtc.wtp.mservice.AttFileService");
        serviceMap.put("IPerAttPeriodService", "kd.wtc.wtp.mservice.PerAttPeriodService");
        serviceMap.put("IMessageConsumer", "kd.wtc.wtp.mservice.coordination.MessageConsumer");
    }

    public static <T> T getService(Class<T> clazz) {
        // The cast is unchecked, so a mismatched mapping surfaces as a ClassCastException where
        // the caller uses the result.
        return (T) getService(clazz.getSimpleName());
    }

    public static Object getService(String serviceName) {
        String className = serviceMap.get(serviceName);
        // Unmapped names fail immediately with a localized message.
        if (className == null) {
            throw new RuntimeException(String.format(Locale.ROOT, ResManager.loadKDString("%s对应的服务实现未找到", "ServiceFactory_0", "wttc-wtte-servicehelper"), serviceName));
        }

        return TypesContainer.getOrRegisterSingletonInstance(className);
    }
}
