/*
 * Keeps result encoders in a SourceEncoderTable through raw casts, so its rules hold: a repeated
 * class is ignored on append, and lookup gives the first registered supertype match or null.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Resource encoders by resource class, matched the way SourceEncoderTable matches data classes.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class ResultEncoderTable {
    public final SourceEncoderTable encoders = new SourceEncoderTable();

    public <T> void append(@NonNull Class<T> resourceClass, @NonNull ResultEncoder<T> encoder) {
        encoders.append(resourceClass, (DataEncoder) encoder);
    }

    @Nullable
    public <T> ResultEncoder<T> getEncoder(@NonNull Class<T> resourceClass) {
        return (ResultEncoder<T>) (DataEncoder) encoders.getEncoder(resourceClass);
    }
}
