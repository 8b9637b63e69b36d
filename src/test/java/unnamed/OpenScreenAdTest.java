/*
 * Exercises the open-screen ad flow. AdCache stores the server's ad JSON and a list of downloaded
 * files per login state, parses the JSON into AdData, and validateAd accepts an ad only inside its
 * time window with every image present in the file cache; rejecting an expired ad deletes images
 * that no other live stored ad still uses. A launcher given a valid ad shows it, logs and reports
 * the exposure to a loopback server, counts down only while resumed, then starts the app.
 * FrequencyCapConfig counts shows per day in preferences and defers to further checks through
 * next.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class OpenScreenAdTest {
    /**
     * Fixed once at class load; HOUR is in milliseconds, and every ad window is built relative to
     * NOW.
     */
    static final long NOW = System.currentTimeMillis(), HOUR = 3600_000;

    /**
     * Returns a one-ad JSON array whose times are epoch milliseconds written as strings; each md5
     * becomes one scroll image with a URL and that md5. Every test uses displayType 2 and a
     * showTime of 3.
     */
    static String ad(int displayType, long start, long end, String... md5s) throws Exception {
        JSONArray scroll = new JSONArray();
        for (String md5 : md5s) scroll.put(new JSONObject().put("backgroundImgUrl", "http://img/" + md5).put("backgroundImgMd5", md5));
        return new JSONArray().put(new JSONObject().put("adType", 1).put("displayType", displayType).put("startTime", "" + start)
                .put("endTime", "" + end).put("operationId", 4242).put("showTime", 3).put("scroll", scroll)).toString();
    }

    /** A file named by its md5 in the ad file dir, listed in the file cache. */
    static File cached(String md5) throws Exception {
        File file = new File(StorageUtil.getInstance().getAdFileDir(), md5);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A real 4x4 PNG, so the launcher can decode and show the file.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The file cache belongs to the current login state, so call this after login; an empty
        // cache starts as an empty array and each call appends an entry mapping id to file_path.
        JSONArray list = new JSONArray(AdCache.getFileCache().isEmpty() ? "[]" : AdCache.getFileCache());
        AdCache.saveFileCache(list.put(new JSONObject().put("id", md5).put("file_path", file.getPath())).toString());
        return file;
    }

    static void login(String userId) {
        // An empty userId counts as logged out, as savedDataFollowsLoginStateAndMd5 shows.
        AppConfig.instance.values.setProperty("userId", userId);
    }

    @Test
    public void launcherShowsSingleImageAdThenStarts() throws Exception {
        // Requests go to a loopback server that records each one as method, path and body.
        LoopbackServer server = TestServer.point();
        cached("m1");
        AdCache.saveServiceData(ad(2, NOW - HOUR, NOW + HOUR, "m1"));
        ActivityController<NewMapActivity> controller = Robolectric.buildActivity(NewMapActivity.class).setup();
        NewMapActivity activity = controller.get();
        assertNotNull(((ImageView) activity.adContainer.getChildAt(0)).getDrawable());
        // Log order for a logged-out launch: the ad shown, then the tracking event, then
        // guest_exposure and exposure for image m1.
        assertEquals("open-screen ad shown", ShadowLog.getLogsForTag("ad").get(0).msg);
        assertEquals("dri-eventopenapppage eventopenapppage_show {\"operationId\":4242,\"businessType\":11,\"channel\":0,\"sort\":0}",
                ShadowLog.getLogsForTag("track").get(0).msg);
        assertEquals("guest_exposure m1", ShadowLog.getLogsForTag("ad").get(1).msg);
        assertEquals("exposure m1", ShadowLog.getLogsForTag("ad").get(2).msg);
        String report = "POST /api/v1/marketing/driver/operation/dataReturn {\"operationId\":4242,\"businessType\":11}";
        // The report is sent off the main thread, so this polls up to 100 times 50 ms, about five
        // seconds.
        for (int i = 0; i < 100 && !server.requests.contains(report); i++) Thread.sleep(50);
        assertTrue(server.requests.contains(report));
        // paused, the countdown holds; resumed, it goes on and the app starts
        controller.pause();
        // Five paused seconds exceed the three-second showTime, yet the ad stays; three resumed
        // seconds then end it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, activity.adContainer.getChildCount());
        controller.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, activity.adContainer.getChildCount());
        assertTrue(activity.adManager.hasAppStarted);
    }

    @Test
    public void validateAndCleanupRules() throws Exception {
        File m1 = cached("m1");
        AdData ad = AdCache.parseAdData(ad(2, NOW - HOUR, NOW + HOUR, "m1"));
        assertTrue(AdCache.validateAd(ad));
        // Validation fills each item's imagePath from the file cache entry with the same md5.
        assertEquals(m1.getPath(), ad.items.get(0).imagePath);
        // One image missing from the file cache rejects the whole ad.
        assertFalse(AdCache.validateAd(AdCache.parseAdData(ad(2, NOW - HOUR, NOW + HOUR, "m1", "gone"))));
        // A window that starts an hour ahead is not yet valid.
        assertFalse(AdCache.validateAd(AdCache.parseAdData(ad(2, NOW + HOUR, NOW + 2 * HOUR, "m1"))));
        // logged out, an expired ad keeps its files
        assertFalse(AdCache.validateAd(AdCache.parseAdData(ad(2, NOW - 2 * HOUR, NOW - HOUR, "m1"))));
        assertTrue(m1.exists());

        // m2 and m3 go into u1's file cache, and u1's stored ad uses m2 and stays live for one
        // more hour.
        login("u1");
        File m2 = cached("m2"), m3 = cached("m3");
        AdCache.saveServiceData(ad(2, NOW - 2 * HOUR, NOW + HOUR, "m2"));
        login("u2");
        // u2's stored ad is already expired and uses m3.
        AdCache.saveServiceData(ad(2, NOW - 2 * HOUR, NOW - HOUR, "m3"));
        // expired: a file another user's live ad shares stays, an unshared one goes
        assertFalse(AdCache.validateAd(AdCache.parseAdData(ad(2, NOW - 2 * HOUR, NOW - HOUR, "m2"))));
        assertTrue(m2.exists());
        File m4 = cached("m4");
        assertFalse(AdCache.validateAd(AdCache.parseAdData(ad(2, NOW - 2 * HOUR, NOW - HOUR, "m4"))));
        // m4 belongs to no live stored ad, so rejecting the expired ad deletes it.
        assertFalse(m4.exists());
        // outdated: stored files the current ad does not use go
        AdCache.removeOutdatedAds(AdCache.parseAdData(ad(2, NOW, NOW + HOUR, "m2")), true);
        assertTrue(m2.exists());
        assertFalse(m3.exists());
        AppConfig.instance.values.setProperty("partnerId", "");
        // An empty partnerId rejects an otherwise live, fully cached ad.
        assertFalse(AdCache.validateAd(AdCache.parseAdData(ad(2, NOW - HOUR, NOW + HOUR, "m2"))));
        // a launcher with nothing valid shows nothing and starts at once
        NewMapActivity activity = Robolectric.buildActivity(NewMapActivity.class).setup().get();
        assertEquals(0, activity.adContainer.getChildCount());
        // u2's stored ad is expired and partnerId is empty, so nothing is shown and the app starts
        // at once.
        assertTrue(activity.adManager.hasAppStarted);
    }

    @Test
    public void savedDataFollowsLoginStateAndMd5() throws Exception {
        AdCache.saveServiceData("out");
        AdCache.saveFileCache("files-out");
        login("u1");
        // u1 has no stored data of its own, so the logged-out value is not returned.
        assertEquals("", AdCache.getServiceData());
        AdCache.saveServiceData("in1");
        AdCache.saveFileCache("files-in");
        login("u2");
        AdCache.saveServiceData("in2");
        // Saving twice as u2 still leaves one u2 key in the index checked below.
        AdCache.saveServiceData("in2");
        assertEquals("in2", AdCache.getServiceData());
        // The file cache saved as u1 is read back as u2: logged-in users share one file cache,
        // kept apart from the logged-out one.
        assertEquals("files-in", AdCache.getFileCache());
        // The index holds each user's service-data key, comma separated, in the order the users
        // first saved.
        assertEquals("yy_sp_key_service_data_pc_u1,yy_sp_key_service_data_pc_u2",
                BaseApp.getService(PrefsManager.class).get("yy_sp_ad_pc").getString("yy_sp_key_service_data_pc_name", ""));
        login("u1");
        assertEquals("in1", AdCache.getServiceData());
        login("");
        // Logging out brings back the logged-out service data and file cache.
        assertEquals("out", AdCache.getServiceData());
        assertEquals("files-out", AdCache.getFileCache());
        File abc = Files.write(Files.createTempFile("abc", ""), "abc".getBytes()).toFile();
        // The lowercase hex MD5 of the three bytes abc; a missing file gives null.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", AdCache.fileMd5(abc));
        assertNull(AdCache.fileMd5(new File(abc.getPath() + ".none")));
    }

    static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes the given type the connected active network, which FrequencyCapConfig and
        // LocalCheck read.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void capRules() {
        Context context = RuntimeEnvironment.getApplication();
        network(ConnectivityManager.TYPE_MOBILE);
        // On mobile this cap allows two recorded shows: within limit before and after the first,
        // not after the second.
        FrequencyCapConfig cap = new FrequencyCapConfig(context, true, 3, 2, "cap", 0);
        assertTrue(cap.isWithinLimit());
        cap.recordCount(1);
        assertTrue(cap.isWithinLimit());
        cap.recordCount(1);
        assertFalse(cap.isWithinLimit());
        // With the second argument false the check passes regardless of stored counts.
        assertTrue(new FrequencyCapConfig(context, false, 3, 2, "cap", 0).isWithinLimit());
        // Counts are stored as day|count; one saved under an earlier day no longer limits, and the
        // next record restarts at 1 for today.
        SharedPrefs.putString(context, "cap", "20000101|9");
        assertTrue(cap.isWithinLimit());
        cap.recordCount(1);
        assertEquals(DateUtil.format(System.currentTimeMillis(), "yyyyMMdd") + "|1", SharedPrefs.getString(context, "cap"));
        // getLimit gives 3 with no next or a LocalCheck as next, and 5 once next is a cap built
        // with 5.
        assertEquals(3, cap.getLimit());
        cap.next = new LocalCheck(context, false);
        assertEquals(3, cap.getLimit());
        cap.next = new FrequencyCapConfig(context, true, 5, 2, "cap2", 0);
        assertEquals(5, cap.getLimit());
        // LocalCheck with false is unavailable on mobile and, below, available on Wi-Fi; with true
        // it is available.
        assertFalse(new LocalCheck(context, false).isAvailable());
        assertTrue(new LocalCheck(context, true).isAvailable());

        network(ConnectivityManager.TYPE_WIFI);
        // On Wi-Fi recording leaves the stored count unchanged, and a fresh cap reports no limit.
        cap.recordCount(5);
        assertEquals(DateUtil.format(System.currentTimeMillis(), "yyyyMMdd") + "|1", SharedPrefs.getString(context, "cap"));
        assertTrue(new LocalCheck(context, false).isAvailable());
        assertEquals(Integer.MAX_VALUE, new FrequencyCapConfig(context, true, 3, 2, "cap", 0).getLimit());
    }
}
