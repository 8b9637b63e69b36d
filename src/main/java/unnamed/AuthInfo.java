/*
 * An immutable pair that AliPayManager.fetchAuth sends as the pid and user_id query parameters.
 */
package unnamed;

/** Who asks the payment SDK for an auth: the app's partner id and the signed-in user. */
public class AuthInfo {
    public final String pid;
    public final String userId;

    public AuthInfo(String pid, String userId) {
        this.pid = pid;
        this.userId = userId;
    }
}
