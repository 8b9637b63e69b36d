/*
 * Writes one dev-tools message to both the forced native log, prefixed "[dev_tools] ", and the
 * script log under the "devtool" tag.
 */
package unnamed;

import com.autonavi.jni.ajx3.log.LogManager;
import com.autonavi.minimap.ajx3.util.LogHelper;

public class DevToolLog {

    public static void log(String message) {
        LogHelper.jniLogForce("[dev_tools] " + message);
        LogManager.jsPrintLog(0, message, "devtool");
    }
}
