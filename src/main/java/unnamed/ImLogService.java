/*
 * Logs the tag, event, code and detail, joined by spaces, at info level under the tag "im".
 */
package unnamed;

import android.util.Log;

public class ImLogService {

    public void log(String tag, String event, String code, String detail) {
        Log.i("im", tag + " " + event + " " + code + " " + detail);
    }
}
