/*
 * Each instance is one bundle's entry. serialize, load and add work on a caller's name-to-state
 * map and name list, using the instance only as a helper.
 */
package unnamed;

import android.net.Uri;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** A bundle's download state by name (0 none, 1 downloading, 2 downloaded, -1 failed), saved as {"name":state}. */
public class BundleState {
    public String name;
    public int state;

    public BundleState() {
    }

    public BundleState(String bundleUrl) {
        // The name is the url's last path segment, without the query: a url ending in
        // /b/map.zip?v=2 gives map.zip, so urls that end in the same file share one name.
        name = Uri.parse(bundleUrl).getLastPathSegment();
    }

    public String serialize(Map<String, BundleState> states) {
        Map<String, Integer> values = new HashMap<>();
        for (BundleState bundleState : states.values()) {
            values.put(bundleState.name, bundleState.state);
        }
        // Writes, for example, {"map.zip":2}, which load reads back into entries.
        return new JSONObject(values).toString();
    }

    public void load(String saved, Map<String, BundleState> states, List<String> names) throws JSONException {
        JSONObject json = new JSONObject(saved);
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            BundleState bundleState = new BundleState();
            bundleState.name = keys.next();
            bundleState.state = json.getInt(bundleState.name);
            // The map replaces an earlier entry with the same name, but names is a list and gets
            // the name again.
            states.put(bundleState.name, bundleState);
            names.add(bundleState.name);
        }
    }

    public void add(String bundleUrl, Map<String, BundleState> states, List<String> names) {
        BundleState bundleState = new BundleState(bundleUrl);
        // A new entry starts at state 0, the int field's default.
        states.put(bundleState.name, bundleState);
        names.add(bundleState.name);
    }
}
