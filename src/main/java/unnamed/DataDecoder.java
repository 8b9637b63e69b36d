/*
 * A two-step decoder contract: handles says whether decode should be tried for the source. decode
 * may still return null, which DecodeRoute treats as "try the next decoder".
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

public interface DataDecoder<T, Z> {
    boolean handles(@NonNull T source, @NonNull TransformOptions options) throws IOException;

    @Nullable
    Resource<Z> decode(@NonNull T source, @NonNull TransformOptions options) throws IOException;
}
