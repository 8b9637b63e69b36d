/*
 * Makes one loader per call; ModelLoaderTable calls build for every class-matching entry.
 */
package unnamed;

import androidx.annotation.NonNull;

public interface ModelDataLoaderFactory<Model, Data> {
    @NonNull
    ModelDataLoader<Model, Data> build();
}
