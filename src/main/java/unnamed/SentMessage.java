/*
 * Holds the AIMMessage of a successful send, set once at construction.
 */
package unnamed;

import com.alibaba.android.ark.AIMMessage;

public class SentMessage {
    public final AIMMessage message;

    public SentMessage(AIMMessage message) {
        this.message = message;
    }
}
