/*
 * Singleton that gives the ad file directory under the app's files directory, making it on each
 * call when missing.
 */
package unnamed;

import java.io.File;

public class StorageUtil {
    private static final StorageUtil INSTANCE = new StorageUtil();

    public static StorageUtil getInstance() {
        return INSTANCE;
    }

    public String getAdFileDir() {
        File dir = new File(BaseApp.instance.getFilesDir(), "ad");
        dir.mkdirs();
        return dir.getPath();
    }
}
