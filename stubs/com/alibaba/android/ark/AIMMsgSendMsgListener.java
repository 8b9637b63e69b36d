// Stands in for the IM SDK's send-message listener: the SDK calls these as a message is sent.
package com.alibaba.android.ark;

public abstract class AIMMsgSendMsgListener {

    public abstract void OnProgress(double progress);

    public abstract void OnSuccess(AIMMessage message);

    public abstract void OnFailure(AIMError error);
}
