/*
 * Drives bundle downloads through two parallel pipelines, each running one task at a time. A
 * config passed to handleServerConfig fills bundleGroups and waitingTasks, runs them through
 * startNextPending and the onTaskDone/onTaskRemoved callbacks, persists through StateStore and
 * ends in finishGroups. A response passed to handleResponse fills restoredGroups and queuedTasks,
 * runs them through startNextTask and the start, progress, success and error callbacks, persists
 * through BundleCache and ends in finishAppending. When the same payload arrives again, the saved
 * groups are resumed instead of rebuilt. Per-bundle states, stored per app version, let the
 * response pipeline skip finished bundles and seed its progress counters, while listener callbacks
 * are posted to the main thread.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as both task observer and callback, so each DownloadTask reports back here; which pipeline
 * a callback belongs to is decided by the list that holds the task.
 */
public class BundleUpdater implements DownloadTask.TaskObserver, DownloadTask.TaskCallback {
    /**
     * Listener notifications are posted through this main-looper handler, so ProgressListener
     * methods run on the main thread whatever thread reports the task event.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public Context context;
    /**
     * Config pipeline: tasks not yet run, taken from the head by startNextPending.
     */
    public List<DownloadTask> waitingTasks = new ArrayList<>();
    /**
     * Config pipeline: the running task; startNextPending adds one only while this list is empty.
     */
    public List<DownloadTask> startedTasks = new ArrayList<>();
    /**
     * Response pipeline: tasks waiting to start, taken from the head by startNextTask.
     */
    public List<DownloadTask> queuedTasks = new ArrayList<>();
    /**
     * Response pipeline: the running task; callbacks for tasks not in this list change nothing,
     * apart from the status report in onTaskError.
     */
    public List<DownloadTask> downloadingTasks = new ArrayList<>();
    /**
     * Groups of the config pipeline, persisted by saveState and re-read by restoreState.
     */
    public List<BundleGroup> bundleGroups = new ArrayList<>();
    /**
     * Groups of the response pipeline, persisted by saveGroups into BundleCache and re-read by
     * restoreFromCache.
     */
    public List<BundleGroup> restoredGroups = new ArrayList<>();
    /**
     * Taken from the totalSize of the last group with bundles in handleResponse; shouldDownload
     * derives downloadedBytes from it.
     */
    public long totalSize;
    /**
     * Passed to each response-pipeline DownloadTask; set by handleResponse and reset to false by
     * restoreFromCache.
     */
    public boolean isAppending;
    /**
     * True while the config pipeline has work in flight; guards finishGroups and makes
     * restoreState and resume act.
     */
    public boolean groupsActive = false;
    /**
     * Same role for the response pipeline: guards finishAppending and restoreFromCache.
     */
    public boolean hasUpdate = false;
    /**
     * Progress counters returned by getProgress; zeroed when updateBundleInfo rebuilds the states
     * and raised by recordDownloaded and shouldDownload.
     */
    public long completedCount;
    public long downloadedBytes;
    /**
     * Bundle name to its state; the whole map is serialized after each change and stored under the
     * current app version.
     */
    public HashMap<String, BundleState> bundleStates = new HashMap<>();
    /**
     * Names from the last bundle list; compared with each new list to decide whether stored states
     * still apply.
     */
    public List<String> bundleNames = new ArrayList<>();
    /**
     * Bundle count of the last group parsed by handleResponse; shouldDownload decrements it.
     */
    public long bundleCount;
    /**
     * Its plain files are deleted by cleanTmpDir on each fresh config.
     */
    public File diffTmpDir;
    /**
     * shouldDownload reads files here named after a bundle and credits their length to
     * downloadedBytes.
     */
    public File cpDiffTmpDir;
    /**
     * Bundle directory path from BundleManager, tested by shouldDownload.
     */
    public String bundleDir;
    /**
     * Cleared right after it is reported, so each publish order id yields a single ajxHotUpdate
     * event.
     */
    public String publishOrderId;
    /**
     * Keeps the id from the last config even after publishOrderId is cleared.
     */
    public String lastPublishOrderId = "";
    /**
     * Set from handleServerConfig's isUpdate and reset by restoreState; lets web bundles through
     * and skips the saved-config comparison.
     */
    public boolean forceUpdate;
    /**
     * Attempt counter reported as time: it starts at 1, each restoreState adds one, and it returns
     * to 1 after a report or when the config changes. Example: a config followed by two restores
     * reports time 3.
     */
    public int updateTime = 1;

