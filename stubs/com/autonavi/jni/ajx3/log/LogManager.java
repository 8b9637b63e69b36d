// Stand-in for the script engine's native log: writes to android.util.Log.
package com.autonavi.jni.ajx3.log;

import android.util.Log;

public class LogManager {

    public static void jsPrintLog(int level, String msg, String tag) {
        Log.println(level == 0 ? Log.DEBUG : level, tag, msg);
    }
}
