/*
 * Checks that PayService passes pay, auth, device-token and web-auth calls to Alipay's PayTask and
 * WeChat's WxPayApi and returns their answers through callbacks. Those classes' static fields set
 * the answers and record each request as a string, so @After resets the answers for later tests.
 * Callbacks arrive via the main looper, so the test alternates latch waits with idling.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.tencent.wxpay.WxPayApi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayServiceTest {

    @After
    public void answerUnpaidAgain() {
        // Restores the default answers so the next test starts from an unpaid result.
        PayTask.resultStatus = "cancelled";
        PayTask.deviceToken = null;
        WxPayApi.status = "cancelled";
    }

    @Test
    public void bothPaySdksAnswerThroughTheService() throws Exception {
        // This userId appears as user_id in the web auth request, after the pid parameter.
        AppConfig.instance.values.setProperty("userId", "u7");
        PayTask.resultStatus = "9000";
        PayTask.deviceToken = "dt-1";
        WxPayApi.status = "success";
        NewMapActivity activity = Robolectric.buildActivity(NewMapActivity.class).setup().get();
        PayService pay = ServiceLocator.get(PayService.class);
        Map<String, Object> got = new HashMap<>();
        // One count per callback; all four must answer.
        CountDownLatch done = new CountDownLatch(4);
        pay.aliPay("order=1", r -> { got.put("pay", r.resultStatus); done.countDown(); });
        pay.authAlipay("auth=2", false, activity, r -> { got.put("auth", r.resultStatus); done.countDown(); });
        pay.getDeviceToken(activity, t -> { got.put("token", t.token); done.countDown(); });
        pay.getAliPayAuth("https://h5.test/a", j -> { got.put("json", j.optString("resultStatus")); done.countDown(); });
        // Up to 100 × 50 ms, idling between waits so callbacks posted to the main looper run.
        for (int i = 0; i < 100 && done.getCount() > 0; i++) {
            done.await(50, TimeUnit.MILLISECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Map<String, Object> expected = new HashMap<>();
        expected.put("pay", "9000");
        expected.put("auth", "9000");
        expected.put("token", "dt-1");
        expected.put("json", "9000");
        assertEquals(expected, got);
        // containsAll ignores the order in which the four calls arrived.
        assertTrue(PayTask.requests.containsAll(Arrays.asList("pay order=1", "auth auth=2", "device token",
                "web auth https://h5.test/a?pid=partner-001&user_id=u7")));
        assertEquals("1.0", pay.getAliPayVersion());

        boolean[] sent = new boolean[1];
        List<String> results = new ArrayList<>();
        pay.wxPay("wx-app", ok -> sent[0] = ok);
        // onCreate and onNewIntent each pass the WeChat result on as its status string.
        pay.onCreate(WxPayApi.result, results::add);
        pay.onNewIntent(WxPayApi.result, activity, results::add);
        pay.finish(activity);
        assertTrue(sent[0]);
        assertEquals(Arrays.asList("success", "success"), results);
        // finish detaches the app id after the pay request and then finishes the activity.
        assertEquals(Arrays.asList("pay wx-app", "detach wx-app"), WxPayApi.requests);
        assertTrue(activity.isFinishing());
    }
}
