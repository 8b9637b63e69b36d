/*
 * Caches LoadRoute objects by their three classes, locking on the map because ArrayMap is not
 * thread-safe. Callers look up with get, build a route when it returns null, then put it even when
 * none exists. The next get then returns NO_ROUTE, and isEmptyLoadPath tells them not to build
 * again.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import java.util.Collections;

/**
 * Load routes by data, resource and transcode class. A combination without a route is stored as
 * NO_ROUTE, so get tells "looked up, none" apart from "not looked up" (null).
 */
public class LoadPathLookupCache {
    public static final LoadRoute<?, ?, ?> NO_ROUTE =
            new LoadRoute<>(Object.class, Object.class, Object.class, Collections.emptyList(), null);

    public final ArrayMap<ClassKey, LoadRoute<?, ?, ?>> cache = new ArrayMap<>();

    public boolean isEmptyLoadPath(@Nullable LoadRoute<?, ?, ?> path) {
        return path == NO_ROUTE;
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <Data, TResource, Transcode> LoadRoute<Data, TResource, Transcode> get(
            @NonNull Class<Data> dataClass, @NonNull Class<TResource> resourceClass, @NonNull Class<Transcode> transcodeClass) {
        synchronized (cache) {
            // A fresh ClassKey compares by value, so it finds the entry that was put under equal
            // classes.
            return (LoadRoute<Data, TResource, Transcode>) cache.get(new ClassKey(dataClass, resourceClass, transcodeClass));
        }
    }

    public void put(@NonNull Class<?> dataClass, @NonNull Class<?> resourceClass, @NonNull Class<?> transcodeClass,
                    @Nullable LoadRoute<?, ?, ?> path) {
        synchronized (cache) {
            // A null route is stored as NO_ROUTE, never as null.
            cache.put(new ClassKey(dataClass, resourceClass, transcodeClass), path != null ? path : NO_ROUTE);
        }
    }
}
