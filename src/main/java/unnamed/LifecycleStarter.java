/*
 * Starts a lifecycle owner as soon as it is registered; unregistering does nothing.
 */
package unnamed;

import androidx.annotation.NonNull;

public class LifecycleStarter implements LifecycleObserver {

    @Override
    public void register(@NonNull LifecycleOwner owner) {
        owner.onStart();
    }

    @Override
    public void unregister(@NonNull LifecycleOwner owner) {}
}
