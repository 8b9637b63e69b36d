// Stands in for the Alipay SDK (pay, auth, device token, version). Billing: pays and auths answer "cancelled" and no
// device token is given, unless a test sets resultStatus or deviceToken; requests keeps what each call was asked.
package com.alipay.sdk.app;

import android.app.Activity;
import android.content.Context;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class PayTask {
    public static final List<String> requests = new CopyOnWriteArrayList<>();
    public static String resultStatus = "cancelled";
    public static String deviceToken;

    public PayTask(Activity activity) {
    }

    public String getVersion() {
        return "1.0";
    }

    /**
     * Returns at once with only resultStatus, unlike Alipay's SDK, which shows its payment screen
     * and blocks until the user finishes.
     */
    public Map<String, String> pay(String orderInfo) {
        return answer("pay " + orderInfo);
    }

    public Map<String, String> auth(String authInfo, boolean isWebUrl) {
        return answer((isWebUrl ? "web auth " : "auth ") + authInfo);
    }

    public static String fetchDeviceToken(Context context) {
        requests.add("device token");
        return deviceToken;
    }

    private static Map<String, String> answer(String request) {
        requests.add(request);
        return Collections.singletonMap("resultStatus", resultStatus);
    }
}
