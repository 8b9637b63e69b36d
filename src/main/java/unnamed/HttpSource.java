/*
 * Reads the status, headers and body stream from an HttpURLConnection.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

public class HttpSource {
    public final HttpURLConnection connection;

    public HttpSource(HttpURLConnection connection) {
        this.connection = connection;
    }

    public int getStatusCode() {
        try {
            // getResponseCode sends the request if it has not been sent yet. An IO failure gives
            // -1.
            return connection.getResponseCode();
        } catch (IOException e) {
            return -1;
        }
    }

    public Map<String, List<String>> getHeaders() {
        return connection.getHeaderFields();
    }

    public InputStream getInputStream() {
        try {
            // A status of 400 or above yields the error stream, which can be null if the server
            // sent no body. Lower statuses, including -1, try the normal stream, and an
            // IOException from it falls back to the error stream.
            return getStatusCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
        } catch (IOException e) {
            return connection.getErrorStream();
        }
    }
}
