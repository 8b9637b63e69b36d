/*
 * Performs an HTTP request described by a JSON string on ThreadExecutor and delivers a Response,
 * holding the status and body text, to a callback on the main thread. execute never throws. An
 * unreadable request or an IO failure becomes a Response with code -1 and the exception's text as
 * its body.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.autonavi.utils.io.IOUtil;
import com.autonavi.utils.os.ThreadExecutor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class HttpClient {

    public interface Callback {
        void onResponse(Response response);
    }

    public static class Response {
        public final int code;
        public final String body;

        public Response(int code, String body) {
            this.code = code;
            this.body = body;
        }

        public int getCode() {
            return code;
        }

        public String getBody() {
            return body;
        }
    }

    /** Sends the request that the JSON describes (url, method, body) off the main thread; the callback runs on it. */
    public void request(String requestJson, Callback callback) {
        // The Handler is created on the calling thread but bound to the main looper, so callers on
        // any thread get the callback on the main thread.
        Handler main = new Handler(Looper.getMainLooper());
        ThreadExecutor.post(() -> {
            Response response = execute(requestJson);
            main.post(() -> callback.onResponse(response));
        });
    }

    private Response execute(String requestJson) {
        try {
            JSONObject request = new JSONObject(requestJson);
            // A missing "url" makes getString throw JSONException, which ends in the -1 response.
            HttpURLConnection connection = (HttpURLConnection) new URL(request.getString("url")).openConnection();
            // method defaults to "get" and is upper-cased, so "post" is sent as POST.
            connection.setRequestMethod(request.optString("method", "get").toUpperCase());
            // opt returns null for a missing key. Any other value is sent as its toString, which
            // is JSON text for an object or array and the raw text for a string.
            Object body = request.opt("body");
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            HttpResponse response = new HttpResponse(new HttpSource(connection));
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            // The whole body is read into memory and decoded as UTF-8.
            IOUtil.copy(response.getBody(), text);
            connection.disconnect();
            return new Response(response.getStatusCode(), text.toString("UTF-8"));
        } catch (IOException | org.json.JSONException e) {
            ExceptionLogger.log(e);
            return new Response(-1, e.toString());
        }
    }
}
