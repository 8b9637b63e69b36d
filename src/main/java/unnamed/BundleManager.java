/*
 * A lazy singleton; only getInstance is synchronized, while the map and list are plain collections
 * shared by all callers.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Where bundles go, what is known of each bundle key, and the downloaded bundles waiting to be taken. */
public class BundleManager {
    private static BundleManager instance;
    public final Map<String, BundleInfo> bundleInfos = new HashMap<>();
    public final List<DownloadTask> readyTasks = new ArrayList<>();

    public static synchronized BundleManager getInstance() {
        if (instance == null) instance = new BundleManager();
        return instance;
    }

    public String getBundleDir() {
        // Both folders sit under the app's files folder; nothing here creates them.
        return BaseApp.instance.getFilesDir() + "/ajx_bundle";
    }

    public String getDiffDir() {
        return BaseApp.instance.getFilesDir() + "/ajx_diff";
    }

    // a key keeps the type it was last published with, for URLs that leave it out
    public void registerTask(DownloadTask task) {
        // An empty or null type is skipped and the earlier entry is kept; a non-empty type
        // replaces it.
        if (!TextUtils.isEmpty(task.bundleType)) {
            BundleInfo info = new BundleInfo();
            info.type = task.bundleType;
            bundleInfos.put(task.bundleKey, info);
        }
    }

    public BundleInfo getBundleInfo(String bundleKey) {
        return bundleInfos.get(bundleKey);
    }

    public void onGroupsReady(List<DownloadTask> tasks) {
        // Null adds nothing, and duplicates are kept, since readyTasks is a list.
        if (tasks != null) readyTasks.addAll(tasks);
    }

    public void clearPendingGroups() {
        readyTasks.clear();
    }

    public void reportGroups(List<DownloadTask> tasks, String source) {
        // Adds the tasks before reporting: 3 tasks from source cache send
        // {"source":"cache","count":3}, and null sends a count of 0.
        onGroupsReady(tasks);
        EventReporter.report("ajxBundleGroups", "{\"source\":\"" + source + "\",\"count\":" + (tasks == null ? 0 : tasks.size()) + "}");
    }

    public void reportResult(String result) {
        EventReporter.report("ajxUpdateResult", result);
    }
}
