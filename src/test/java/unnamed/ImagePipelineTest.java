/*
 * Unit tests for the image-loading parts: the registry that routes models through model loaders,
 * decoders and transcoders, its exceptions when nothing fits, and the pooled output stream.
 * Further tests cover URL cache keys, cache rules per data source, byte-order-aware record
 * reading, JSON array conversion, info-window bitmap sizing and lifecycle start-up. The helpers
 * build plain resources and decoders whose result is the input's length plus an offset, so which
 * decoder ran can be read from the number.
 */
package unnamed;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.bumptech.glide.load.ImageHeaderParser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImagePipelineTest {

    /**
     * Resource that reports the given class and returns the given value.
     */
    static <Z> Resource<Z> res(Class<Z> type, Z value) {
        return new Resource<Z>() {
            public Class<Z> getResourceClass() { return type; }
            public Z get() { return value; }
        };
    }

    /**
     * handles fixes whether the decoder accepts the input, and decode returns length + add; for
     * example, "abc" with add 9 gives 12.
     */
    static DataDecoder<CharSequence, Integer> decoder(boolean handles, int add) {
        return new DataDecoder<CharSequence, Integer>() {
            public boolean handles(CharSequence s, TransformOptions o) { return handles; }
            public Resource<Integer> decode(CharSequence s, TransformOptions o) { return res(Integer.class, s.length() + add); }
        };
    }

    @Test
    public void registryBuildsRoutesInBucketOrder() throws Exception {
        GlideRegistry registry = new GlideRegistry();
        DataDecoder<CharSequence, Integer> gif = decoder(false, 0), bitmap = decoder(true, 0), legacy = decoder(true, 9);
        // Registered in the order bitmap (Bitmap bucket), legacy, gif (Gif bucket), plus a null
        // byte[]-to-Long decoder that only shows up in resource-class listing. The only transcoder
        // is Integer to String, and both model loaders accept any String model.
        registry.appendDecoder("Bitmap", CharSequence.class, Integer.class, bitmap)
                .appendLegacyDecoder(CharSequence.class, Integer.class, legacy)
                .appendDecoder("Gif", CharSequence.class, Integer.class, gif)
                .appendDecoder("Bitmap", byte[].class, Long.class, (DataDecoder<byte[], Long>) null)
                .registerTranscoder(Integer.class, String.class, (r, o) -> res(String.class, "n" + r.get()))
                .registerModelLoader(String.class, CharSequence.class, () -> model -> true)
                .registerModelLoader(String.class, byte[].class, () -> model -> true);

        // The Gif bucket comes before Bitmap although it was appended later, and the legacy
        // decoder comes last.
        assertEquals(asList(gif, bitmap, legacy), registry.decoderRegistry.getDecoders(String.class, Integer.class));
        // Transcoding to String, only Integer qualifies: it has the Integer-to-String transcoder,
        // while Long has none and is not a String.
        assertEquals(asList(Integer.class), registry.getRegisteredResourceClasses(String.class, Object.class, String.class));
        // With Number resources and Object as target both pass through unconverted, Integer from
        // the CharSequence loader and Long from the byte[] loader.
        assertEquals(asList(Integer.class, Long.class), registry.getRegisteredResourceClasses(String.class, Number.class, Object.class));
        assertEquals(2, registry.getModelLoaders("m").size());

        LoadRoute<String, Object, String> route = registry.getLoadPath(String.class, Object.class, String.class);
        // Trace for "abc": gif declines, bitmap decodes to 3 (length 3 + 0), and the transcoder
        // gives "n3"; legacy's 12 is never produced.
        assertEquals("n3", route.load(registry.getRewinder("abc"), new TransformOptions()).get());
        // Repeating the same three classes returns the identical route object.
        assertSame(route, registry.getLoadPath(String.class, Object.class, String.class));
        // byte[] data has no decoder path to String, so both calls return null without throwing.
        assertNull(registry.getLoadPath(byte[].class, Object.class, String.class));
        assertNull(registry.getLoadPath(byte[].class, Object.class, String.class));

        // Legacy order Bitmap then Gif swaps the two buckets; the legacy decoder stays last.
        registry.setLegacyDecoderOrder(asList("Bitmap", "Gif"));
        assertEquals(asList(bitmap, gif, legacy), registry.decoderRegistry.getDecoders(String.class, Integer.class));
    }

    @Test
    public void registryLookupsFailWhenNothingIsRegistered() {
        GlideRegistry registry = new GlideRegistry();
        // Each lookup on an empty registry throws its own exception type.
        assertThrows(GlideRegistry.NoSourceEncoderException.class, () -> registry.getSourceEncoder("x"));
        assertThrows(GlideRegistry.NoResultEncoderException.class, () -> registry.getResultEncoder(res(Integer.class, 1)));
        assertThrows(GlideRegistry.NoImageHeaderParserException.class, registry::getImageHeaderParsers);
        assertThrows(GlideRegistry.NoModelLoaderException.class, () -> registry.getModelLoaders("x"));
        // A model loader that rejects the model counts as none, so the lookup still throws.
        registry.registerModelLoader(String.class, String.class, () -> model -> false);
        assertThrows(GlideRegistry.NoModelLoaderException.class, () -> registry.getModelLoaders("x"));

        DataEncoder<CharSequence> encoder = (d, f, o) -> true;
        ResultEncoder<Number> resultEncoder = (d, f, o) -> true;
        ImageHeaderParser parser = (ImageHeaderParser) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ImageHeaderParser.class}, (p, m, a) -> null);
        registry.registerEncoder(CharSequence.class, encoder).registerResultEncoder(Number.class, resultEncoder)
                .registerImageHeaderParser(parser);
        // The CharSequence source encoder matches String data, and the Number result encoder
        // matches an Integer resource.
        assertSame(encoder, registry.getSourceEncoder("x"));
        assertSame(resultEncoder, registry.getResultEncoder(res(Integer.class, 1)));
        // No result encoder covers String, so a String resource is not encodable.
        assertFalse(registry.isResourceEncodable(res(String.class, "")));
        // The dynamic proxy implements the parser interface; only its identity is checked, so none
        // of its methods run.
        assertSame(parser, registry.getImageHeaderParsers().get(0));
    }

    @Test
    public void pooledStreamWritesInOrderAndReturnsItsBuffer() throws Exception {
        ArrayPool pool = new ArrayPool(1024);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Buffer size 4. The writes mix single bytes, a short array and a seven-byte array larger
        // than the buffer, and the output must keep the order whichever way the buffer flushes.
        PooledBufferedOutputStream stream = new PooledBufferedOutputStream(out, pool, 4);
        byte[] buffer = stream.buffer;
        stream.write(1);
        stream.write(new byte[]{2, 3});
        stream.write(new byte[]{4, 5, 6, 7, 8, 9, 10});
        stream.write(11);
        stream.close();
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11}, out.toByteArray());
        // close gives the buffer back to the pool, so a new stream of the same size receives the
        // same array.
        assertSame(buffer, new PooledBufferedOutputStream(out, pool, 4).buffer);
    }

    @Test
    public void urlCacheKeyComparesByTextAndEncodes() throws Exception {
        String url = "http://example.com/a b";
        UrlCacheKey key = new UrlCacheKey(url);
        // Keys built from the text or from a URL with the same text are equal and hash alike.
        assertEquals(new UrlCacheKey(new URL(url)), key);
        assertEquals(new UrlCacheKey(new URL(url)).hashCode(), key.hashCode());
        assertNotEquals(key, new UrlCacheKey(url + "c"));
        // The space is escaped to %20, and the existing %25 is kept as is rather than escaped
        // again.
        assertEquals("http://example.com/a%20b%25", new UrlCacheKey(url + "%25").getEncodedUrl());

        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        key.updateDigest(digest);
        // updateDigest feeds the UTF-8 bytes of the original, unencoded text.
        assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(url.getBytes("UTF-8")), digest.digest());
        assertThrows(IllegalArgumentException.class, () -> new UrlCacheKey(""));
    }

    @Test
    public void cacheStrategyPerDataSource() {
        // Over every source: NONE caches no data, RESOURCE caches data only from REMOTE, and DATA
        // caches LOCAL and REMOTE.
        for (DataSource source : DataSource.values()) {
            assertFalse(CacheStrategy.NONE.isDataCacheable(source));
            assertEquals(source == DataSource.REMOTE, CacheStrategy.RESOURCE.isDataCacheable(source));
            assertEquals(source == DataSource.LOCAL || source == DataSource.REMOTE, CacheStrategy.DATA.isDataCacheable(source));
        }
        // RESOURCE caches transformed results, but one from the data disk cache only when the
        // boolean argument is true; a SOURCE-state result is not cached even from LOCAL.
        assertTrue(CacheStrategy.RESOURCE.isResourceCacheable(false, DataSource.LOCAL, ResourceState.TRANSFORMED));
        assertTrue(CacheStrategy.RESOURCE.isResourceCacheable(true, DataSource.DATA_DISK_CACHE, ResourceState.TRANSFORMED));
        assertFalse(CacheStrategy.RESOURCE.isResourceCacheable(false, DataSource.DATA_DISK_CACHE, ResourceState.TRANSFORMED));
        assertFalse(CacheStrategy.RESOURCE.isResourceCacheable(false, DataSource.LOCAL, ResourceState.SOURCE));
    }

    @Test
    public void extentRecordReadsTheFilesByteOrder() throws Exception {
        for (ByteOrder order : asList(ByteOrder.LITTLE_ENDIAN, ByteOrder.BIG_ENDIAN)) {
            ByteBuffer bytes = ByteBuffer.allocate(40).order(order);
            // Layout: the mark at 0, 42 at 2, then two eight-byte values at offsets 24 and 32,
            // written in the same order the mark announces.
            bytes.put((order == ByteOrder.BIG_ENDIAN ? "MM" : "II").getBytes()).putShort((short) 42);
            bytes.putLong(24, 0x0102L).putLong(32, 0xABCDEF0123L);
            File file = File.createTempFile("extent", ".tif");
            Files.write(file.toPath(), bytes.array());
            try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
                DataReader reader = new DataReader(raf);
                ExtentRecord record = new ExtentRecord(reader, new TiffHeader(reader), 8, 1);
                // Getting 0x0102 and the five-byte value back in both orders shows the record
                // reads with the header's bigEndian flag.
                assertEquals(0x0102L, record.tag);
                assertEquals(0xABCDEF0123L, record.value);
            }
        }
    }

    @Test
    public void arrayConverterRoundTripsArrays() throws Exception {
        ArrayConverter converter = new ArrayConverter();
        int[] ints = {1, 2, 3};
        String[][] strings = {{"a"}, {"b", "c"}};
        // toList, then a JSONArray, then toArray must give back equal arrays, nested String[][]
        // included.
        assertArrayEquals(ints, (int[]) converter.toArray(new JSONArray((List<?>) converter.toList(ints)), int[].class));
        assertArrayEquals(strings, (String[][]) converter.toArray(
                new JSONArray((List<?>) converter.toList(strings)), String[][].class));
        // JSON numbers narrow to float and short elements.
        assertArrayEquals(new float[]{1.5f, 2.25f}, (float[]) converter.toArray(new JSONArray("[1.5,2.25]"), float[].class), 0);
        assertArrayEquals(new short[]{1, 2}, (short[]) converter.toArray(new JSONArray("[1,2]"), short[].class));

        // A JSONObject where an array is expected gives null; a GenericArrayType, here with List
        // as component, throws.
        assertNull(converter.toArray(new JSONObject(), int[].class));
        GenericArrayType generic = () -> List.class;
        assertThrows(IllegalArgumentException.class, () -> converter.toArray(new JSONArray(), generic));
    }

    @Test
    public void infoWindowRendererSizesBitmapToText() {
        Context context = RuntimeEnvironment.getApplication();
        InfoWindowRenderer renderer = new InfoWindowRenderer(context, null);
        PopupInfo info = new PopupInfo();
        info.text = "Hi";
        info.textColor = Color.RED;
        // The bitmap takes the root view's measured size, so longer text must give a wider bitmap.
        Bitmap small = renderer.renderBitmap(context, info);
        assertEquals(renderer.rootView.getMeasuredWidth(), small.getWidth());
        assertEquals(renderer.rootView.getMeasuredHeight(), small.getHeight());
        info.text = "A much longer title";
        assertTrue(renderer.renderBitmap(context, info).getWidth() > small.getWidth());
        // The info's text color must reach the title view.
        assertEquals(Color.RED, renderer.titleView.getCurrentTextColor());
    }

    @Test
    public void lifecycleStarterStartsTheOwner() {
        boolean[] started = {false};
        // register starts the owner at once, so the flag is already set when register returns.
        new LifecycleStarter().register(() -> started[0] = true);
        assertTrue(started[0]);
    }
}
