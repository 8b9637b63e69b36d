/*
 * Static debug helpers: the debug flag comes from AppConfig.instance, and log writes at debug
 * level.
 */
package unnamed;

import android.util.Log;

public class Logger {

    public static boolean isDebug() {
        return AppConfig.instance.isDebug();
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
