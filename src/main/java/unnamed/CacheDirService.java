/*
 * Gives folders under the app's cache folder and creates them on each call; the result of mkdirs
 * is ignored, so callers get the File either way.
 */
package unnamed;

import android.content.Context;

import java.io.File;

public class CacheDirService {
    public final Context context;

    public CacheDirService(Context context) {
        this.context = context;
    }

    /** The app's cache folder, or the named folder inside it. */
    public File getCacheDir(String name) {
        File dir = name == null ? context.getCacheDir() : new File(context.getCacheDir(), name);
        dir.mkdirs();
        return dir;
    }
}
