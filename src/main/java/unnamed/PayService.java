/*
 * Payment operations behind one interface: the aliPay and wxPay flows, alipay authorization,
 * device tokens and version, and hooks for an activity's onCreate, onNewIntent and finish. Results
 * come back through the callbacks passed in.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

public interface PayService {

    void aliPay(String orderInfo, PayResultCallback<AliPayResult> callback);

    void authAlipay(String url, boolean isWebUrl, Activity activity, AuthCallback<AuthResult> callback);

    void getDeviceToken(Context context, PayResultCallback<DeviceToken> callback);

    void getAliPayAuth(String url, JsonCallback<JSONObject> callback);

    String getAliPayVersion();

    void wxPay(String appId, WxPayCallback callback);

    void onCreate(Intent intent, WxIntentCallback callback);

    void onNewIntent(Intent intent, Activity activity, WxIntentCallback callback);

    void finish(Activity activity);
}
