/*
 * Checks that SendMsgListenerProxy passes each SDK send callback to the app's SendCallback in the
 * order received, handing over the same AIMMessage and the error's code and reason. It also checks
 * what the proxy logs on the "im" and "AIMSendMsgListenerProxy" tags, both with a listener and
 * with none.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import com.alibaba.android.ark.AIMError;
import com.alibaba.android.ark.AIMMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SendMsgListenerProxyTest {

    private static void send(SendMsgListenerProxy proxy, AIMMessage message, AIMError error) {
        // Clearing first limits each log check to the calls of its own run; without it, the
        // null-listener run would also see the first run's entries.
        ShadowLog.clear();
        proxy.OnProgress(0.5);
        proxy.OnSuccess(message);
        proxy.OnFailure(error);
    }

    private static List<String> logs(String tag) {
        List<String> logs = new ArrayList<>();
        // Keeps only each entry's message text, in the order it was logged.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) logs.add(item.msg);
        return logs;
    }

    @Test
    public void listenerGetsEverySendCallbackAndFailuresAreLoggedEitherWay() {
        AIMMessage message = new AIMMessage();
        AIMError error = new AIMError(7, "offline");
        List<String> seen = new ArrayList<>();
        send(new SendMsgListenerProxy(new SendCallback() {
            // The == test checks that the proxy hands over the very AIMMessage it was given, not
            // some other object.
            public void onSuccess(SentMessage sent) { seen.add("sent " + (sent.message == message)); }
            public void onProgress(double progress) { seen.add("progress " + progress); }
            public void onFailure(ImError e) { seen.add("failed " + e.code + " " + e.reason); }
        }), message, error);
        assertEquals(Arrays.asList("progress 0.5", "sent true", "failed 7 offline"), seen);
        String failLog = "IMFailLog onMessageSendFail 7 " + error;
        assertEquals(Arrays.asList("IMSuccLog onMessageSendSucc 0 ", failLog), logs("im"));
        assertEquals(Arrays.asList(error.toString()), logs("AIMSendMsgListenerProxy"));

        // Without a listener only the failure is logged.
        send(new SendMsgListenerProxy(null), message, error);
        assertEquals(Arrays.asList(failLog), logs("im"));
        assertEquals(Arrays.asList(error.toString()), logs("AIMSendMsgListenerProxy"));
    }
}
