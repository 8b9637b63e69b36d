/*
 * Receives the result of the app start as an int through onAppStarted.
 */
package unnamed;

public interface AdCallback {
    void onAppStarted(int startResult);
}
