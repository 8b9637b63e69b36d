/*
 * configs maps each array class to its ArrayAdapter, and the constructor sets it up for byte[]
 * only. free keeps pooled arrays per class in a TreeMap from length to a stack. currentBytes sums
 * the bytes of the pooled arrays and never goes past maxBytes, and both methods are synchronized
 * on the pool.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Keeps arrays handed back with put, by type and length, up to maxBytes, and gives them out again
 * for any request they are long enough for.
 */
@SuppressWarnings("unchecked")
public final class ArrayPool {
    public final int maxBytes;
    public int currentBytes;
    public final Map<Class<?>, ArrayAdapter<?>> configs = new HashMap<>();
    public final Map<Class<?>, TreeMap<Integer, ArrayDeque<Object>>> free = new HashMap<>();

    public ArrayPool(int maxBytes) {
        this.maxBytes = maxBytes;
        configs.put(byte[].class, new ByteArrayPoolConfig());
    }

    public synchronized <T> T get(int size, Class<T> arrayClass) {
        ArrayAdapter<T> config = (ArrayAdapter<T>) configs.get(arrayClass);
        TreeMap<Integer, ArrayDeque<Object>> bySize = free.get(arrayClass);
        // ceilingKey picks the shortest pooled length that is at least size: asking for 1000 with
        // 1024 and 4096 pooled gives a 1024-long array, so callers must expect an array longer
        // than they asked for.
        Integer length = bySize == null ? null : bySize.ceilingKey(size);
        if (length == null) {
            // When nothing long enough is pooled, the caller gets a fresh array of exactly size,
            // which is not counted in currentBytes.
            return config.newArray(size);
        }
        ArrayDeque<Object> arrays = bySize.get(length);
        T array = (T) arrays.pop();
        if (arrays.isEmpty()) {
            // Empty stacks are removed, so ceilingKey never lands on a length that holds no
            // arrays.
            bySize.remove(length);
        }
        currentBytes -= length * config.getElementSize();
        return array;
    }

    public synchronized <T> void put(T array) {
        ArrayAdapter<T> config = (ArrayAdapter<T>) configs.get(array.getClass());
        int length = config.sizeOf(array);
        int bytes = length * config.getElementSize();
        // An array that would push the total past maxBytes is dropped: with a maximum of 8192 and
        // 6000 held, a 4096-byte array is not kept.
        if (currentBytes + bytes > maxBytes) {
            return;
        }
        free.computeIfAbsent(array.getClass(), c -> new TreeMap<>())
                .computeIfAbsent(length, l -> new ArrayDeque<>()).push(array);
        currentBytes += bytes;
    }
}
