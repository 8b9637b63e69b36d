/*
 * Launches the system camera so that it writes a photo to a new file, and later hands that file's
 * path, or a cancellation error, to a callback. open stores the request code, file and callback in
 * static fields. The activity must forward its result to onActivityResult, which checks the code
 * and reports once. Only one capture can be pending at a time: a second open replaces the fields
 * of the first. prepare empties the shared photo folder before new captures.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.valdevia.global.Callback;

import java.io.File;

/** Starts the system camera for a result; the activity hands the result back to onActivityResult. */
public class CameraHelper {
    /**
     * These three fields are written by open and read by onActivityResult. A result that arrives
     * with any other request code is ignored.
     */
    public static int pendingRequestCode;
    public static File pendingPhoto;
    public static Callback<Object> pendingCallback;

    public static String photoDir() {
        return FileUtil.getCacheDir() + File.separator + "camera";
    }

    /** Drops the photos of earlier captures from photoDir(). */
    public static void prepare() {
        FileDeleter.delete(new File(photoDir()));
    }

    /**
     * The photo is written to a new file in dir; the callback gets its path, or an error when the capture is cancelled.
     * The system camera has no use for the three flags.
     */
    public static void open(String dir, boolean flag1, Activity activity, int requestCode, Callback<Object> callback,
                            boolean flag2, boolean flag3) {
        // The millisecond timestamp gives each capture a new file name.
        File photo = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        photo.getParentFile().mkdirs();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // getUriForFile needs a FileProvider declared with the authority "<package>.files" whose
        // paths cover dir. The write grant lets the camera app write through that content URI.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, activity.getPackageName() + ".files", photo));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
        pendingRequestCode = requestCode;
        pendingPhoto = photo;
        pendingCallback = callback;
    }

    public static void onActivityResult(int requestCode, int resultCode) {
        Callback<Object> callback = pendingCallback;
        if (callback == null || requestCode != pendingRequestCode) {
            return;
        }
        // The callback is cleared before reporting, so a repeated result for the same code does
        // nothing.
        pendingCallback = null;
        if (resultCode == Activity.RESULT_OK) {
            callback.callback(pendingPhoto.getPath());
        } else {
            callback.error(new Exception("camera cancelled"), true);
        }
    }
}
