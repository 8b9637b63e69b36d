/*
 * Receives the status string passed back when a returned pay intent is handled.
 */
package unnamed;

public interface WxIntentCallback {
    void onResult(String status);
}
