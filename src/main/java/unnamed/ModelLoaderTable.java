/*
 * Maps model classes to data-loader factories and answers two questions: which loaders can load a
 * given model object, and which data classes a model class can be loaded as. Lookups walk the
 * entries in registration order under the table's lock. Loaders are matched by class first and
 * then by each loader's own handles check. Failure at either stage throws NoModelLoaderException,
 * with the built loaders attached when they all declined.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.List;

/**
 * Loader factories by model and data class, in registration order. Loaders are built from the
 * factories on each lookup.
 */
@SuppressWarnings("unchecked")
public class ModelLoaderTable {
    public final Pools.Pool<List<Throwable>> throwableListPool;
    /**
     * Duplicates are allowed; the same factory appended twice yields two loaders per lookup.
     */
    public final List<Entry> entries = new ArrayList<>();

    public ModelLoaderTable(@NonNull Pools.Pool<List<Throwable>> throwableListPool) {
        this.throwableListPool = throwableListPool;
    }

    public synchronized <Model, Data> void append(@NonNull Class<Model> modelClass, @NonNull Class<Data> dataClass,
                                                  @NonNull ModelDataLoaderFactory<Model, Data> factory) {
        entries.add(new Entry(modelClass, dataClass, factory));
    }

    @NonNull
    public synchronized <Model> List<ModelDataLoader<Model, ?>> getModelLoaders(@NonNull Model model) {
        List<ModelDataLoader<Model, ?>> loaders = new ArrayList<>();
        for (Entry entry : entries) {
            // isInstance matches subclasses too, so an entry for Object matches every non-null
            // model.
            if (entry.modelClass.isInstance(model)) {
                loaders.add((ModelDataLoader<Model, ?>) entry.factory.build());
            }
        }
        // No entry's model class fits the model at all.
        if (loaders.isEmpty()) {
            throw new GlideRegistry.NoModelLoaderException(model);
        }
        List<ModelDataLoader<Model, ?>> result = new ArrayList<>();
        for (ModelDataLoader<Model, ?> loader : loaders) {
            if (loader.handles(model)) {
                result.add(loader);
            }
        }
        // Some entries fit by class, but every built loader's handles returned false; those
        // loaders go into the exception.
        if (result.isEmpty()) {
            throw new GlideRegistry.NoModelLoaderException(model, loaders);
        }
        return result;
    }

    @NonNull
    public synchronized List<Class<?>> getDataClasses(@NonNull Class<?> modelClass) {
        List<Class<?>> result = new ArrayList<>();
        for (Entry entry : entries) {
            // Matches entries whose model class is the given class or a supertype of it, keeping
            // first-seen order and dropping repeated data classes; e.g. entries (Object,
            // InputStream), (String, InputStream), (String, File) give [InputStream, File] for
            // String.
            if (entry.modelClass.isAssignableFrom(modelClass) && !result.contains(entry.dataClass)) {
                result.add(entry.dataClass);
            }
        }
        return result;
    }

    public record Entry(Class<?> modelClass, Class<?> dataClass, ModelDataLoaderFactory<?, ?> factory) {
    }
}
