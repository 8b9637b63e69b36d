/*
 * Holds the id that callJs uses to route a reply to the waiting JavaScript call.
 */
package unnamed;

public class JsCallback {
    public final String callbackId;

    public JsCallback(String callbackId) {
        this.callbackId = callbackId;
    }
}
