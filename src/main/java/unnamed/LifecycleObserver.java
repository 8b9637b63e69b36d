/*
 * The contract for attaching to and detaching from a LifecycleOwner.
 */
package unnamed;

import androidx.annotation.NonNull;

public interface LifecycleObserver {
    void register(@NonNull LifecycleOwner owner);

    void unregister(@NonNull LifecycleOwner owner);
}
