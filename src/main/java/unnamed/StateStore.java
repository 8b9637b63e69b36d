/*
 * Reads and writes two strings, "config" and "state", in the "bundle_state" store opened through
 * BaseApp's PrefsManager.
 */
package unnamed;

import android.content.Context;

/** The config pipeline's saved config and unfinished groups. */
public class StateStore {

    private static SharedPrefs prefs() {
        return BaseApp.getService(PrefsManager.class).get("bundle_state");
    }

    public static String getSavedConfig(Context context) {
        // Both getters give an empty string when nothing was saved.
        return prefs().getString("config", "");
    }

    public static void saveConfig(Context context, String config) {
        prefs().putString("config", config);
    }

    public static String getSavedState(Context context) {
        return prefs().getString("state", "");
    }

    public static void saveState(Context context, String state) {
        prefs().putString("state", state);
    }
}
