/*
 * A string-keyed map of page arguments.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class Arguments {
    public final Map<String, Object> values = new HashMap<>();

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public Object get(String key) {
        return values.get(key);
    }

    public String getString(String key) {
        // Any stored value comes back through toString, so 5 gives "5"; a missing key or a stored
        // null gives null.
        Object value = values.get(key);
        return value != null ? value.toString() : null;
    }
}
