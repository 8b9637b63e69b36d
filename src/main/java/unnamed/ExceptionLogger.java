/*
 * Writes to the Android log at error level, either a throwable's full stack trace under the tag
 * "Exception", or a given tag and message.
 */
package unnamed;

import android.util.Log;

public class ExceptionLogger {

    public static void log(Throwable e) {
        Log.e("Exception", Log.getStackTraceString(e));
    }

    public static void log(String tag, String msg) {
        Log.e(tag, msg);
    }
}
