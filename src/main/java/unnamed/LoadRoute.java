/*
 * Decodes one rewindable piece of data into a transcoded resource by asking each decode route in
 * list order and returning the first result. Each route's IOException is kept in a list borrowed
 * from the throwable pool. If every route fails, the kept exceptions become suppressed causes of
 * one IOException named after the three classes. The borrowed list goes back to the pool on
 * success and on failure alike.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;

import java.io.IOException;
import java.util.List;

/**
 * All decode routes from one data class to one transcode class, tried in order until one gives a
 * result.
 */
public class LoadRoute<Data, TResource, Transcode> {
    /**
     * Tried in this order; an empty list makes load fail at once with no suppressed causes.
     */
    public final List<DecodeRoute<Data, TResource, Transcode>> decodePaths;
    public final Pools.Pool<List<Throwable>> throwableListPool;
    public final String name;

    public LoadRoute(Class<Data> dataClass, Class<TResource> resourceClass, Class<Transcode> transcodeClass,
                     List<DecodeRoute<Data, TResource, Transcode>> decodePaths, Pools.Pool<List<Throwable>> throwableListPool) {
        this.decodePaths = decodePaths;
        this.throwableListPool = throwableListPool;
        // Built once for failure messages, e.g. InputStream, Bitmap and Drawable give
        // LoadPath{InputStream->Bitmap->Drawable}.
        name = describe("LoadPath", dataClass, resourceClass, transcodeClass);
    }

    @NonNull
    public Resource<Transcode> load(@NonNull Rewinder<Data> rewinder, @NonNull TransformOptions options) throws IOException {
        List<Throwable> errors = throwableListPool.acquire();
        try {
            for (DecodeRoute<Data, TResource, Transcode> path : decodePaths) {
                try {
                    // Only an IOException moves on to the next route; any other exception leaves
                    // load at once, though the finally block still returns the list.
                    return path.decode(rewinder, options);
                } catch (IOException e) {
                    errors.add(e);
                }
            }
            // failure copies the causes into the new exception before the finally block releases
            // the list, so clearing the list on release cannot empty the thrown exception.
            throw failure(name, errors);
        } finally {
            throwableListPool.release(errors);
        }
    }

    static String describe(String kind, Class<?> dataClass, Class<?> resourceClass, Class<?> transcodeClass) {
        return kind + "{" + dataClass.getSimpleName() + "->" + resourceClass.getSimpleName() + "->"
                + transcodeClass.getSimpleName() + "}";
    }

    static IOException failure(String name, List<Throwable> causes) {
        IOException failure = new IOException("Failed " + name);
        for (Throwable cause : causes) {
            failure.addSuppressed(cause);
        }
        return failure;
    }
}
