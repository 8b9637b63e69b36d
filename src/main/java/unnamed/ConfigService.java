/*
 * Holds the AppContext given at construction and returns it from getEnvironment.
 */
package unnamed;

public class ConfigService {
    public final AppContext environment;

    public ConfigService(AppContext environment) {
        this.environment = environment;
    }

    public AppContext getEnvironment() {
        return environment;
    }
}
