/*
 * Both public methods share log and differ only in the event word they pass.
 */
package unnamed;

import java.util.List;

/** Counts the open-screen ad's exposures in the app's log, one line per item. */
public class AdTracker {

    public static void trackExposure(List<AdItem> items) {
        log("exposure", items);
    }

    public static void trackGuestExposure(List<AdItem> items) {
        log("guest_exposure", items);
    }

    private static void log(String event, List<AdItem> items) {
        // Each line is the event word, a space and the item's backgroundImgMd5; an empty list logs
        // nothing.
        for (AdItem item : items) BaseApp.getService(OneAppLogger.class).log("ad", event + " " + item.backgroundImgMd5);
    }
}
