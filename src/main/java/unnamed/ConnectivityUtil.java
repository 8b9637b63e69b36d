/*
 * Reports the type of the active network from ConnectivityManager, treating a missing network as
 * -1.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityUtil {

    /** The active network's type (ConnectivityManager.TYPE_WIFI is 1), or -1 with none. */
    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A network that exists but is not yet connected also yields -1.
        return info != null && info.isConnected() ? info.getType() : -1;
    }
}
