package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Converts a {@link Resource} of one type into a {@link Resource} of another type.
 *
 * @param <Z> The type of the data contained in the input Resource.
 * @param <R> The type of the data contained in the returned Resource.
 */
public interface ResourceTransformer<Z, R> {
    /**
     * Converts the data contained by the given Resource and returns a new Resource.
     *
     * @param resource The {@link Resource} to convert.
     * @param options  Options for the conversion.
     * @return The converted resource, or null.
     */
    @Nullable
    Resource<R> transform(@NonNull Resource<Z> resource, @NonNull TransformOptions options);
}
