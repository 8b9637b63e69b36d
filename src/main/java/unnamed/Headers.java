/*
 * Wraps a header map so that equals and hashCode follow the map's contents. DEFAULT is the empty
 * case.
 */
package unnamed;

import java.util.Collections;
import java.util.Map;

/**
 * Request headers sent with a URL; keys with equal headers are equal.
 */
public class Headers {
    public static final Headers DEFAULT = new Headers(Collections.emptyMap());

    public final Map<String, String> headers;

    public Headers(Map<String, String> headers) {
        // The map is kept as given, not copied, so changing it after a Headers object is used as a
        // key changes its hash.
        this.headers = headers;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Headers && headers.equals(((Headers) o).headers);
    }

    @Override
    public int hashCode() {
        return headers.hashCode();
    }
}
