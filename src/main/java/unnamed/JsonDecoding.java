/*
 * Converts a decoded JSON value to the Java type a caller asks for. Arrays go to the shared
 * ArrayConverter, and numbers are narrowed or widened to the requested width.
 */
package unnamed;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;

public final class JsonDecoding {

    /**
     * JSON arrays become Java arrays of the given type and numbers take the requested width; other
     * values pass unchanged.
     */
    public static Object decode(Object value, Type type) {
        // GenericArrayType is tested first, so the Class cast is reached only for other types.
        if (type instanceof GenericArrayType || JsonEncoding.ARRAYS.supports((Class<?>) type)) {
            return JsonEncoding.ARRAYS.toArray(value, type);
        }
        if (value instanceof Number) {
            Number number = (Number) value;
            if (type == int.class || type == Integer.class) {
                // The conversions follow Number's rules: 3.7 asked for as an int gives 3, and 300
                // asked for as a byte gives 44.
                return number.intValue();
            } else if (type == long.class || type == Long.class) {
                return number.longValue();
            } else if (type == double.class || type == Double.class) {
                return number.doubleValue();
            } else if (type == float.class || type == Float.class) {
                return number.floatValue();
            } else if (type == short.class || type == Short.class) {
                return number.shortValue();
            } else if (type == byte.class || type == Byte.class) {
                return number.byteValue();
            }
        }
        // Any other type, or a non-number value for a numeric type, comes back unchanged.
        return value;
    }
}
