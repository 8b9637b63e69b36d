/*
 * Central registry of the tables an image load consults: model loaders turn a model into data,
 * decoders turn data into a resource, transcoders turn that resource into the requested type, and
 * encoders handle source data and resources. The register methods delegate to the matching table
 * and return the registry, so calls can be chained. The lookups combine the tables: getDecodePaths
 * pairs every decodable resource class with every reachable transcode target, getLoadPath wraps
 * those routes and memoizes the outcome per data, resource and transcode triple, and
 * getRegisteredResourceClasses walks loaders, decoders and transcoders together. One
 * exception-list pool, made first in the constructor, is shared by the model loader table and
 * every route built here.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pools;

import com.bumptech.glide.load.ImageHeaderParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class GlideRegistry {

    /**
     * Source encoders keyed by data class; getSourceEncoder searches this table by the runtime
     * class of the data object.
     */
    public final SourceEncoderTable encoderRegistry;

    /**
     * model转换为data数据的model加载注册信息
     */
    public final ModelLoaderTable modelLoaderRegistry;

    /**
     * 数据解码为资源数据的注册信息
     */
    public final DecoderTable decoderRegistry;

    /**
     * 资源数据转换为缓存数据的编码注册信息
     */
    public final ResultEncoderTable resourceEncoderRegistry;

    /**
     * Rewinder factories; getRewinder asks this table to build a rewinder for a given data object.
     */
    public final RewinderTable rewinderRegistry;

    /**
     * Transcoders keyed by a resource class and a target class, used both to list the reachable
     * targets and to fetch the single transcoder for one pair.
     */
    public final TranscoderTable transcoderRegistry;

    /**
     * 头文件解析注册信息
     */
    public final HeaderParserList imageHeaderParserRegistry;

    /**
     * Memo for getRegisteredResourceClasses keyed by model, resource and transcode classes;
     * nothing in this class clears it, so the first answer computed for a triple is reused on
     * later calls.
     */
    public final MultiClassCache registeredResourceClassCache = new MultiClassCache();

    /**
     * Memo for getLoadPath keyed by data, resource and transcode classes; getLoadPath passes it
     * null outcomes as well as built routes.
     */
    public final LoadPathLookupCache loadPathCache = new LoadPathLookupCache();

    /**
     * Pool of reusable Throwable lists, handed to the model loader table and to every LoadRoute
     * and DecodeRoute built here, so they all draw from one pool.
     */
    public final Pools.Pool<List<Throwable>> exceptionListPool;

    @NonNull
    public <Data> GlideRegistry registerEncoder(@NonNull Class<Data> dataClass,
                                                @NonNull DataEncoder<Data> encoder) {
        encoderRegistry.append(dataClass, encoder);
        return this;
    }

    @NonNull
    public <TResource> GlideRegistry registerResultEncoder(@NonNull Class<TResource> resourceClass,
                                                           @NonNull ResultEncoder<TResource> encoder) {
        resourceEncoderRegistry.append(resourceClass, encoder);
        return this;
    }

    @NonNull
    public <Model, Data> GlideRegistry registerModelLoader(@NonNull Class<Model> modelClass,
                                                           @NonNull Class<Data> dataClass,
                                                           @NonNull ModelDataLoaderFactory<Model, Data> factory) {
        modelLoaderRegistry.append(modelClass, dataClass, factory);
        return this;
    }

    @NonNull
    public GlideRegistry registerRewinder(@NonNull Rewinder.Factory<?> factory) {
        rewinderRegistry.register(factory);
        return this;
    }

    @NonNull
    public GlideRegistry registerImageHeaderParser(@NonNull ImageHeaderParser parser) {
        imageHeaderParserRegistry.add(parser);
        return this;
    }

    @NonNull
    public <TResource, Transcode> GlideRegistry registerTranscoder(@NonNull Class<TResource> decodedClass,
                                                                   @NonNull Class<Transcode> transcodeClass,
                                                                   @NonNull ResourceTransformer<TResource, Transcode> transcoder) {
        transcoderRegistry.register(decodedClass, transcodeClass, transcoder);
        return this;
    }

    /**
     * Puts the decoder in the legacy_append bucket, which setLegacyDecoderOrder always places last
     * in the bucket list.
     */
    @NonNull
    public <Data, TResource> GlideRegistry appendLegacyDecoder(@NonNull Class<Data> dataClass,
                                                               @NonNull Class<TResource> decodedClass,
                                                               @NonNull DataDecoder<Data, TResource> decoder) {
        appendDecoder("legacy_append", dataClass, decodedClass, decoder);
        return this;
    }

    /**
     * The id names the bucket the decoder joins; the order of the buckets comes from
     * setLegacyDecoderOrder.
     */
    @NonNull
    public <Data, TResource> GlideRegistry appendDecoder(@NonNull String id,
                                                         @NonNull Class<Data> dataClass,
                                                         @NonNull Class<TResource> decodedClass,
                                                         @NonNull DataDecoder<Data, TResource> decoder) {
        decoderRegistry.append(id, decoder, dataClass, decodedClass);
        return this;
    }

    /**
     * The pool is created before the model loader table because that table takes it as a
     * constructor argument, and decoderRegistry must exist before setLegacyDecoderOrder runs,
     * since that call writes its bucket list.
     */
    public GlideRegistry() {
        exceptionListPool = ObjectPools.createThrowableListPool();
        encoderRegistry = new SourceEncoderTable();
        this.modelLoaderRegistry = new ModelLoaderTable(exceptionListPool);
        // 数据decode成不同的格式
        decoderRegistry = new DecoderTable();
        // 资源数据到缓存数据编码
        resourceEncoderRegistry = new ResultEncoderTable();
        rewinderRegistry = new RewinderTable();
        transcoderRegistry = new TranscoderTable();
        imageHeaderParserRegistry = new HeaderParserList();

        // setLegacyDecoderOrder is final, so a subclass cannot override this constructor call.
        setLegacyDecoderOrder(Arrays.asList(
                "Gif",
                "Bitmap",
                "BitmapDrawable"));
    }

    @NonNull
    public <X> Rewinder<X> getRewinder(@NonNull X data) {
        return rewinderRegistry.build(data);
    }

    /**
     * 返回model加载器集合
     */
    @NonNull
    public <Model> List<ModelDataLoader<Model, ?>> getModelLoaders(@NonNull Model model) {
        return modelLoaderRegistry.getModelLoaders(model);
    }

    @NonNull
    public <X> DataEncoder<X> getSourceEncoder(@NonNull X data)
            throws NoSourceEncoderException {
        // The lookup uses the runtime class of data, not the static type X, and a missing encoder
        // is reported by an unchecked exception instead of a null return.
        DataEncoder<X> encoder = encoderRegistry.getEncoder(data.getClass());
        if (encoder != null) {
            return encoder;
        }
        throw new NoSourceEncoderException(data.getClass());
    }

    @NonNull
    public <X> ResultEncoder<X> getResultEncoder(@NonNull Resource<X> resource)
            throws NoResultEncoderException {
        // The lookup uses the resource's declared resource class; isResourceEncodable does the
        // same lookup, so it returns true exactly when this method would not throw.
        ResultEncoder<X> resourceEncoder = resourceEncoderRegistry.getEncoder(resource.getResourceClass());
        if (resourceEncoder != null) {
            return resourceEncoder;
        }
        throw new NoResultEncoderException(resource.getResourceClass());
    }

    /**
     * 检测可编码标志
     */
    public boolean isResourceEncodable(@NonNull Resource<?> resource) {
        return resourceEncoderRegistry.getEncoder(resource.getResourceClass()) != null;
    }

    /**
     * Never returns an empty list: when no parser is registered it throws
     * NoImageHeaderParserException instead.
     */
    @NonNull
    public List<ImageHeaderParser> getImageHeaderParsers() {
        List<ImageHeaderParser> result = imageHeaderParserRegistry.getParsers();
        if (result.isEmpty()) {
            throw new NoImageHeaderParserException();
        }
        return result;
    }

    @Nullable
    public <Data, TResource, Transcode> LoadRoute<Data, TResource, Transcode> getLoadPath(
            @NonNull Class<Data> dataClass, @NonNull Class<TResource> resourceClass,
            @NonNull Class<Transcode> transcodeClass) {
        LoadRoute<Data, TResource, Transcode> result =
                loadPathCache.get(dataClass, resourceClass, transcodeClass);
        // The isEmptyLoadPath test runs first, so a cached value it accepts ends the call with
        // null without any search; otherwise a null result means the routes still have to be
        // built.
        if (loadPathCache.isEmptyLoadPath(result)) {
            return null;
        } else if (result == null) {
            List<DecodeRoute<Data, TResource, Transcode>> decodePaths = getDecodePaths(dataClass,
                    resourceClass, transcodeClass);
            // It's possible there is no way to decode or transcode to the desired types from a given
            // data class.
            if (decodePaths.isEmpty()) {
                // Having no decode route means having no load route; this null is still passed to
                // loadPathCache.put below under the same key.
                result = null;
            } else {
                result =
                        new LoadRoute<>(
                                dataClass, resourceClass, transcodeClass, decodePaths, exceptionListPool);
            }
            loadPathCache.put(dataClass, resourceClass, transcodeClass, result);
        }
        return result;
    }

    @NonNull
    @SuppressWarnings("rawtypes") public <Model, TResource, Transcode> List<Class<?>> getRegisteredResourceClasses(
            @NonNull Class<Model> modelClass, @NonNull Class<TResource> resourceClass,
            @NonNull Class<Transcode> transcodeClass) {
        // On a cache miss the answer is built by walking the model loaders, then the decoders,
        // then the transcoders.
        List<Class<?>> result =
                registeredResourceClassCache.getCached(modelClass, resourceClass, transcodeClass);
        if (result == null) {
            result = new ArrayList<>();
            // Every data class that some registered loader can make from modelClass; each one is
            // tried as a decoder input.
            List<Class<?>> dataClasses = modelLoaderRegistry.getDataClasses(modelClass);
            for (Class<?> dataClass : dataClasses) {
                List<? extends Class<?>> registeredResourceClasses = decoderRegistry.getResourceClasses(
                        dataClass, resourceClass);
                for (Class<?> registeredResourceClass : registeredResourceClasses) {
                    List<Class<Transcode>> registeredTranscodeClasses =
                            transcoderRegistry.getTranscodeClasses(registeredResourceClass, transcodeClass);
                    // A resource class is kept only when at least one transcoder reaches
                    // transcodeClass from it, and only once: if two data classes both decode to
                    // the same resource class, it is added on the first hit, so the list follows
                    // the order of first discovery.
                    if (!registeredTranscodeClasses.isEmpty() && !result.contains(registeredResourceClass)) {
                        result.add(registeredResourceClass);
                    }
                }
            }
            // The cache receives an unmodifiable view, so callers that read a cached answer cannot
            // change it.
            registeredResourceClassCache.put(modelClass, resourceClass, transcodeClass,
                    Collections.unmodifiableList(result));
        }
        return result;
    }

    /**
     * 查询解码集合
     */
    @NonNull
    @SuppressWarnings({"rawtypes", "unchecked"}) public final <Data, TResource, Transcode> List<DecodeRoute<Data, TResource, Transcode>> getDecodePaths(
            @NonNull Class<Data> dataClass,
            @NonNull Class<TResource> resourceClass,
            @NonNull Class<Transcode> transcodeClass) {
        // Builds one route for each reachable pair of resource class and transcode target. For
        // example, two resource classes with two transcode targets each give four routes, and a
        // resource class with no transcode target adds none.
        List<DecodeRoute<Data, TResource, Transcode>> decodePaths = new ArrayList<>();
        List<Class<TResource>> registeredResourceClasses =
                decoderRegistry.getResourceClasses(dataClass, resourceClass);

        for (Class<TResource> registeredResourceClass : registeredResourceClasses) {
            List<Class<Transcode>> registeredTranscodeClasses =
                    transcoderRegistry.getTranscodeClasses(registeredResourceClass, transcodeClass);

            for (Class<Transcode> registeredTranscodeClass : registeredTranscodeClasses) {
                // All decoders from dataClass to this resource class go into the route; this list
                // depends only on the resource class, so every target of that class gets the same
                // decoders.
                List<DataDecoder<Data, TResource>> decoders = decoderRegistry.getDecoders(dataClass,
                        registeredResourceClass);

                // Exactly one transcoder is fetched for each pair of resource class and target.
                ResourceTransformer<TResource, Transcode> transcoder =
                        transcoderRegistry.get(registeredResourceClass, registeredTranscodeClass);

                DecodeRoute<Data, TResource, Transcode> path = new DecodeRoute<>(dataClass, registeredResourceClass,
                        registeredTranscodeClass, decoders, transcoder, exceptionListPool);
                decodePaths.add(path);
            }
        }
        return decodePaths;
    }

    /**
     * Wraps the caller's list between two fixed buckets. For example, Gif, Bitmap, BitmapDrawable
     * becomes legacy_prepend_all, Gif, Bitmap, BitmapDrawable, legacy_append, five entries, and
     * the full list is handed to the decoder table as its bucket priority list.
     */
    @NonNull
    public final GlideRegistry setLegacyDecoderOrder(@NonNull List<String> bucketPriorityList) {
        List<String> fullPriorityList = new ArrayList<>(bucketPriorityList.size());
        fullPriorityList.add("legacy_prepend_all");
        for (String bucket : bucketPriorityList) {
            fullPriorityList.add(bucket);
        }
        fullPriorityList.add("legacy_append");
        decoderRegistry.setBucketPriorityList(fullPriorityList);
        return this;
    }

    /**
     * Thrown by getImageHeaderParsers when the parser list is empty.
     */
    public static final class NoImageHeaderParserException extends RegistryException {
        public NoImageHeaderParserException() {
            super("Failed to find image header parser.");
        }
    }

    /**
     * Thrown by getResultEncoder; its message suggests registering an encoder, or using a disk
     * cache strategy that skips caching the transformed resource.
     */
    public static class NoResultEncoderException extends RegistryException {
        public NoResultEncoderException(@NonNull Class<?> resourceClass) {
            super("Failed to find result encoder for resource class: "
                    + resourceClass
                    + ", you may need to consider registering a new Encoder for the requested type or"
                    + " DiskCacheStrategy.DATA/DiskCacheStrategy.NONE if caching your transformed resource is"
                    + " unnecessary.");
        }
    }

    /**
     * Thrown by getSourceEncoder and names the runtime data class that had no encoder.
     */
    public static class NoSourceEncoderException extends RegistryException {
        public NoSourceEncoderException(@NonNull Class<?> dataClass) {
            super("Failed to find source encoder for data class: " + dataClass);
        }
    }

    /**
     * The three constructors cover three cases: no loader for the model's class, loaders for that
     * class that reject this particular instance, and no loader for a given model and data class
     * pair. Nothing in this class throws it.
     */
    public static class NoModelLoaderException extends RegistryException {
        public NoModelLoaderException(@NonNull Object model) {
            super("Failed to find any ModelLoaders registered for model class: " + model
                    .getClass());
        }

        public <M> NoModelLoaderException(@NonNull M model, @NonNull List<ModelDataLoader<M, ?>> modelLoaders) {
            super("Found ModelLoaders for model class: " + modelLoaders
                    + ", but none that handle this specific model instance: " + model);
        }

        public NoModelLoaderException(@NonNull Class<?> modelClass, @NonNull Class<?> dataClass) {
            super("Failed to find any ModelLoaders for model: " + modelClass + " and data: " + dataClass);
        }
    }

    /**
     * Base of the registry errors; because it extends RuntimeException, the throws clauses on the
     * encoder getters do not force callers to catch it.
     */
    public static class RegistryException extends RuntimeException {
        public RegistryException(@NonNull String message) {
            super(message);
        }
    }
}
