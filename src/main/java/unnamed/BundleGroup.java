/*
 * Holds download tasks and works out from their status codes whether the group is done and whether
 * all of its tasks succeeded.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/** Bundles that are taken together: the group counts only when all of them arrived. */
public class BundleGroup {
    public List<DownloadTask> tasks = new ArrayList<>();

    public void addTask(DownloadTask task) {
        tasks.add(task);
    }

    // failed tasks are pending again, so the group is kept for another run
    public void resume() {
        for (DownloadTask task : tasks) {
            if (task.status == -1) task.status = 0;
        }
    }

    public void clear() {
        tasks.clear();
    }

    public boolean isFinished() {
        for (DownloadTask task : tasks) {
            // Status 2, 4 or -1 counts as finished, and any other code means the group is still
            // running; an empty group counts as finished.
            if (task.status != 2 && task.status != 4 && task.status != -1) return false;
        }
        return true;
    }

    public boolean isSuccessful() {
        for (DownloadTask task : tasks) {
            // Like isFinished but without -1, so one failed task makes the group unsuccessful; an
            // empty group counts as successful.
            if (task.status != 2 && task.status != 4) return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Gives the task urls as a JSON array in insertion order, for example ["u1","u2"].
        JSONArray urls = new JSONArray();
        for (DownloadTask task : tasks) {
            urls.put(task.url);
        }
        return urls.toString();
    }
}
