/*
 * Writes the error string to the Android log at error level under the tag "error".
 */
package unnamed;

import android.util.Log;

public class ErrorReporter {

    public void report(String error) {
        Log.e("error", error);
    }
}
