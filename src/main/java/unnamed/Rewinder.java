/*
 * Each Factory names its data class, which RewinderTable uses to pick a factory by the data's
 * type.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.io.IOException;

/**
 * Gives data back from its start, so each decoder in turn may read it.
 */
public interface Rewinder<T> {
    @NonNull
    T rewindAndGet() throws IOException;

    interface Factory<T> {
        @NonNull
        Rewinder<T> build(@NonNull T data);

        @NonNull
        Class<T> getDataClass();
    }
}
