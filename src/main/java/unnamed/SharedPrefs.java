/*
 * Wraps a preference store for string reads and writes; static helpers do the same on the store
 * named "default". Writes use apply, which updates memory at once and saves to disk in the
 * background.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefs {
    public static final String DEFAULT_NAME = "default";
    public final SharedPreferences prefs;

    public SharedPrefs(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void clear() {
        prefs.edit().clear().apply();
    }

    private static SharedPreferences store(Context context) {
        return context.getSharedPreferences(DEFAULT_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns null when the key is absent, unlike the instance getter, which takes a default.
     */
    public static String getString(Context context, String key) {
        return store(context).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        store(context).edit().putString(key, value).apply();
    }

    public static void remove(Context context, String key) {
        store(context).edit().remove(key).apply();
    }
}
