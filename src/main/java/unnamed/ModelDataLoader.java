/*
 * ModelLoaderTable calls handles after matching by class, keeping only loaders that return true.
 */
package unnamed;

import androidx.annotation.NonNull;

/**
 * Loads Data for a Model; handles tells whether this loader can load the given model.
 */
public interface ModelDataLoader<Model, Data> {
    boolean handles(@NonNull Model model);
}
