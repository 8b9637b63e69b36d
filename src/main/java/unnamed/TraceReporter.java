/*
 * Writes one info log line under the tag "trace": module, event and the params' text.
 */
package unnamed;

import android.util.Log;

import org.json.JSONObject;

public class TraceReporter {

    public static void report(String module, String event, JSONObject params) {
        Log.i("trace", module + " " + event + " " + params);
    }
}
