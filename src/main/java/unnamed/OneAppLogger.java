/*
 * Sends everything to the platform log: events and logs at info level, debug lines as "source:
 * message" under the module tag; extra is not written.
 */
package unnamed;

import android.util.Log;

import org.json.JSONObject;

public class OneAppLogger {

    public void trackEvent(String pageKey, String eventKey, JSONObject params, Object extra) {
        Log.i("track", pageKey + " " + eventKey + " " + params);
    }

    public void debug(String module, String source, String message) {
        Log.d(module, source + ": " + message);
    }

    public void log(String tag, String msg) {
        Log.i(tag, msg);
    }
}
