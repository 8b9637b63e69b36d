/*
 * Downloads one bundle file, described by its URL's query, on a background executor. It writes
 * into a temporary file that is then renamed into the bundle or diff folder. start and run differ
 * only in the temporary folder and in how the end is reported: start feeds a TaskCallback with
 * start, progress and outcome, while run tells a TaskObserver done or removed. status becomes 1
 * when a download is queued, and 2 or -1 on the main thread just before the end callback runs.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.autonavi.utils.os.ThreadExecutor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One bundle file. Its URL carries the rest: .../files/NAME?key=KEY&size=BYTES&type=1 (a diff)&bundleType=web.
 * Callbacks come on the main thread.
 */
public class DownloadTask {
    private static final Handler main = new Handler(Looper.getMainLooper());
    public final Context context;
    public final String url;
    public final boolean force;
    public final String name;
    public final String bundleKey;
    public final String bundleType;
    public final long size;
    public final int type;
    // 0 new, 1 downloading, 2 downloaded, -1 failed, 4 skipped
    public int status;

    public interface TaskCallback {
        void onTaskStart(DownloadTask task, long totalSize);
        void onTaskProgress(DownloadTask task, long delta, long currentSize);
        void onTaskSuccess(DownloadTask task);
        void onTaskError(DownloadTask task);
    }

    public interface TaskObserver {
        void onTaskDone(DownloadTask task);
        void onTaskRemoved(DownloadTask task);
    }

    public static DownloadTask create(Context context, String url) {
        return new DownloadTask(context, url, false);
    }

    public DownloadTask(Context context, String url, boolean force) {
        this.context = context;
        this.url = url;
        this.force = force;
        Uri uri = Uri.parse(url);
        name = uri.getLastPathSegment();
        bundleKey = uri.getQueryParameter("key");
        bundleType = uri.getQueryParameter("bundleType");
        // size and type are 0 when the parameter is absent or empty. A non-numeric value makes
        // parseLong throw NumberFormatException here.
        size = number(uri.getQueryParameter("size"));
        type = (int) number(uri.getQueryParameter("type"));
    }

    private static long number(String value) {
        return TextUtils.isEmpty(value) ? 0 : Long.parseLong(value);
    }

    public boolean isValid() {
        // "http" also covers "https". Both name and key must be present for getPath to place the
        // file.
        return url.startsWith("http") && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(bundleKey);
    }

    // the response pipeline needs the size for its totals
    public boolean isReady() {
        return isValid() && size > 0;
    }

    public String getPath() {
        if (!isValid()) {
            return "";
        }
        BundleManager manager = BundleManager.getInstance();
        // Example: type=1 with the name a.zip gives diffDir/a.zip. Any other type puts the file
        // under the bundle folder.
        return (type == 1 ? manager.getDiffDir() : manager.getBundleDir()) + "/" + name;
    }

    public void start(TaskCallback callback) {
        download("ajx_cp_diff_tmp", callback, () -> callback.onTaskSuccess(this), () -> callback.onTaskError(this));
    }

    public void run(TaskObserver observer) {
        download("ajx_diff_tmp", null, () -> observer.onTaskDone(this), () -> observer.onTaskRemoved(this));
    }

    private void download(String tmpDir, TaskCallback callback, Runnable done, Runnable failed) {
        status = 1;
        ThreadExecutor.post(() -> {
            // The temporary file is cacheDir/tmpDir/name.
            boolean ok = fetch(new File(new File(context.getCacheDir(), tmpDir), name), callback);
            main.post(() -> {
                // status is set on the main thread before the end callback, so a callback that
                // reads status sees 2 or -1.
                status = ok ? 2 : -1;
                (ok ? done : failed).run();
            });
        });
    }

    // writes into the temporary file, which is moved into place once complete
    private boolean fetch(File tmp, TaskCallback callback) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // With force set, the HTTP cache is bypassed.
            connection.setUseCaches(!force);
            // Any status other than 200 fails without creating the temporary file.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            // This is -1 when the server sends no length.
            long total = connection.getContentLengthLong();
            if (callback != null) main.post(() -> callback.onTaskStart(this, total));
            tmp.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[8192];
                long current = 0;
                // read returns -1 at the end. Each chunk posts its own size and the running total;
                // for example, 20000 bytes read as 8192, 8192 and 3616 give progress (8192, 8192),
                // (8192, 16384) and (3616, 20000).
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    current += n;
                    // The values are copied into effectively final locals so that each posted
                    // lambda keeps that chunk's numbers.
                    long delta = n, now = current;
                    if (callback != null) main.post(() -> callback.onTaskProgress(this, delta, now));
                }
            }
            // The try block has closed the streams before the move, so the whole body is on disk.
            // A failed renameTo counts as a failed download.
            File target = new File(getPath());
            target.getParentFile().mkdirs();
            return tmp.renameTo(target);
        } catch (IOException e) {
            // The failure is logged and reported as false, which the caller turns into status -1
            // and the failure path.
            ExceptionLogger.log(e);
            return false;
        }
    }
}
