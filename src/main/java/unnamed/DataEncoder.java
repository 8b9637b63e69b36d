/*
 * The contract for writing a value into a cache file under the given options.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.io.File;

/**
 * Writes data to a cache file; returns whether it succeeded.
 */
public interface DataEncoder<T> {
    boolean encode(@NonNull T data, @NonNull File file, @NonNull TransformOptions options);
}
