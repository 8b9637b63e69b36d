// Stands in for the WeChat pay SDK. Billing: each pay request is answered by a result intent saying "cancelled",
// unless a test sets status; requests keeps what it was sent.
package com.tencent.wxpay;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class WxPayApi {
    public static final String EXTRA_STATUS = "wx_pay_status";
    public static final List<String> requests = new ArrayList<>();
    public static String status = "cancelled";
    /** The intent WeChat sends back to the app's pay activity. */
    public static Intent result;
    public final String appId;

    public WxPayApi(String appId) {
        this.appId = appId;
    }

    public boolean sendPayRequest() {
        requests.add("pay " + appId);
        result = new Intent().putExtra(EXTRA_STATUS, status);
        return true;
    }

    public boolean handleIntent(Intent intent, ResultHandler handler) {
        if (!intent.hasExtra(EXTRA_STATUS)) return false;
        handler.onPayResult(intent.getStringExtra(EXTRA_STATUS));
        return true;
    }

    public void detach() {
        requests.add("detach " + appId);
    }

    public interface ResultHandler {
        void onPayResult(String status);
    }
}
