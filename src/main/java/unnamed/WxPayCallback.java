/*
 * Receives the boolean that sendPayRequest returned, reported at once by pay.
 */
package unnamed;

public interface WxPayCallback {
    void onResult(boolean sent);
}
