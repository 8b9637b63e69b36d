/*
 * Implements PayService by forwarding each call to the AliPayManager or WxPayManager singleton,
 * adding only the context those managers need. Alipay calls that receive no Activity resolve one
 * from the current page via ServiceLocator's AppService, and getAliPayAuth takes its AuthInfo from
 * the same service. The WeChat methods pass the page's onCreate, onNewIntent and finish events
 * through to WxPayManager in that order of lifecycle.
 */
package com.valdevia.pay.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Keep;

import com.alipay.sdk.app.PayTask;

import org.json.JSONObject;

import unnamed.AliPayManager;
import unnamed.AliPayResult;
import unnamed.AppService;
import unnamed.AuthCallback;
import unnamed.AuthInfo;
import unnamed.AuthResult;
import unnamed.DeviceToken;
import unnamed.JsonCallback;
import unnamed.PayResultCallback;
import unnamed.PayService;
import unnamed.ServiceLocator;
import unnamed.WxIntentCallback;
import unnamed.WxPayCallback;
import unnamed.WxPayManager;

@Keep
public class PayServiceImpl implements PayService {

    @Override
    public void aliPay(String orderInfo, PayResultCallback<AliPayResult> callback) {
        // The activity is looked up on every call, so payment starts from whichever page is
        // current at that moment rather than one captured earlier.
        Activity activity = ServiceLocator.get(AppService.class).getCurrentPage().getActivity();
        AliPayManager.getInstance().pay(activity, orderInfo, callback);
    }

    @Override
    public void authAlipay(String url, boolean isWebUrl, Activity activity, AuthCallback<AuthResult> callback) {
        AliPayManager.getInstance().auth(url, isWebUrl, activity, callback);
    }

    @Override
    public void getDeviceToken(Context context, PayResultCallback<DeviceToken> callback) {
        AliPayManager.getInstance().fetchDeviceToken(context, callback);
    }

    @Override
    public void getAliPayAuth(String url, JsonCallback<JSONObject> callback) {
        AuthInfo authInfo = ServiceLocator.get(AppService.class).getAuthInfo();
        AliPayManager.getInstance().fetchAuth(authInfo, url, callback);
    }

    @Override
    public String getAliPayVersion() {
        Activity activity = ServiceLocator.get(AppService.class).getCurrentPage().getActivity();
        // A PayTask is built on each call solely to read the Alipay SDK version string.
        return new PayTask(activity).getVersion();
    }


    // 微信支付
    @Override
    public void wxPay(String appId, WxPayCallback callback) {
        WxPayManager.getInstance().pay(appId, callback);
    }

    @Override
    public void onCreate(Intent intent, WxIntentCallback callback) {
        WxPayManager.getInstance().handleIntent(intent, callback);
    }

    @Override
    public void onNewIntent(Intent intent, Activity activity, WxIntentCallback callback) {
        WxPayManager.getInstance().handleNewIntent(intent, activity, callback);
    }

    @Override
    public void finish(Activity activity) {
        // Last step of the WeChat sequence: the closing activity goes to WxPayManager.release
        // after any onCreate and onNewIntent calls.
        WxPayManager.getInstance().release(activity);
    }
}
