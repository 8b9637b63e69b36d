/*
 * Reports the check as available when the current network type is Wi-Fi, or on any network when
 * force is set.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;

public class LocalCheck extends CheckBase {
    public Context context;
    public boolean force;

    public LocalCheck(Context context, boolean force) {
        this.context = context;
        this.force = force;
    }

    @Override
    public boolean isAvailable() {
        int type = ConnectivityUtil.getNetworkType(context);
        return type == ConnectivityManager.TYPE_WIFI || force;
    }
}
