/*
 * Opens private named preference stores from the held context, wrapping each in a new SharedPrefs
 * on every get call.
 */
package unnamed;

import android.content.Context;

public class PrefsManager {
    public final Context context;

    public PrefsManager(Context context) {
        this.context = context;
    }

    public SharedPrefs get(String name) {
        return new SharedPrefs(context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }
}
