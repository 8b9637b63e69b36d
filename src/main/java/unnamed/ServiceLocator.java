/*
 * Static class-to-instance registry: a later register replaces the entry, lookup is by exact
 * class, and a missing entry gives null.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class ServiceLocator {
    public static final Map<Class<?>, Object> services = new HashMap<>();

    public static void register(Class<?> type, Object service) {
        services.put(type, service);
    }

    public static <T> T get(Class<T> type) {
        return type.cast(services.get(type));
    }

    public static <T> T getService(Class<T> type) {
        return get(type);
    }
}
