/*
 * Builds a synchronized pool of reusable throwable lists that holds at most 20 idle lists.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.List;

public final class ObjectPools {

    /**
     * Never hands out null: an empty pool makes a new list. Lists come back cleared.
     */
    public static Pools.Pool<List<Throwable>> createThrowableListPool() {
        // A release beyond 20 idle lists is refused and the list is dropped, but it is still
        // cleared first, so no list ever comes out holding old throwables.
        return new Pools.SynchronizedPool<List<Throwable>>(20) {
            @NonNull
            @Override
            public List<Throwable> acquire() {
                List<Throwable> list = super.acquire();
                return list != null ? list : new ArrayList<>();
            }

            @Override
            public boolean release(@NonNull List<Throwable> list) {
                list.clear();
                return super.release(list);
            }
        };
    }
}
