/*
 * Keeps transcoders in a list and finds one for a pair of resource and target classes. Lookups
 * scan in registration order, and the first entry wins whose source class is a supertype of the
 * resource class and whose target class is a subtype of the requested one. Both lookups first
 * check whether no conversion is needed. Registration and both lookups synchronize on the table.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Transcoders in registration order. A resource class that already is a kind of the transcode
 * class needs none and passes through as it is.
 */
@SuppressWarnings("unchecked")
public class TranscoderTable {
    public final List<Entry> entries = new ArrayList<>();

    public synchronized <Z, R> void register(@NonNull Class<Z> decodedClass, @NonNull Class<R> transcodeClass,
                                             @NonNull ResourceTransformer<Z, R> transcoder) {
        entries.add(new Entry(decodedClass, transcodeClass, transcoder));
    }

    @NonNull
    public synchronized <Z, R> ResourceTransformer<Z, R> get(@NonNull Class<Z> resourceClass, @NonNull Class<R> transcodeClass) {
        if (transcodeClass.isAssignableFrom(resourceClass)) {
            // No conversion is needed, so the returned transformer hands back the same resource
            // cast to R; for example, Integer requested as Number.
            return (resource, options) -> (Resource<R>) resource;
        }
        for (Entry entry : entries) {
            if (entry.handles(resourceClass, transcodeClass)) {
                return (ResourceTransformer<Z, R>) entry.transcoder;
            }
        }
        // There is no null result: a pair with no match and no passthrough always throws.
        throw new IllegalArgumentException("No transcoder registered to transcode from " + resourceClass + " to " + transcodeClass);
    }

    @NonNull
    public synchronized <Z, R> List<Class<R>> getTranscodeClasses(@NonNull Class<Z> resourceClass, @NonNull Class<R> transcodeClass) {
        List<Class<R>> result = new ArrayList<>();
        if (transcodeClass.isAssignableFrom(resourceClass)) {
            result.add(transcodeClass);
            return result;
        }
        for (Entry entry : entries) {
            // The contains check drops duplicates, so two transcoders to the same target class add
            // that class once.
            if (entry.handles(resourceClass, transcodeClass) && !result.contains(entry.toClass)) {
                result.add((Class<R>) entry.toClass);
            }
        }
        return result;
    }

    public record Entry(Class<?> fromClass, Class<?> toClass, ResourceTransformer<?, ?> transcoder) {
        boolean handles(Class<?> resourceClass, Class<?> transcodeClass) {
            // For example, an entry Integer to String handles the request (Integer, Object):
            // Integer is assignable from Integer, and Object from String.
            return fromClass.isAssignableFrom(resourceClass) && transcodeClass.isAssignableFrom(toClass);
        }
    }
}
