/*
 * Reports go to the platform log at warning level, fields joined by spaces.
 */
package unnamed;

import android.util.Log;

public class ReportService {

    public void report(String module, String event, String code, String detail) {
        Log.w("report", module + " " + event + " " + code + " " + detail);
    }
}
