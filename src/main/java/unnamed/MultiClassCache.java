/*
 * Maps a (model, resource, transcode) class triple to a list of classes, with every map access
 * inside a synchronized block.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class MultiClassCache {
    public final AtomicReference<ClassKey> cachedKey = new AtomicReference<>();
    public final ArrayMap<ClassKey, List<Class<?>>> cache = new ArrayMap<>();

    @Nullable
    public List<Class<?>> getCached(
            @NonNull Class<?> modelClass,
            @NonNull Class<?> resourceClass,
            @NonNull Class<?> transcodeClass) {
        // getAndSet(null) hands the one spare key to a single caller; a concurrent caller finds
        // null and builds its own.
        ClassKey key = this.cachedKey.getAndSet(null);
        if (key == null) {
            key = new ClassKey(modelClass, resourceClass, transcodeClass);
        } else {
            key.set(modelClass, resourceClass, transcodeClass);
        }

        final List<Class<?>> result;
        synchronized (cache) {
            result = cache.get(key);
        }
        // Returning the key lets the next lookup reuse it instead of allocating a new one.
        cachedKey.set(key);

        return result;
    }

    public void put(
            @NonNull Class<?> modelClass,
            @NonNull Class<?> resourceClass,
            @NonNull Class<?> transcodeClass,
            @NonNull List<Class<?>> resourceClasses) {
        synchronized (cache) {
            // A fresh key is needed because the spare key is mutated by later lookups and would
            // corrupt the map if stored.
            ClassKey key = new ClassKey(modelClass, resourceClass, transcodeClass);
            cache.put(key, resourceClasses);
        }
    }
}
