/*
 * Reads the "experiment" value from AppConfig. Only "true", in any letter case, turns it on; a
 * missing value reads as off.
 */
package unnamed;

public class ExperimentConfig {

    public static boolean isEnabled() {
        return Boolean.parseBoolean(AppConfig.instance.getValue("experiment"));
    }
}
