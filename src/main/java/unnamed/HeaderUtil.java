/*
 * Finds a header value by name, ignoring case.
 */
package unnamed;

import java.util.List;
import java.util.Map;

public class HeaderUtil {

    public static String getHeader(Map<String, List<String>> headers, String key) {
        if (headers == null) return null;
        for (Map.Entry<String, List<String>> e : headers.entrySet()) {
            // Returns the first value of the first matching key whose list is non-empty; for
            // example, "content-type" finds "a" in {Content-Type: [a, b]}. key must not be null.
            if (key.equalsIgnoreCase(e.getKey()) && e.getValue() != null && !e.getValue().isEmpty()) {
                return e.getValue().get(0);
            }
        }
        return null;
    }
}
