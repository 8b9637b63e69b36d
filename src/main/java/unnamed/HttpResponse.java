/*
 * Copies the status code, headers and body stream from an HttpSource once, at construction, and
 * serves them through HttpResponseApi.
 */
package unnamed;

import android.text.TextUtils;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

public class HttpResponse implements HttpResponseApi {
    public int statusCode;
    public Map<String, List<String>> headers;
    public BodyStream body;

    public HttpResponse(HttpSource connection) {
        statusCode = connection.getStatusCode();
        headers = connection.getHeaders();
        body = new BodyStream(connection.getInputStream());
    }

    @Override
    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    @Override
    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public String getHeader(String key) {
        return HeaderUtil.getHeader(headers, key);
    }

    @Override
    public InputStream getBody() {
        return body;
    }

    @Override
    public long getContentLength() {
        String contentLengthString = HeaderUtil.getHeader(headers, "Content-Length");
        long contentLength = -1;
        if (!TextUtils.isEmpty(contentLengthString)) {
            try {
                contentLength = Long.parseLong(contentLengthString);
            } catch (NumberFormatException ignored) {
            }
        }
        // A missing, empty or non-numeric Content-Length leaves -1, which falls back to the body
        // stream's own length. For example, a header of "abc" is swallowed by the catch, and
        // body.getLength() is returned.
        if (contentLength == -1) {
            contentLength = body.getLength();
        }
        return contentLength;
    }
}
