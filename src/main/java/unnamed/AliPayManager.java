/*
 * A singleton wrapper around the payment SDK's PayTask. Each public method wraps one SDK call as a
 * Supplier and hands it to run, which executes it on ThreadExecutor's pool and then posts the
 * result to the callback through a main-looper Handler. fetchAuth also adds the partner and user
 * ids to the url before the call.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.autonavi.utils.os.ThreadExecutor;
import com.valdevia.global.AMapAppGlobal;

import java.util.function.Consumer;
import java.util.function.Supplier;

import org.json.JSONObject;

/** Calls the payment SDK off the main thread (its calls block) and answers on the main thread. */
public class AliPayManager {
    private static final AliPayManager instance = new AliPayManager();

    public static AliPayManager getInstance() {
        return instance;
    }

    public void pay(Activity activity, String orderInfo, PayResultCallback<AliPayResult> callback) {
        run(() -> new AliPayResult(new PayTask(activity).pay(orderInfo)), callback::onResult);
    }

    public void auth(String url, boolean isWebUrl, Activity activity, AuthCallback<AuthResult> callback) {
        run(() -> new AuthResult(new PayTask(activity).auth(url, isWebUrl)), callback::onResult);
    }

    public void fetchDeviceToken(Context context, PayResultCallback<DeviceToken> callback) {
        run(() -> new DeviceToken(PayTask.fetchDeviceToken(context)), callback::onResult);
    }

    /** Auths the url for the app's partner and user, answering the SDK's result as JSON. */
    public void fetchAuth(AuthInfo authInfo, String url, JsonCallback<JSONObject> callback) {
        // The top activity is read on the calling thread, before the SDK call is queued.
        Activity activity = AMapAppGlobal.getTopActivity();
        // appendQueryParameter encodes both values and adds them after any query the url already
        // has, so a url ending in ?x=1 gets ?x=1&pid=<pid>&user_id=<userId>.
        String authUrl = Uri.parse(url).buildUpon().appendQueryParameter("pid", authInfo.pid)
                .appendQueryParameter("user_id", authInfo.userId).toString();
        run(() -> new JSONObject(new PayTask(activity).auth(authUrl, true)), callback::onResult);
    }

    private static <T> void run(Supplier<T> sdkCall, Consumer<T> callback) {
        Handler main = new Handler(Looper.getMainLooper());
        // Only the SDK call runs on the pool thread, and the callback always runs on the main
        // thread; calls made close together may finish in any order, since the pool runs them in
        // parallel.
        ThreadExecutor.post(() -> {
            T result = sdkCall.get();
            main.post(() -> callback.accept(result));
        });
    }
}
