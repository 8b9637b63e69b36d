/*
 * Wraps a Context for services; getActivity casts it to Activity, and getConfig reads
 * AppConfig.instance on each call rather than keeping a copy.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

public class AppContext {
    public final Context context;

    public AppContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public Activity getActivity() {
        return (Activity) context;
    }

    public AppConfig getConfig() {
        return AppConfig.instance;
    }
}
