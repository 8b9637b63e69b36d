/*
 * Static accessors over the bundle_cache prefs from PrefsManager, fetched again for each call;
 * every getter returns an empty string when nothing is saved. clearBundle and reportStatus work on
 * BundleManager and EventReporter rather than on the prefs.
 */
package unnamed;

import android.content.Context;

/** The response pipeline's saved response, groups and bundle states (per app version). */
public class BundleCache {

    private static SharedPrefs prefs() {
        return BaseApp.getService(PrefsManager.class).get("bundle_cache");
    }

    public static String getBundleStates(Context context, String appVersion) {
        // Keyed as states_ plus the version, so each app version keeps its own entry and a new
        // version starts from an empty string.
        return prefs().getString("states_" + appVersion, "");
    }

    public static void setBundleStates(Context context, String appVersion, String states) {
        prefs().putString("states_" + appVersion, states);
    }

    public static String getCachedResponse(Context context) {
        return prefs().getString("response", "");
    }

    public static void saveCachedResponse(Context context, String response) {
        prefs().putString("response", response);
    }

    public static String getCachedGroups(Context context) {
        return prefs().getString("groups", "");
    }

    public static void saveCachedGroups(Context context, String groups) {
        prefs().putString("groups", groups);
    }

    // a bundle's earlier ready entry goes before a new version of it comes; its download stays
    public static void clearBundle(Context context, String name) {
        // Removes every ready task whose name equals the given name; tasks with other names stay.
        BundleManager.getInstance().readyTasks.removeIf(task -> name.equals(task.name));
    }

    // type 1 a whole update, 2 one download; status 1 done, -1 failed
    public static void reportStatus(int type, Context context, int status) {
        // Type 2 with status -1 sends {"type":2,"status":-1}.
        EventReporter.report("ajxUpdateStatus", "{\"type\":" + type + ",\"status\":" + status + "}");
    }
}
