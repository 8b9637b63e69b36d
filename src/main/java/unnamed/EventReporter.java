/*
 * Writes an event name and its parameter string, joined by a space, to the Android log at info
 * level under the tag "event".
 */
package unnamed;

import android.util.Log;

public class EventReporter {

    public static void report(String name, String params) {
        Log.i("event", name + " " + params);
    }
}
