/*
 * Turns Java arrays into lists for JSON output through ARRAYS, which JsonDecoding shares for the
 * way back. null passes through unchanged.
 */
package unnamed;

public final class JsonEncoding {
    static final ArrayConverter ARRAYS = new ArrayConverter();

    /**
     * Arrays become lists, element by element; other values are already JSON values.
     */
    public static Object encode(Object value) {
        return value != null && ARRAYS.supports(value.getClass()) ? ARRAYS.toList(value) : value;
    }
}
