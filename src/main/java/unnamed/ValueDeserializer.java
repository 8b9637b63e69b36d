/*
 * Contract for converters: a type check, supports, paired with toArray, which takes data and a
 * target reflection Type.
 */
package unnamed;

import java.lang.reflect.Type;

/**
 * Turns a JSON value into a Java value of a supported type.
 */
public interface ValueDeserializer {
    boolean supports(Class<?> type);

    Object toArray(Object data, Type type);
}