    /**
     * Every method is invoked on the main thread through mainHandler; start, progress, success and
     * fail come from the response pipeline's task callbacks, complete from finishAppending.
     */
    public interface ProgressListener {
        void onSuccess();
        void onStartDownload(long totalDownloadSize);
        void onProgress(long downloadedBytes, long totalDownloadSize);
        void onFail();
        void onComplete();
    }

    public ProgressListener listener;


    /**
     * Keeps the application context; both temp directories sit in the cache directory and are not
     * created here.
     */
    public BundleUpdater(Context context) {
        this.context = context.getApplicationContext();
        diffTmpDir = new File(context.getCacheDir(), "ajx_diff_tmp");
        cpDiffTmpDir = new File(context.getCacheDir(), "ajx_cp_diff_tmp");
    }

    /**
     * These helpers call listener directly; their callers check listener for null before posting
     * them.
     */
    private void notifyComplete() {
        listener.onComplete();
    }
    private void notifyProgress(long downloadedBytes, long totalDownloadSize) {
        listener.onProgress(downloadedBytes, totalDownloadSize);
    }

    private void notifySuccess() {
        listener.onSuccess();
    }

    private void notifyStartDownload(long totalDownloadSize) {
        listener.onStartDownload(totalDownloadSize);
    }

    private void notifyFail() {
        listener.onFail();
    }


    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    // status: 1 downloading, 2 downloaded, -1 failed
    public final void updateBundleState(DownloadTask task, int status) {
        BundleState bundleState = bundleStates.get(task.name);
        if (bundleState != null) {
            bundleState.state = status;
            String stateString = bundleState.serialize(bundleStates);
            BundleCache.setBundleStates(context, AppConfig.instance.getAppVersion(), stateString);
        }
    }

    /**
     * Returns true on the first entry whose parsed name is not in bundleNames. A JSON error is
     * logged and yields false, even if later entries would have been new.
     */
    public final boolean hasNewBundle(JSONArray bundles) {
        try {
            for (int i = 0; i < bundles.length(); i++) {
                BundleState currentState = new BundleState(bundles.getString(i));
                if (!bundleNames.contains(currentState.name)) {
                    return true;
                }
            }
        } catch (JSONException e) {
            ExceptionLogger.log(e);
        }
        return false;
    }

    /**
     * The type comes from the task itself, falling back to BundleManager's info for its key. Empty
     * or unknown types and "all" pass; only "web" depends on forceUpdate.
     */
    public final boolean isTaskAllowed(DownloadTask task) {
        String type = "";
        if (!TextUtils.isEmpty(task.bundleType)) {
            type = task.bundleType;
        } else {
            BundleInfo info = BundleManager.getInstance().getBundleInfo(task.bundleKey);
            if (info != null) {
                type = info.type;
            }
        }
        if (TextUtils.isEmpty(type)) {
            return true;
        }
        // web-only bundles are taken only on a forced update
        if ("all".equalsIgnoreCase(type)) {
            return true;
        } else if ("web".equalsIgnoreCase(type)) {
            return forceUpdate;
        } else return true;
    }

    /**
     * Credits one finished bundle of len bytes to the progress counters.
     */
    public final void recordDownloaded(long len) {
        completedCount += 1;
        downloadedBytes += len;
    }

    /**
     * Clears the config pipeline's groups and task lists without touching groupsActive or stored
     * state.
     */
    public void clearAll() {
        for (BundleGroup bundleGroup : bundleGroups) {
            bundleGroup.clear();
        }
        startedTasks.clear();
        waitingTasks.clear();
        bundleGroups.clear();
    }

