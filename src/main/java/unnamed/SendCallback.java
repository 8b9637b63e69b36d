/*
 * Send outcome callbacks: success, progress as a double, or failure.
 */
package unnamed;

public interface SendCallback {

    void onSuccess(SentMessage message);

    void onProgress(double progress);

    void onFailure(ImError error);
}
