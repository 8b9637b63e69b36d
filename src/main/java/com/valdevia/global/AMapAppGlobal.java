/*
 * Holds one activity in a static field; both getters return that same field, which stays null
 * until something assigns it.
 */
package com.valdevia.global;

import android.app.Activity;

public class AMapAppGlobal {
    public static Activity newMapActivity;

    public static Activity getNewMapActivity() {
        return newMapActivity;
    }

    public static Activity getTopActivity() {
        return newMapActivity;
    }
}