    /**
     * Rebuilds a group from a JSON array of bundle URLs, keeping only tasks that
     * DownloadTask.create returns and that are valid. Returns null for an empty string, for a
     * group with no valid task, or for malformed JSON, whose error is swallowed and drops the
     * tasks parsed so far.
     */
    public final BundleGroup parseBundleGroup(String groupString) {
        if (TextUtils.isEmpty(groupString)) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(groupString);
            int count = array.length();
            List<DownloadTask> tasks = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                String bundleUrl = array.getString(i);
                DownloadTask task = DownloadTask.create(context, bundleUrl);
                if (task != null && task.isValid()) {
                    tasks.add(task);
                }
            }
            if (tasks.size() > 0) {
                BundleGroup result = new BundleGroup();
                result.tasks = tasks;
                return result;
            }
        } catch (JSONException e) {

        }
        return null;
    }

    /**
     * True only when every name in bundleNames has state 2, and true for an empty list. Each name
     * is expected to have an entry in bundleStates.
     */
    public final boolean allBundlesReady() {
        for (int i = 0; i < bundleNames.size(); i++) {
            String bundleName = bundleNames.get(i);
            BundleState bundleState = bundleStates.get(bundleName);
            int status = bundleState.state;
            if (status != 2) {
                return false;
            }
        }
        return true;
    }

    /**
     * Writes the diff bundle list to diff_version.json in the diff dir, only in one-app mode and
     * only for non-empty input.
     */
    public final void saveDiffVersion(String diffBundles) {
        if(AppConfig.instance.isOneAppEnabled()) {
            if (!TextUtils.isEmpty(diffBundles)) {
                TextFileWriter.writeFile(diffBundles, BundleManager.getInstance().getDiffDir()
                        + "/diff_version.json");
            }
        }
    }


    /**
     * Resumes config groups saved by saveState. Returns true if the pipeline is already active
     * (nothing is reloaded) or if saved state existed, and false only when no state was stored.
     * Even if no group parses, true is returned and startNextPending finishes at once.
     */
    public boolean restoreState() {
        // A restore counts as a new, non-forced attempt, so updateTime grows even when the
        // pipeline is already running.
        forceUpdate = false;
        updateTime++;
        if (isActive()) {
            return true;
        }

        bundleGroups.clear();
        startedTasks.clear();
        waitingTasks.clear();
        String savedState = StateStore.getSavedState(context);
        if (TextUtils.isEmpty(savedState)) {
            return false;
        }
        try {
            JSONArray array = new JSONArray(savedState);
            int cnt = array.length();
            for (int i = 0; i < cnt; i++) {
                BundleGroup group = parseBundleGroup(array.getString(i));
                if (group != null) {
                    bundleGroups.add(group);
                }
            }
        } catch (JSONException e) {

        }
        // Groups parsed before a JSON error are still queued.
        for (BundleGroup group : bundleGroups) {
            waitingTasks.addAll(group.tasks);
        }

        groupsActive = true;

        // The stored state is consumed here; saveState writes it again from resume or
        // finishGroups.
        StateStore.saveState(context, "");

        startNextPending();

        return true;
    }

    /**
     * Decides whether a response-pipeline task must be queued and adjusts the progress counters as
     * a side effect, so it must run only once per task. Unknown bundles and failed ones (-1)
     * return true.
     */
    public final boolean shouldDownload(DownloadTask task) {


        BundleState bundleState = bundleStates.get(task.name);
        if (bundleState != null) {
            int state = bundleState.state;

            // A bundle downloaded before is normally skipped, with its size credited through
            // recordDownloaded.
            if (state == 2) {

                // When the bundle directory is missing and all bundles are ready, the bundle is
                // fetched again unless the read contents name it, and the counters are set as if
                // only this bundle remains. Example: totalSize 1000, task.size 200 and bundleCount
                // 5 give bundleCount 4, completedCount 4 and downloadedBytes 800. If the contents
                // do name it, nothing is credited and it is skipped.
                if (!TextFileWriter.exists(bundleDir) && allBundlesReady()) {
                    String contents = TextFileWriter.readFile(bundleDir);
                    if (contents == null || !contents.contains(task.name)) {
                        bundleCount -= 1;
                        completedCount = bundleCount;
                        downloadedBytes = totalSize - task.size;
                        return true;
                    }
                } else {
                    recordDownloaded(task.size);
                }
            } else if (state == 1) {

                // count what a partial download already wrote
                File cachedFile = new File(cpDiffTmpDir, bundleState.name);
                // State 1 still returns true, so the task is queued with the bytes already on disk
                // counted.
                if (cachedFile.exists()) {
                    long size = cachedFile.length();

                    downloadedBytes += size;
                }
            }

            // Every path except the re-download branch ends here, so state 2 gives false and any
            // other state gives true.
            return !(bundleState.state == 2);
        } else {
            return true;
        }
    }

    /**
     * When the config pipeline is active, resumes each group and persists the groups so
     * restoreState can pick them up later.
     */
    public void resume() {
        if (isActive()) {

            for (BundleGroup bundleGroup : bundleGroups) {
                bundleGroup.resume();
            }
            saveState();
        }
    }


    /**
     * Empties the response pipeline's lists in memory only; cached groups in BundleCache are not
     * touched.
     */
    public void clearPending() {
        downloadingTasks.clear();
        queuedTasks.clear();
        restoredGroups.clear();

    }


    public boolean isActive() {
        return groupsActive;
    }


    /**
     * Acts only on the running task: marks it downloaded, frees the slot and starts the next
     * queued task.
     */
    @Override
    public void onTaskSuccess(DownloadTask task) {

        if (downloadingTasks.contains(task)) {
            if(listener != null) {
                mainHandler.post(() -> notifySuccess());
            }
            updateBundleState(task, 2);
            downloadingTasks.remove(task);
            startNextTask();
        }
    }

    /**
     * Synchronized, so two callers cannot both pass the size check and start two tasks. When
     * nothing is queued or running, reports the publish order once and settles the response
     * pipeline through finishAppending, which returns early unless hasUpdate is set.
     */
    public synchronized void startNextTask() {
        // download one task at a time
        while (queuedTasks.size() > 0 && downloadingTasks.size() < 1) {
            DownloadTask task = queuedTasks.remove(0);
            downloadingTasks.add(task);
            task.start(this);
        }
        if (queuedTasks.size() <= 0 && downloadingTasks.size() <= 0) {
            if (!TextUtils.isEmpty(publishOrderId)) {
                JSONObject params = new JSONObject();
                try {
                    params.put("publishOrderId", publishOrderId);
                } catch (JSONException e) {
                    ExceptionLogger.log(e);
                }

                // Cleared so later idle runs do not report the same order again.
                publishOrderId = "";

                EventReporter.report("ajxHotUpdate", params.toString());
            }
            finishAppending();

        }
    }


    /**
     * Each non-empty URL becomes a task registered with BundleManager, but only a valid, allowed
     * task is queued and added to the group. The task gets forceUpdate, and in one-app mode its
     * cached bundle is cleared first.
     */
    public final void addBundleToGroup(String bundleUrl, BundleGroup group) {
        if (TextUtils.isEmpty(bundleUrl)) {
            return;
        }
        DownloadTask task = new DownloadTask(context, bundleUrl, forceUpdate);
        if(AppConfig.instance.isOneAppEnabled()) {
            BundleCache.clearBundle(context, task.name);
        }
        BundleManager.getInstance().registerTask(task);
        if (task.isValid() && isTaskAllowed(task)) {
            waitingTasks.add(task);
            group.addTask(task);
        }
    }

    /**
     * Settles the config pipeline once its task lists are empty. Successful groups hand their
     * tasks on and, like empty groups, are dropped; wholeSuccess needs every group finished and
     * none left unsuccessful. Example: with group A successful and group B failed, only B is left
     * and saved by saveState.
     */
    public final void finishGroups() {
        if (!groupsActive) {
            return;
        }
        boolean wholeSuccess = true;
        for (BundleGroup bundleGroup : bundleGroups) {
            if (!bundleGroup.isFinished()) {
                wholeSuccess = false;
            }
        }
        List<DownloadTask> successTasks = new ArrayList<>();
        List<BundleGroup> emptyGroups = new ArrayList<>();
        for (BundleGroup bundleGroup : bundleGroups) {
            if (bundleGroup.tasks.size() <= 0) {
                emptyGroups.add(bundleGroup);
            } else if (bundleGroup.isSuccessful()) {
                successTasks.addAll(bundleGroup.tasks);
                emptyGroups.add(bundleGroup);
            } else {
                wholeSuccess = false;
            }

        }

        // Removal waits until after the loop, since removing while iterating bundleGroups would
        // throw ConcurrentModificationException.
        for (BundleGroup emptyGroup : emptyGroups) {
            bundleGroups.remove(emptyGroup);
        }

        // Clearing the saved config means the next identical config is processed fresh instead of
        // restored.
        if (wholeSuccess) {
            StateStore.saveConfig(context, "");
            StateStore.saveState(context, "");
        } else {
            saveState();
        }

        // One-app mode reports with code "2"; otherwise the successful tasks go to onGroupsReady.
        if(AppConfig.instance.isOneAppEnabled()) {
            BundleManager.getInstance().reportGroups(successTasks, "2");
            ServiceLocator.get(OneAppLogger.class).log("oneAPP", "onDownloadFinished: " + wholeSuccess + " listSize: " + successTasks.size());
        } else {
            BundleManager.getInstance().onGroupsReady(successTasks);
        }

        groupsActive = false;
    }

    /**
     * Marks the running task as downloading and posts its total size to the listener.
     */
    @Override
    public void onTaskStart(DownloadTask task, long totalSize) {
        if (downloadingTasks.contains(task)) {

            if(listener != null) {
                mainHandler.post(() -> notifyStartDownload(totalSize));
            }
            updateBundleState(task, 1);
        }
    }

    /**
     * Only posts, with no state change; delta and currentSize go to the listener's downloadedBytes
     * and totalDownloadSize parameters in that order.
     */
    @Override
    public void onTaskProgress(DownloadTask task, long delta, long currentSize) {
        if (downloadingTasks.contains(task)) {
            if(listener != null) {
                mainHandler.post(() -> notifyProgress(delta, currentSize));
            }
        }
    }

    /**
     * Resumes response groups saved by saveGroups. Returns true if hasUpdate was already set
     * (nothing is reloaded) or if cached groups existed, and false only when none were cached. The
     * cache entry is then cleared until saveGroups writes it again.
     */
    public boolean restoreFromCache() {
        isAppending = false;
        if (hasUpdate()) {
            return true;
        }

        restoredGroups.clear();
        downloadingTasks.clear();
        queuedTasks.clear();
        String cachedGroups = BundleCache.getCachedGroups(context);
        if (TextUtils.isEmpty(cachedGroups)) {
            return false;
        }
        try {
            JSONArray array = new JSONArray(cachedGroups);
            int cnt = array.length();
            for (int i = 0; i < cnt; i++) {
                BundleGroup group = parseBundleGroup(array.getString(i));
                if (group != null) {
                    restoredGroups.add(group);
                }
            }
        } catch (JSONException e) {

        }
        for (BundleGroup group : restoredGroups) {
            queuedTasks.addAll(group.tasks);
        }

        hasUpdate = true;

        BundleCache.saveCachedGroups(context, "");

        startNextTask();

        return true;
    }


    /**
     * Config-pipeline counterpart of startNextTask, starting tasks with run. When idle, it reports
     * the order with its attempt count and traces it when the experiment flag is on. It then lets
     * BundleManager clear pending groups before finishGroups settles the run.
     */
    public final synchronized void startNextPending() {
        // download one task at a time
        while (waitingTasks.size() > 0 && startedTasks.size() < 1) {
            DownloadTask task = waitingTasks.remove(0);
            startedTasks.add(task);
            task.run(this);
        }
        if (waitingTasks.size() <= 0 && startedTasks.size() <= 0) {
            if (!TextUtils.isEmpty(publishOrderId)) {
                JSONObject params = new JSONObject();
                try {
                    params.put("publishOrderId", publishOrderId);
                    params.put("time", updateTime);
                } catch (JSONException e) {
                    ExceptionLogger.log(e);
                }

                publishOrderId = "";

                EventReporter.report("ajxHotUpdate", params.toString());
                if(ExperimentConfig.isEnabled()) {
                    TraceReporter.report("ajx_publish", "res_ready", params);
                }
                // updateTime resets only when an order was reported.
                updateTime = 1;
            }

            BundleManager.getInstance().clearPendingGroups();
            finishGroups();
        }
    }

    /**
     * Response-pipeline counterpart of resume, persisting through saveGroups.
     */
    public void resumeDownloads() {
        if (hasUpdate()) {
            for (BundleGroup group : restoredGroups) {
                group.resume();
            }
            saveGroups();
        }
    }


    /**
     * Treated like onTaskDone: only a task in startedTasks frees the slot and lets the next one
     * start.
     */
    @Override
    public void onTaskRemoved(DownloadTask task) {
        if (startedTasks.contains(task)) {
            startedTasks.remove(task);
            startNextPending();
        }
    }

    /**
     * Deletes only plain files directly inside diffTmpDir; subdirectories and cpDiffTmpDir are
     * left as they are.
     */
    public final void cleanTmpDir() {
        if (diffTmpDir.exists() && diffTmpDir.isDirectory()) {
            File[] files = diffTmpDir.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    if (file.isFile()) {
                        FileDeleter.delete(file);
                    }
                }
            }
        }
    }


    /**
     * Returns how many tasks were queued to download, or 0 when nothing new starts. An identical,
     * non-append response resumes cached groups; any other response replaces the pipeline's queue
     * and cached groups with those it lists. Empty, "null" or group-less responses report "1" with
     * no tasks. pi receives totalSize and the count of the last group with bundles.
     */
    public int handleResponse(final String response, final boolean append, ProgressInfo pi) {
        isAppending = append;
        if (TextUtils.isEmpty(response) || "null".equals(response)) {
            BundleCache.saveCachedResponse(context, "");
            BundleManager.getInstance().reportGroups(null, "1");
            return 0;
        }
        if (!isAppending) {
            // For a non-append, a changed response drops cached groups and the same one resumes
            // them; only when nothing was cached does it fall through to a fresh parse.
            String cachedResponse = BundleCache.getCachedResponse(context);
            if (!response.equals(cachedResponse)) {
                BundleCache.saveCachedGroups(context, "");
                clearPending();
            } else {
                if (restoreFromCache()) {
                    return 0;
                }
            }
        }
        hasUpdate = true;

        clearPending();
        BundleCache.saveCachedGroups(context, "");

        try {
            JSONObject obj = new JSONObject(response);
            if (obj.has("publishOrderId")) {
                publishOrderId = obj.optString("publishOrderId");
            }
            if (!obj.has("groups")) {
                hasUpdate = false;
                BundleManager.getInstance().reportGroups(null, "1");
                return 0;
            }

            String groupsString = obj.getString("groups");


            // In one-app mode, a non-empty bundleInfo with at least one bundle is written as-is to
            // bundle_info.json in the bundle dir.
            if(AppConfig.instance.isOneAppEnabled() && obj.has("bundleInfo")
                    && !TextUtils.isEmpty(obj.getString("bundleInfo"))
                    && !TextUtils.isEmpty(groupsString)) {
                String bundleInfo = obj.getString("bundleInfo");
                JSONObject bundleJson = new JSONObject(bundleInfo);
                String bundles = bundleJson.getString("bundles");
                if(!TextUtils.isEmpty(bundles)) {
                    JSONArray jsonArray = new JSONArray(bundles);
                    if(jsonArray.length() > 0) {
                        TextFileWriter.writeFile(obj.getString("bundleInfo"), BundleManager.getInstance().getBundleDir() + "/bundle_info.json");
                    }
                }
            }
            if (TextUtils.isEmpty(groupsString)) {
                hasUpdate = false;
                BundleManager.getInstance().reportGroups(null, "1");
                return 0;
            }
            JSONArray groups = new JSONArray(groupsString);
            int groupCnt = groups.length();
            if (groupCnt <= 0) {
                hasUpdate = false;
                BundleManager.getInstance().reportGroups(null, "1");
                return 0;
            }
            for (int i = 0; i < groupCnt; i++) {
                String groupString = groups.getString(i);
                if (TextUtils.isEmpty(groupString)) {
                    continue;
                }
                JSONObject group = new JSONObject(groupString);
                if (group.has("bundles")) {
                    String bundlesString = group.getString("bundles");
                    if (!TextUtils.isEmpty(bundlesString)) {
                        // Overwritten per group, so the last group with bundles sets totalSize.
                        totalSize = group.optLong("totalSize");
                        JSONArray array = new JSONArray(bundlesString);
                        if (array.length() > 0) {
                            // Only the first bundle's task type decides whether the list is saved
                            // as the diff version.
                            DownloadTask bundleTask = new DownloadTask(context, array.getString(0), isAppending);
                            if (1 == (bundleTask.type) && !TextUtils.isEmpty(bundleTask.getPath())) {
                                saveDiffVersion(bundlesString);
                            }
                        }
                        BundleGroup bundleGroup = new BundleGroup();
                        restoredGroups.add(bundleGroup);
                        int cnt = array.length();
                        // bundleCount and the stored states follow this group; with several groups
                        // the last one wins.
                        bundleDir = BundleManager.getInstance().getBundleDir();
                        bundleCount = cnt;
                        updateBundleInfo(array);
                        for (int j = 0; j < cnt; j++) {
                            String bundleUrl = array.getString(j);
                            addRestoredBundle(bundleUrl, bundleGroup);
                        }
                        pi.count = cnt;
                    }
                }
            }
        } catch (JSONException e) {
            // A JSON error returns 0 before the response is cached or any task is started.
            hasUpdate = false;
            return 0;
        }
        pi.totalSize = totalSize;
        // The response is cached only after a full parse, so the next identical one can take the
        // restore path.
        BundleCache.saveCachedResponse(context, response);
        // Counted before startNextTask moves the first task into downloadingTasks.
        int result = queuedTasks.size();
        startNextTask();
        return result;
    }

    /**
     * Resumes each response group before dropping the groups and both task lists from memory; the
     * cache is not touched.
     */
    public void resetGroups() {
        for (BundleGroup bundleGroup : restoredGroups) {
            bundleGroup.resume();
        }

        downloadingTasks.clear();
        queuedTasks.clear();
        restoredGroups.clear();
    }

    /**
     * Starts the config pipeline. An unchanged, non-forced config resumes saved groups and reports
     * "0". A forced or changed config rebuilds everything from the config, empties diffTmpDir and
     * starts the first task. Empty, "null" or group-less configs hand null to onGroupsReady.
     */
    public void handleServerConfig(String response, boolean isUpdate) {

        forceUpdate = isUpdate;

        if (TextUtils.isEmpty(response) || "null".equals(response)) {
            StateStore.saveConfig(context, "");
            BundleManager.getInstance().onGroupsReady(null);
            return;
        }

        if (!forceUpdate) {
            String savedConfig = StateStore.getSavedConfig(context);
            // A changed config restarts the attempt count and drops saved state; if restoreState
            // finds nothing saved, the fresh parse below runs.
            if (!response.equals(savedConfig)) {
                updateTime = 1;
                StateStore.saveState(context, "");
                clearAll();
            } else {
                if (restoreState()) {
                    BundleManager.getInstance().reportResult("0");
                    return;
                }
            }
        }

        // Marked active before parsing; every early return below clears it again.
        groupsActive = true;

        clearAll();
        cleanTmpDir();

        StateStore.saveState(context, "");
        try {
            JSONObject obj = new JSONObject(response);
            if (obj.has("publishOrderId")) {
                publishOrderId = obj.optString("publishOrderId");
                lastPublishOrderId = publishOrderId;
            }
            if (!obj.has("groups")) {
                groupsActive = false;
                BundleManager.getInstance().onGroupsReady(null);

                return;
            }
            String groupsString = obj.getString("groups");
            if (TextUtils.isEmpty(groupsString)) {
                groupsActive = false;
                BundleManager.getInstance().onGroupsReady(null);
                return;
            }
            JSONArray groups = new JSONArray(groupsString);
            int groupCnt = groups.length();
            if (groupCnt <= 0) {
                groupsActive = false;
                BundleManager.getInstance().onGroupsReady(null);
                return;
            }
            for (int i = 0; i < groupCnt; i++) {
                String groupString = groups.getString(i);
                if (TextUtils.isEmpty(groupString)) {
                    continue;
                }
                JSONObject group = new JSONObject(groupString);
                if (group.has("bundles")) {
                    String bundlesString = group.getString("bundles");
                    if (TextUtils.isEmpty(bundlesString)) {
                        continue;
                    }
                    JSONArray array = new JSONArray(bundlesString);
                    if (array.length() > 0) {
                        saveDiffVersion(bundlesString);
                    }
                    // A group is added even when its array is empty; finishGroups drops such
                    // groups.
                    BundleGroup bundleGroup = new BundleGroup();
                    bundleGroups.add(bundleGroup);
                    int cnt = array.length();
                    for (int j = 0; j < cnt; j++) {
                        String bundleUrl = array.getString(j);
                        addBundleToGroup(bundleUrl, bundleGroup);
                    }
                }
            }
        } catch (JSONException e) {
            // A malformed config reports "0" and is not saved.
            groupsActive = false;
            BundleManager.getInstance().reportResult("0");
            return;
        }

        // Saved only after a full parse, so the same config next time is restored instead of
        // rebuilt.
        StateStore.saveConfig(context, response);
        startNextPending();
    }

    /**
     * Status 2 with -1 is reported for every error, tracked task or not. A running task is marked
     * failed, leaves the slot and is requeued; no next task is started here, so it is retried
     * first when startNextTask next runs.
     */
    @Override
    public void onTaskError(DownloadTask task) {
        BundleCache.reportStatus(2, context, -1);
        if (downloadingTasks.contains(task)) {

            if(listener != null) {
                mainHandler.post(() -> notifyFail());
            }
            updateBundleState(task, -1);
            downloadingTasks.remove(task);
            // put it back at the head of the queue
            queuedTasks.add(0, task);

        }
    }

    /**
     * Stores each group's toString as one element of a JSON array, which restoreState reads back
     * with parseBundleGroup. No groups, or only empty strings, stores an empty string.
     */
    public final void saveState() {
        if (bundleGroups.size() <= 0) {
            StateStore.saveState(context, "");
            return;
        }
        JSONArray array = new JSONArray();
        for (BundleGroup bundleGroup : bundleGroups) {
            String s = bundleGroup.toString();
            if (!TextUtils.isEmpty(s)) {
                array.put(s);
            }
        }

        StateStore.saveState(context, array.length() > 0 ? array.toString() : "");
    }

    /**
     * Response-pipeline counterpart of finishGroups, guarded by hasUpdate. On whole success both
     * the cached response and the cached groups are cleared, so a later identical response is
     * parsed afresh; otherwise the remaining groups are saved. Successful tasks are reported with
     * code "1" in every mode, then onComplete is posted and hasUpdate drops.
     */
    public final void finishAppending() {
        if (!hasUpdate) {
            return;
        }
        boolean wholeSuccess = true;
        for (BundleGroup bundleGroup : restoredGroups) {
            if (!bundleGroup.isFinished()) {
                wholeSuccess = false;
            }
        }
        List<DownloadTask> successTasks = new ArrayList<>();
        List<BundleGroup> emptyGroups = new ArrayList<>();
        for (BundleGroup bundleGroup : restoredGroups) {
            if (bundleGroup.tasks.size() <= 0) {
                emptyGroups.add(bundleGroup);
            } else if (bundleGroup.isSuccessful()) {
                successTasks.addAll(bundleGroup.tasks);
                emptyGroups.add(bundleGroup);
            } else {
                wholeSuccess = false;
            }

        }

        for (BundleGroup emptyGroup : emptyGroups) {
            restoredGroups.remove(emptyGroup);
        }

        if (wholeSuccess) {
            BundleCache.saveCachedResponse(context, "");
            BundleCache.saveCachedGroups(context, "");
        } else {
            saveGroups();
        }


        BundleCache.reportStatus(1, context, 1);
        BundleManager.getInstance().reportGroups(successTasks, "1");

        if(listener != null) {
            mainHandler.post(() -> notifyComplete());
        }

        hasUpdate = false;
    }

    /**
     * Keeps stored bundle states only if they match the new list. They are loaded only when memory
     * holds no names, and rebuilt with both counters zeroed when nothing was stored, the count
     * differs or any name is new. Example: stored a,b against a new list a,c has an equal count,
     * but c is new, so all states restart.
     */
    public final void updateBundleInfo(JSONArray bundles) throws JSONException {
        String version = AppConfig.instance.getAppVersion();
        BundleState bundleState = new BundleState();
        String statesString = BundleCache.getBundleStates(context, version);
        if (!TextUtils.isEmpty(statesString) && bundleNames.isEmpty()) {
            bundleState.load(statesString, bundleStates, bundleNames);
        }
        int cnt = bundles.length();
        if (cnt > 0) {
            if (TextUtils.isEmpty(statesString) || (bundleNames.size() != cnt) || hasNewBundle(bundles)) {
                downloadedBytes = 0;
                completedCount = 0;
                bundleNames.clear();
                bundleStates.clear();
                // The stored entry is emptied before rebuilding, so a JSON error while adding
                // leaves no stale states stored.
                BundleCache.setBundleStates(context, version, "");
                for (int i = 0; i < cnt; i++) {
                    String bundleUrl = bundles.getString(i);
                    bundleState.add(bundleUrl, bundleStates, bundleNames);
                }
                String stateString = bundleState.serialize(bundleStates);
                BundleCache.setBundleStates(context, version, stateString);
            }
        }
    }

    /**
     * Same as saveState, but for restoredGroups and written to BundleCache for restoreFromCache.
     */
    public final void saveGroups() {
        if (restoredGroups.size() <= 0) {
            BundleCache.saveCachedGroups(context, "");
            return;
        }
        JSONArray array = new JSONArray();
        for (BundleGroup bundleGroup : restoredGroups) {
            String s = bundleGroup.toString();
            if (!TextUtils.isEmpty(s)) {
                array.put(s);
            }
        }

        BundleCache.saveCachedGroups(context, array.length() > 0 ? array.toString() : "");
    }


    /**
     * Returned as {downloadedBytes, completedCount}.
     */
    public long[] getProgress() {
        return new long[]{downloadedBytes, completedCount};
    }

    public boolean hasUpdate() {
        return hasUpdate;
    }

    /**
     * Each non-empty URL becomes a task whose cached bundle is cleared and which is registered
     * with BundleManager. A ready, allowed task joins the group, so it counts toward the group's
     * result, but it is queued only if shouldDownload agrees; the rest get status 4.
     */
    public final void addRestoredBundle(String bundleUrl, BundleGroup group) {
        if (TextUtils.isEmpty(bundleUrl)) {
            return;
        }
        DownloadTask task = new DownloadTask(context, bundleUrl, isAppending);
        BundleCache.clearBundle(context, task.name);
        BundleManager.getInstance().registerTask(task);
        if (task.isReady() && isTaskAllowed(task)) {
            group.addTask(task);
        }
        // Short-circuiting keeps shouldDownload, which changes counters, from running for tasks
        // that are not ready or not allowed.
        if (!task.isReady() || !isTaskAllowed(task) || !shouldDownload(task)) {
            task.status = 4;
        } else {
            queuedTasks.add(task);
        }
    }

    /**
     * Frees the config pipeline's slot for a task it started and runs the next one; other tasks
     * are ignored.
     */
    @Override
    public void onTaskDone(DownloadTask task) {

        if (startedTasks.contains(task)) {
            startedTasks.remove(task);
            startNextPending();
        }
    }

    /**
     * True makes restoreFromCache return at once and lets finishAppending act; false makes
     * finishAppending a no-op.
     */
    public void setHasUpdate(boolean hasUpdate) {
        this.hasUpdate = hasUpdate;
    }
}
