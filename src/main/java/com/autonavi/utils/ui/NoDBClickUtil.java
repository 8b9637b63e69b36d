/*
 * Each wrapped view gets its own listener object with its own last-click time, so views never
 * throttle one another, and the real listener runs only for accepted clicks.
 */
package com.autonavi.utils.ui;

import android.os.SystemClock;
import android.view.View;

/** Click listeners that drop a click coming too soon after the last one. */
public class NoDBClickUtil {
    public static final long MIN_INTERVAL_MS = 500;

    public static void setOnClickListener(View view, final View.OnClickListener listener) {
        view.setOnClickListener(new View.OnClickListener() {
            // Starts at -500 so the first click always passes, because elapsedRealtime is never
            // negative.
            long lastClick = -MIN_INTERVAL_MS;

            @Override
            public void onClick(View v) {
                long now = SystemClock.elapsedRealtime();
                if (now - lastClick < MIN_INTERVAL_MS) {
                    return;
                }
                // Only accepted clicks move the mark: clicks at 1000, 1300 and 1600 ms pass, drop
                // and pass, since 1600 - 1000 = 600.
                lastClick = now;
                listener.onClick(v);
            }
        });
    }
}
