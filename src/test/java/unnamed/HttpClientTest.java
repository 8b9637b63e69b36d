/*
 * Sends a JSON-described POST through the HttpClient service to the local server and checks that
 * the answer arrives on the main looper with status and body intact. It also checks how
 * HttpResponse picks its content length: from a usable content-length header, otherwise from the
 * body.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    @Test
    public void requestReachesTheServerAndAnswersOnMain() throws Exception {
        String url = TestServer.point().url() + "/api/v1/marketing/driver/operation/dataReturn";
        HttpClient.Response[] got = new HttpClient.Response[1];
        CountDownLatch done = new CountDownLatch(1);
        // The request is one JSON string: url, method, and the body as a nested object.
        BaseApp.getService(HttpClient.class).request("{\"url\":\"" + url + "\",\"method\":\"post\",\"body\":{\"operationId\":7,\"businessType\":11}}", response -> {
            got[0] = response;
            done.countDown();
        });
        // Up to 100 rounds of 50 ms, idling the main looper each round, because the response
        // callback runs there.
        for (int i = 0; i < 100 && done.getCount() > 0; i++) {
            done.await(50, TimeUnit.MILLISECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(200, got[0].getCode());
        assertEquals("{\"code\":1}", got[0].getBody());
    }

    private static HttpResponse response(String contentLength) {
        // The header map is empty for null, else holds only a lowercase content-length entry.
        Map<String, List<String>> headers = contentLength == null ? Collections.emptyMap()
                : Collections.singletonMap("content-length", Collections.singletonList(contentLength));
        // HttpSource is subclassed with a null argument; only status, headers and a five-byte body
        // stream are supplied.
        return new HttpResponse(new HttpSource(null) {
            @Override public int getStatusCode() { return 200; }
            @Override public Map<String, List<String>> getHeaders() { return headers; }
            @Override public InputStream getInputStream() { return new ByteArrayInputStream(new byte[5]); }
        });
    }

    @Test
    public void contentLengthHeaderWinsElseBodyLength() {
        // A numeric, non-negative header wins (42). A missing or non-numeric header, or -1, falls
        // back to the five-byte body.
        assertEquals(42, response("42").getContentLength());
        assertEquals(5, response(null).getContentLength());
        assertEquals(5, response("many").getContentLength());
        assertEquals(5, response("-1").getContentLength());
    }
}
