/*
 * Identifies a combination of three classes by value, so two keys built from the same classes are
 * equal and hash alike. The fields are public and set can change them, so a key must not be
 * changed while it sits in a map, or it will hash to the wrong slot.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.util.Objects;

/**
 * Key of three classes for the registry's caches; set lets one instance be reused for lookups.
 */
public class ClassKey {
    public Class<?> first;
    public Class<?> second;
    public Class<?> third;

    public ClassKey(@NonNull Class<?> first, @NonNull Class<?> second, @NonNull Class<?> third) {
        set(first, second, third);
    }

    public void set(@NonNull Class<?> first, @NonNull Class<?> second, @NonNull Class<?> third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ClassKey)) {
            return false;
        }
        ClassKey other = (ClassKey) o;
        // Order matters: (A, B, C) does not equal (B, A, C).
        return first.equals(other.first) && second.equals(other.second) && third.equals(other.third);
    }

    @Override
    public int hashCode() {
        return Objects.hash(first, second, third);
    }
}
