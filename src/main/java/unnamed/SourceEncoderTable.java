/*
 * Registers encoders per data class and finds one for a class by type, in registration order.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Data encoders by data class; the first registered class that the data is an instance of wins.
 */
public class SourceEncoderTable {
    public final Map<Class<?>, DataEncoder<?>> encoders = new LinkedHashMap<>();

    public synchronized <T> void append(@NonNull Class<T> dataClass, @NonNull DataEncoder<T> encoder) {
        // putIfAbsent keeps the first encoder for a class; a later append for the same class is
        // ignored.
        encoders.putIfAbsent(dataClass, encoder);
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public synchronized <T> DataEncoder<T> getEncoder(@NonNull Class<?> dataClass) {
        for (Map.Entry<Class<?>, DataEncoder<?>> entry : encoders.entrySet()) {
            // Matches supertypes too, so registering Object then String sends String data to the
            // Object encoder; null when nothing matches.
            if (entry.getKey().isAssignableFrom(dataClass)) {
                return (DataEncoder<T>) entry.getValue();
            }
        }
        return null;
    }
}
