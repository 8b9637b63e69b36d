/*
 * AppConfig.instance is set in BaseApp.onCreate, and the typed getters below all read keys from
 * the loaded Properties.
 */
package unnamed;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/** The app's settings, read from the asset config.properties. */
public class AppConfig {
    public static AppConfig instance;
    public final Properties values = new Properties();

    public AppConfig(Context context) {
        try (InputStream in = context.getAssets().open("config.properties")) {
            values.load(in);
        } catch (IOException e) {
            ExceptionLogger.log(e);
        }
    }

    public String getValue(String key) {
        return values.getProperty(key);
    }

    public boolean isDebug() {
        // parseBoolean is true only for the text true, in any letter case; a missing key gives
        // false.
        return Boolean.parseBoolean(getValue("debug"));
    }

    public String getPartnerId() {
        return getValue("partnerId");
    }

    public String getServerHost() {
        return getValue("serverHost");
    }

    public String getAppVersion() {
        return getValue("appVersion");
    }

    public boolean isOneAppEnabled() {
        return Boolean.parseBoolean(getValue("oneAppEnabled"));
    }
}
