/*
 * Holds one token string, fixed at construction.
 */
package unnamed;

public class DeviceToken {
    public final String token;

    public DeviceToken(String token) {
        this.token = token;
    }
}
