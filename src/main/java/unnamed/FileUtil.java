/*
 * Gives the path strings of the app's external files folder and internal cache folder, both taken
 * from BaseApp.instance.
 */
package unnamed;

public class FileUtil {

    public static String getPublicDir() {
        return BaseApp.instance.getExternalFilesDir(null).getPath();
    }

    public static String getCacheDir() {
        return BaseApp.instance.getCacheDir().getPath();
    }
}
