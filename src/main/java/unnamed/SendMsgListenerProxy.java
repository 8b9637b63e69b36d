/*
 * Adapts the messaging SDK's send callbacks to a SendCallback, wrapping SDK errors in ImError and
 * sent messages in SentMessage. Progress is passed through unchanged. Failures are logged locally
 * and to ImLogService.
 */
package unnamed;

import com.alibaba.android.ark.AIMError;
import com.alibaba.android.ark.AIMMessage;
import com.alibaba.android.ark.AIMMsgSendMsgListener;

public class SendMsgListenerProxy extends AIMMsgSendMsgListener {
    /**
     * Public and may be null; each callback checks it before forwarding.
     */
    public SendCallback listener;

    public SendMsgListenerProxy(SendCallback listener) {
        this.listener = listener;
    }

    @Override
    public void OnFailure(AIMError aimError) {
        if (listener != null) {
            listener.onFailure(new ImError(aimError));
        }
        // Runs outside the null check, so failures are logged even without a listener; the numeric
        // error code is turned into a string.
        Logger.log("AIMSendMsgListenerProxy", aimError.toString());
        ServiceLocator.get(ImLogService.class)
                .log("IMFailLog", "onMessageSendFail", aimError.code+"", aimError.toString());

    }

    @Override
    public void OnProgress(double progress) {
        if (listener != null) {
                listener.onProgress(progress);
        }
    }

    @Override
    public void OnSuccess(AIMMessage aimMsg) {
        if (listener != null) {
            listener.onSuccess(new SentMessage(aimMsg));
            // Unlike failures, success reaches the log service only when a listener is set.
            ServiceLocator.get(ImLogService.class)
                    .log("IMSuccLog", "onMessageSendSucc", "0", "");
        }
    }
}
