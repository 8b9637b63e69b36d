/*
 * Exercises the bundle updater against a local HTTP server: helpers write zero-filled files into
 * the server's directory, build download URLs carrying key and size, and wrap URL lists into a
 * group config. The first test walks the server-config path through success, a failed download and
 * bad input, checking saved config, saved state and logged events. The second walks the response
 * path with a progress listener and a restart, and the third sets fields directly to check the
 * allow, skip and progress rules. Work finishes off the test thread and on the main looper, so
 * waitFor polls while idling the looper.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BundleUpdaterTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final BundleUpdater updater = new BundleUpdater(ctx);
    /**
     * Only the listener's onComplete in the second test counts this down; elsewhere awaiting it
     * just sleeps 25 ms per waitFor round.
     */
    private final CountDownLatch complete = new CountDownLatch(1);

    /**
     * Builds the download URL without creating a file; for example, url("a1.zip", 10) ends with
     * /files/a1.zip?key=a1.zip&size=10, and the key is the name bundle states are looked up by.
     */
    private static String url(String name, int size) throws Exception {
        return TestServer.get().url() + "/files/" + name + "?key=" + name + "&size=" + size;
    }

    /**
     * The file holds size zero bytes, so a downloaded file's length can later be compared with
     * size.
     */
    private static String serve(String name, int size) throws Exception {
        Files.write(new File(TestServer.get().fileDir, name).toPath(), new byte[size]);
        return url(name, size);
    }

    /**
     * Each argument is a JSON array of URLs for one group. Every group declares totalSize 300
     * whatever its files add up to, and each group goes into the groups array as a string, not as
     * a nested object.
     */
    private static String groups(String... bundleLists) {
        JSONArray groups = new JSONArray();
        for (String bundles : bundleLists) groups.put("{\"totalSize\":300,\"bundles\":" + bundles + "}");
        return "{\"publishOrderId\":\"p1\",\"groups\":" + groups + "}";
    }

    /**
     * Polls at most 200 rounds, about five seconds, idling the main looper each round so callbacks
     * posted there run. Running out of time does not fail here; the asserts that follow catch it.
     */
    private void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            complete.await(25, TimeUnit.MILLISECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Counts log lines under the tag "event" whose message matches exactly, so a message logged
     * twice counts 2.
     */
    private static long events(String msg) {
        return ShadowLog.getLogsForTag("event").stream().filter(l -> l.msg.equals(msg)).count();
    }

    @Test
    public void configPipelineDownloadsOneAtATimeAndRestoresTheSameConfigOnceSaved() throws Exception {
        String config = groups(new JSONArray().put(serve("a1.zip", 10)).put(serve("a2.zip", 20)).toString(),
                new JSONArray().put(serve("b1.zip", 30)).put(serve("b2.zip", 40)).toString());
        // Only the first task starts at once; the later three run after it, one at a time.
        updater.handleServerConfig(config, false);
        assertEquals(1, updater.startedTasks.size());
        // The config is saved while downloads are still running, before any of them finishes.
        assertEquals(config, StateStore.getSavedConfig(ctx));
        // Handing over the same config while the first run is active must log ajxUpdateResult 0
        // exactly once and must not add a second set of downloads.
        updater.handleServerConfig(config, false);
        assertEquals(1, events("ajxUpdateResult 0"));
        waitFor(() -> !updater.isActive());
        List<String> paths = new ArrayList<>();
        // readyTasks keeps finishing order, and each file's length must match its served size: a1
        // 10, a2 20, b1 30, b2 40.
        for (DownloadTask task : BundleManager.getInstance().readyTasks) paths.add(task.name + " " + new File(task.getPath()).length());
        assertEquals(List.of("a1.zip 10", "a2.zip 20", "b1.zip 30", "b2.zip 40"), paths);
        List<String> requests = TestServer.get().requests;
        // The last four server requests show the fetch order: the whole first group, then the
        // second, in list order.
        assertEquals("GET /files/a1.zip ,GET /files/a2.zip ,GET /files/b1.zip ,GET /files/b2.zip ",
                String.join(",", requests.subList(requests.size() - 4, requests.size())));
        // A fully successful run logs one hot-update event and clears both the saved config and
        // the saved state to empty strings.
        assertEquals(1, events("ajxHotUpdate {\"publishOrderId\":\"p1\",\"time\":2}"));
        assertEquals("", StateStore.getSavedConfig(ctx));
        assertEquals("", StateStore.getSavedState(ctx));

        // This test never writes missing.zip into the server directory, so its download fails.
        String missing = TestServer.get().url() + "/files/missing.zip?key=m";
        // The failure sits in the first group, so the second group's c2.zip must never reach the
        // saved state.
        config = groups(new JSONArray().put(serve("c1.zip", 5)).put(missing).toString(),
                new JSONArray().put(serve("c2.zip", 5)).toString());
        // Both runs of the same failing config must leave the config saved and the state naming
        // missing.zip but not c2.zip, so a failed run leaves the same saved data each time.
        for (int run = 0; run < 2; run++) {
            updater.handleServerConfig(config, false);
            waitFor(() -> !updater.isActive());
            assertEquals(config, StateStore.getSavedConfig(ctx));
            assertTrue(StateStore.getSavedState(ctx).contains("missing.zip"));
            assertFalse(StateStore.getSavedState(ctx).contains("c2.zip"));
        }
        // Across the two failing runs the count rises from 1 to 2, so exactly one more
        // ajxUpdateResult 0 is logged.
        assertEquals(2, events("ajxUpdateResult 0"));

        // The JSON text null clears the saved config.
        updater.handleServerConfig("null", false);
        assertEquals("", StateStore.getSavedConfig(ctx));
        // Malformed JSON must leave the updater idle, log ajxUpdateResult 0 once more (total 3)
        // and keep the saved config empty.
        updater.handleServerConfig("{bad", false);
        assertFalse(updater.isActive());
        assertEquals(3, events("ajxUpdateResult 0"));
        assertEquals("", StateStore.getSavedConfig(ctx));
    }

    @Test
    public void responsePipelineReportsProgressAndDoesNotFetchDownloadedBundlesAgain() throws Exception {
        StringBuilder heard = new StringBuilder();
        // Each callback appends a token in order, so one regex can check the whole sequence;
        // onComplete also releases waitFor.
        updater.setListener(new BundleUpdater.ProgressListener() {
            public void onSuccess() { heard.append("success "); }
            public void onStartDownload(long total) { heard.append("start").append(total).append(' '); }
            public void onProgress(long delta, long current) { heard.append("progress").append(current).append(' '); }
            public void onFail() { heard.append("fail "); }
            public void onComplete() { heard.append("complete "); complete.countDown(); }
        });
        // One group: r1 of 100 bytes, and r2 of 200 bytes with an extra type=1 query parameter.
        String response = groups(new JSONArray().put(serve("r1.zip", 100)).put(serve("r2.zip", 200) + "&type=1").toString());
        ProgressInfo pi = new ProgressInfo();
        // handleResponse returns the number of bundles queued and fills pi: count 2 and totalSize
        // 300, which the group's declared 300 and 100 + 200 both give.
        assertEquals(2, updater.handleResponse(response, false, pi));
        assertEquals(2, pi.count);
        assertEquals(300, pi.totalSize);
        // The same response while the first is still queued queues nothing, so no bundle is
        // fetched twice.
        assertEquals(0, updater.handleResponse(response, false, new ProgressInfo()));
        waitFor(() -> complete.getCount() == 0);
        // For each bundle: start with its size, any number of progress steps ending at the full
        // size, then success; complete comes once, after both.
        assertTrue(heard.toString(), heard.toString().matches(
                "start100 (progress\\d+ )*progress100 success start200 (progress\\d+ )*progress200 success complete "));
        // States are stored per app version as a JSON object of name to state; both finished
        // bundles hold 2, the same value that makes shouldDownload skip in the next test.
        JSONObject states = new JSONObject(BundleCache.getBundleStates(ctx, AppConfig.instance.getAppVersion()));
        assertEquals(2, states.getInt("r1.zip"));
        assertEquals(2, states.getInt("r2.zip"));
        // The cached response is cleared to an empty string once every bundle is done.
        assertEquals("", BundleCache.getCachedResponse(ctx));

        int requests = TestServer.get().requests.size();
        // A fresh updater reads the stored states, so the same response queues nothing and the
        // server's request count does not move.
        BundleUpdater restarted = new BundleUpdater(ctx);
        assertEquals(0, restarted.handleResponse(response, false, new ProgressInfo()));
        assertEquals(requests, TestServer.get().requests.size());
        // getProgress returns {bytes done, bundles done}, here 300 bytes over 2 bundles.
        assertEquals(300, restarted.getProgress()[0]);
        assertEquals(2, restarted.getProgress()[1]);
        assertFalse(restarted.hasUpdate());
        // r2, the one with type=1, must sit in the diff directory with exactly the served bytes.
        assertArrayEquals(Files.readAllBytes(new File(TestServer.get().fileDir, "r2.zip").toPath()),
                Files.readAllBytes(new File(BundleManager.getInstance().getDiffDir(), "r2.zip").toPath()));
    }

    @Test
    public void stateAndSkipRules() throws Exception {
        // untyped shares the key w.zip with the registered web task but has no bundleType. Both
        // are refused until forceUpdate is set, which lets untyped through.
        DownloadTask web = DownloadTask.create(ctx, url("w.zip", 5) + "&bundleType=web");
        BundleManager.getInstance().registerTask(web);
        DownloadTask untyped = DownloadTask.create(ctx, TestServer.get().url() + "/files/w2.zip?key=w.zip&size=5");
        assertFalse(updater.isTaskAllowed(web));
        assertFalse(updater.isTaskAllowed(untyped));
        updater.forceUpdate = true;
        assertTrue(updater.isTaskAllowed(untyped));

        String s1 = url("s1.zip", 100), s2 = url("s2.zip", 200);
        // Registers s1 (100 bytes) and s2 (200 bytes); a name outside the set, like new.zip, must
        // be downloaded.
        updater.updateBundleInfo(new JSONArray().put(s1).put(s2));
        assertTrue(updater.shouldDownload(DownloadTask.create(ctx, url("new.zip", 1))));
        updater.bundleStates.get("s1.zip").state = 1;
        // With state 1 and a 40-byte partial file in the temp directory, s1 still needs
        // downloading.
        File partial = new File(updater.cpDiffTmpDir, "s1.zip");
        partial.getParentFile().mkdirs();
        Files.write(partial.toPath(), new byte[40]);
        assertTrue(updater.shouldDownload(DownloadTask.create(ctx, s1)));
        updater.bundleStates.get("s1.zip").state = 2;
        updater.bundleStates.get("s2.zip").state = 2;
        // With state 2 and a bundle directory that exists, s2 is skipped. The progress of 240
        // bytes matches s1's 40 partial bytes plus s2's 200, with s2 the one bundle counted.
        updater.bundleDir = ctx.getFilesDir().getPath();
        assertFalse(updater.shouldDownload(DownloadTask.create(ctx, s2)));
        assertArrayEquals(new long[]{240, 1}, updater.getProgress());
        // Once the bundle directory is gone, a finished bundle must be fetched again and its share
        // is taken back: 1000 − 200 = 800 bytes and 5 − 1 = 4 bundles.
        updater.bundleDir = ctx.getFilesDir() + "/gone";
        updater.bundleCount = 5;
        updater.totalSize = 1000;
        assertTrue(updater.shouldDownload(DownloadTask.create(ctx, s2)));
        assertArrayEquals(new long[]{800, 4}, updater.getProgress());
        assertEquals(4, updater.bundleCount);

        // The same two URLs leave progress as it is; adding s3 changes the set, which resets
        // progress to {0, 0} and the states to 0.
        updater.updateBundleInfo(new JSONArray().put(s1).put(s2));
        assertArrayEquals(new long[]{800, 4}, updater.getProgress());
        updater.updateBundleInfo(new JSONArray().put(s1).put(s2).put(url("s3.zip", 1)));
        assertArrayEquals(new long[]{0, 0}, updater.getProgress());
        assertEquals(0, updater.bundleStates.get("s1.zip").state);

        // An array of strings that are not URLs, or broken JSON, gives null.
        assertNull(updater.parseBundleGroup("[\"nonsense\"]"));
        assertNull(updater.parseBundleGroup("{"));
        BundleGroup group = updater.parseBundleGroup(new JSONArray().put(s1).toString());
        // resumeDownloads, with an update pending, resets a restored task's status of -1 to 0 and
        // caches the groups as a JSON array of their string forms.
        group.tasks.get(0).status = -1;
        updater.restoredGroups.add(group);
        updater.setHasUpdate(true);
        updater.resumeDownloads();
        assertEquals(0, group.tasks.get(0).status);
        assertEquals(new JSONArray().put(group.toString()).toString(), BundleCache.getCachedGroups(ctx));
    }
}
