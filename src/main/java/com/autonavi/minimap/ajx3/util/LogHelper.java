/*
 * Writes a message to the Android log at info level under the tag ajx3.
 */
package com.autonavi.minimap.ajx3.util;

import android.util.Log;

public class LogHelper {

    public static void jniLogForce(String msg) {
        Log.i("ajx3", msg);
    }
}
