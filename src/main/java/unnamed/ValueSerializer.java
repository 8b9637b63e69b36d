/*
 * Contract for converters: a type check, supports, paired with toList for a value.
 */
package unnamed;

/**
 * Turns a Java value of a supported type into its JSON form.
 */
public interface ValueSerializer {
    boolean supports(Class<?> type);

    Object toList(Object value);
}
