/*
 * Stores decoders by bucket name and answers which decoders, or which resource classes, fit a data
 * class and a wanted resource class. All public methods lock the table. matching walks only the
 * priority list, so a decoder is found only if its bucket is listed. Both append and
 * setBucketPriorityList keep every known bucket in that list.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Decoders in named buckets. Lookups go through the buckets in priority order and through each
 * bucket in registration order; a bucket missing from the priority list goes after it.
 */
@SuppressWarnings("unchecked")
public class DecoderTable {
    public final List<String> bucketPriorityList = new ArrayList<>();
    public final Map<String, List<Entry>> buckets = new HashMap<>();

    public synchronized void setBucketPriorityList(@NonNull List<String> priorities) {
        // Example: priorities [a, b, c] set to [c, x] become [c, x, a, b]. The new list comes
        // first, then the old buckets it left out, in their old order.
        List<String> previous = new ArrayList<>(bucketPriorityList);
        bucketPriorityList.clear();
        bucketPriorityList.addAll(priorities);
        for (String bucket : previous) {
            if (!priorities.contains(bucket)) {
                bucketPriorityList.add(bucket);
            }
        }
    }

    public synchronized <T, R> void append(@NonNull String bucket, @NonNull DataDecoder<T, R> decoder,
                                           @NonNull Class<T> dataClass, @NonNull Class<R> resourceClass) {
        // A new bucket joins the end of the priority list, so it ranks below every bucket already
        // known.
        if (!bucketPriorityList.contains(bucket)) {
            bucketPriorityList.add(bucket);
        }
        buckets.computeIfAbsent(bucket, b -> new ArrayList<>()).add(new Entry(dataClass, resourceClass, decoder));
    }

    @NonNull
    public synchronized <T, R> List<DataDecoder<T, R>> getDecoders(@NonNull Class<T> dataClass, @NonNull Class<R> resourceClass) {
        List<DataDecoder<T, R>> result = new ArrayList<>();
        for (Entry entry : matching(dataClass, resourceClass)) {
            result.add((DataDecoder<T, R>) entry.decoder);
        }
        return result;
    }

    @NonNull
    public synchronized <T, R> List<Class<R>> getResourceClasses(@NonNull Class<T> dataClass, @NonNull Class<R> resourceClass) {
        List<Class<R>> result = new ArrayList<>();
        for (Entry entry : matching(dataClass, resourceClass)) {
            // Several entries can produce the same resource class. Only its first appearance is
            // kept, which preserves the priority order.
            if (!result.contains(entry.resourceClass)) {
                result.add((Class<R>) entry.resourceClass);
            }
        }
        return result;
    }

    /**
     * Called only from synchronized methods, so it reads the list and the map under the table's
     * lock.
     */
    private List<Entry> matching(Class<?> dataClass, Class<?> resourceClass) {
        List<Entry> result = new ArrayList<>();
        for (String bucket : bucketPriorityList) {
            // A listed bucket with no entries yet, such as one named only through
            // setBucketPriorityList, gives an empty list.
            for (Entry entry : buckets.getOrDefault(bucket, new ArrayList<>())) {
                // An entry matches when it accepts a supertype of the given data class and
                // produces a subtype of the wanted resource class. For example, an entry
                // (InputStream, Bitmap) matches a query (FileInputStream, Object).
                if (entry.dataClass.isAssignableFrom(dataClass) && resourceClass.isAssignableFrom(entry.resourceClass)) {
                    result.add(entry);
                }
            }
        }
        return result;
    }

    public record Entry(Class<?> dataClass, Class<?> resourceClass, DataDecoder<?, ?> decoder) {
    }
}
