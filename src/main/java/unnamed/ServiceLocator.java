package unnamed;

import java.util.HashMap;
import java.util.Map;

public class ServiceLocator {
    public static final Map<Class<?>, Object> services = new HashMap<>();

    public static void register(Class<?> type, Object service) {
        services.put(type, service);
    }

    public static Object get(Class<?> type) {
        return services.get(type);
    }

    public static Object getService(Class<?> type) {
        return services.get(type);
    }
}
