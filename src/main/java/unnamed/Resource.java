/*
 * LoadRoute returns one of these from its first successful decode route.
 */
package unnamed;

import androidx.annotation.NonNull;

/**
 * A decoded value together with its class.
 */
public interface Resource<Z> {
    @NonNull
    Class<Z> getResourceClass();

    @NonNull
    Z get();
}
