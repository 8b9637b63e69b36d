/*
 * A single process-wide instance whose pay creates the API for an app id and sends the request.
 * Intents that come back are passed to that same API, so pay must run first and release last,
 * because release clears the API and finishes the activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.tencent.wxpay.WxPayApi;

/** Sends the pay request to WeChat; its result comes back as an intent to the pay activity. */
public class WxPayManager {
    private static final WxPayManager instance = new WxPayManager();
    private WxPayApi api;

    public static WxPayManager getInstance() {
        return instance;
    }

    public void pay(String appId, WxPayCallback callback) {
        api = new WxPayApi(appId);
        callback.onResult(api.sendPayRequest());
    }

    public void handleIntent(Intent intent, WxIntentCallback callback) {
        api.handleIntent(intent, callback::onResult);
    }

    public void handleNewIntent(Intent intent, Activity activity, WxIntentCallback callback) {
        // Setting the intent on the activity first keeps getIntent in step with the intent being
        // handled.
        activity.setIntent(intent);
        handleIntent(intent, callback);
    }

    public void release(Activity activity) {
        api.detach();
        api = null;
        activity.finish();
    }
}
