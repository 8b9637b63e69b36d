/*
 * Creates one LoopbackServer on first use, serving a new temporary folder, and keeps it in a
 * static field so every test in the run shares it. point() starts it if needed and stores its URL
 * as serverHost in the app's save_mult_cp preferences.
 */
package unnamed;

import java.io.IOException;
import java.nio.file.Files;

/** The loopback stand-in server that all tests share; point() makes the running app's serverHost its address. */
public class TestServer {
    public static LoopbackServer server;

    public static synchronized LoopbackServer get() throws IOException {
        if (server == null) server = new LoopbackServer(Files.createTempDirectory("served").toFile());
        return server;
    }

    public static LoopbackServer point() throws IOException {
        BaseApp.getService(PrefsManager.class).get(PrefKey.save_mult_cp.toString()).putString("serverHost", get().url());
        return server;
    }
}
