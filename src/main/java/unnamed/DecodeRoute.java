/*
 * Tries a list of decoders in order on data from a Rewinder and transcodes the first resource
 * produced. If none succeeds, it fails with every error it gathered. The errors collect in a list
 * borrowed from a pool, which is returned in finally on both success and failure.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;

import java.io.IOException;
import java.util.List;

/**
 * Decodes data to one resource class with the first decoder that can, then transcodes it.
 */
public class DecodeRoute<Data, TResource, Transcode> {
    public final List<DataDecoder<Data, TResource>> decoders;
    public final ResourceTransformer<TResource, Transcode> transcoder;
    public final Pools.Pool<List<Throwable>> throwableListPool;
    public final String name;

    public DecodeRoute(Class<Data> dataClass, Class<TResource> resourceClass, Class<Transcode> transcodeClass,
                       List<DataDecoder<Data, TResource>> decoders, ResourceTransformer<TResource, Transcode> transcoder,
                       Pools.Pool<List<Throwable>> throwableListPool) {
        this.decoders = decoders;
        this.transcoder = transcoder;
        this.throwableListPool = throwableListPool;
        // The name built here labels the failure that is thrown when no decoder succeeds.
        name = LoadRoute.describe("DecodePath", dataClass, resourceClass, transcodeClass);
    }

    @NonNull
    public Resource<Transcode> decode(@NonNull Rewinder<Data> rewinder, @NonNull TransformOptions options) throws IOException {
        List<Throwable> errors = throwableListPool.acquire();
        try {
            // Example: with decoders [A, B], if A.handles is false and B.decode returns a
            // resource, B's result is transcoded and returned, and A adds nothing to errors.
            for (DataDecoder<Data, TResource> decoder : decoders) {
                try {
                    // Each decoder reads the data from its start.
                    Data data = rewinder.rewindAndGet();
                    if (decoder.handles(data, options)) {
                        Resource<TResource> decoded = decoder.decode(data, options);
                        if (decoded != null) {
                            // A null from decode or from transform is not an error: the loop moves
                            // on to the next decoder without recording anything.
                            Resource<Transcode> result = transcoder.transform(decoded, options);
                            if (result != null) {
                                return result;
                            }
                        }
                    }
                } catch (IOException | RuntimeException e) {
                    // IO and runtime failures of one decoder are kept for the final failure and do
                    // not stop later decoders.
                    errors.add(e);
                }
            }
            // Reached when the list is empty or when every decoder declined, returned null or
            // threw.
            throw LoadRoute.failure(name, errors);
        } finally {
            throwableListPool.release(errors);
        }
    }
}
