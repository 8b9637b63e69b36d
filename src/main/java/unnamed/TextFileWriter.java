/*
 * Whole-file UTF-8 text helpers that report failure by return value after logging the exception.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class TextFileWriter {

    public static boolean writeFile(String content, String path) {
        File file = new File(path);
        // Parent directories are made first so the write can create the file.
        file.getParentFile().mkdirs();
        try {
            // Creates the file or replaces its whole content.
            Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            ExceptionLogger.log(e);
            return false;
        }
    }

    public static boolean exists(String path) {
        return new File(path).exists();
    }

    public static String readFile(String path) {
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            ExceptionLogger.log(e);
            // null means the read failed, for example because the file is missing.
            return null;
        }
    }
}
