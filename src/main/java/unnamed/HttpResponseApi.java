/*
 * Read access to an HTTP response: the status code, all headers or one header by name, the body
 * stream and its content length.
 */
package unnamed;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

public interface HttpResponseApi {

    Map<String, List<String>> getHeaders();

    int getStatusCode();

    String getHeader(String key);

    InputStream getBody();

    long getContentLength();
}
