/*
 * Picks a rewinder factory by the runtime class of the data, trying factories in registration
 * order.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Rewinder factories by data class, a later one replacing an earlier one for the same class. Data
 * no factory handles is given back as it is.
 */
public class RewinderTable {
    public final Map<Class<?>, Rewinder.Factory<?>> factories = new LinkedHashMap<>();

    public synchronized void register(@NonNull Rewinder.Factory<?> factory) {
        // Replacing a class keeps its original position in the LinkedHashMap, which is the order
        // build tries.
        factories.put(factory.getDataClass(), factory);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public synchronized <T> Rewinder<T> build(@NonNull T data) {
        for (Rewinder.Factory<?> factory : factories.values()) {
            // The first factory whose class is the data's runtime class or a supertype of it is
            // used.
            if (factory.getDataClass().isAssignableFrom(data.getClass())) {
                return ((Rewinder.Factory<T>) factory).build(data);
            }
        }
        // The fallback returns the same object on every call and does not rewind it.
        return () -> data;
    }
}
