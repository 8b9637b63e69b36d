/*
 * Runs the app-open ad flow: startAdFlow parses the cached service data through AdCache, validates
 * it, sets the splash flags and starts a presenter chosen by display type, then logs a page event,
 * tracks exposure and posts an operation report. Failures and unknown types all end in
 * notifyStartResult(0), which goes through startAppListener, so adCallback.onAppStarted runs at
 * most once per manager. Only the type-2 single-image presenter is kept in activeLauncher, so
 * showAd and hideAd reach only that case. The static helpers read user, config, logging and cache
 * services from BaseApp.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;

import java.io.File;
import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppOpenAdManager {

    public Activity activity;
    public FrameLayout container;
    public AdCallback adCallback;
    /**
     * Assigned only in the display type 2 branch, so it stays null for the other types.
     */
    public SingleAdPresenter activeLauncher;
    public EventListener eventListener;
    /**
     * Set to true before forwarding and never reset in this class, so a later start result on the
     * same instance is dropped.
     */
    public boolean hasAppStarted = false;

    /**
     * Handed to the image presenters, which may report more than once; only the first result is
     * forwarded to adCallback.
     */
    public final StartAppListener startAppListener = startResult -> {
        // 可能收到多次回调，只处理第一次
        if (!hasAppStarted) {
            hasAppStarted = true;
            adCallback.onAppStarted(startResult);
        }
    };

    public interface StartAppListener {
        void onAppStarted(int startResult);
    }

    public AppOpenAdManager(Activity activity, FrameLayout container, AdCallback adCallback, EventListener eventListener) {
        this.activity = activity;
        this.adCallback = adCallback;
        this.container = container;
        this.eventListener = eventListener;
    }

    public void showAd() {
        if (activeLauncher != null) activeLauncher.onShow();
    }

    public void hideAd() {
        if (activeLauncher != null) activeLauncher.onHide();
    }

    /**
     * 上报冷启开屏有效曝光
     *
     * @param operationId 运营ID
     */
    public final void reportOperation(long operationId) {
        // With no partner id configured, nothing is built or sent.
        if (TextUtils.isEmpty(getPartnerId())) return;
        JSONObject postObj = new JSONObject();
        try {
            // The request is described as JSON, with url, method, an aosSign list of "channel" and
            // "_yy_eid", and a body, and is passed as a string to HttpClient.request. A
            // JSONException while building is swallowed, so a partly filled object is still sent.
            postObj.put("url", getServerHost() + "/api/v1/marketing/driver/operation/dataReturn");
            postObj.put("method", "post");
            JSONObject jsonAosSign = new JSONObject();
            JSONArray signArray = new JSONArray();
            signArray.put("channel");
            signArray.put("_yy_eid");
            jsonAosSign.put("sign", signArray);
            postObj.put("aosSign", jsonAosSign);
            JSONObject jobBody = new JSONObject();
            jobBody.put("operationId", operationId);
            jobBody.put("businessType", 11);
            postObj.put("body", jobBody);
        } catch (JSONException e) {
        }
        BaseApp.getService(HttpClient.class).request(postObj.toString(), response -> {
            // Only HTTP 200 responses are read. A body code of 1 or 1006 counts as accepted, and
            // any other code, such as 500, is sent to ReportService as reqADResourcesFail with the
            // raw body. Non-200 responses and bodies that fail to parse are ignored.
            if (response.getCode() == HttpURLConnection.HTTP_OK) {
                try {
                    JSONObject rs = new JSONObject(response.getBody());
                    int code = rs.optInt("code");
                    if (code != 1006 && code != 1) {
                        BaseApp.getService(ReportService.class).report("AD", "reqADResourcesFail", code + "", response.getBody());
                    }
                } catch (JSONException e) {
                }
            }
        });
    }

    /**
     * 通知启动结果
     */
    public final void notifyStartResult(int startResult) {
        startAppListener.onAppStarted(startResult);
    }

    public void startAdFlow() {
        try {
            // Parse or validation exceptions reach the outer catch, which rethrows them in debug
            // mode and otherwise reports start result 0.
            AdData adData = AdCache.parseAdData(AdCache.getServiceData());
            if (AdCache.validateAd(adData)) {
                // These flags are set only after validation passes, before any presenter starts.
                AdCache.setGuideViewShown(true);
                AdPolicy.setSplashShowing(true);
                AdCache.setDataReady(true);
                switch (adData.displayType) {
                    case 1://1:多图
                        // A type-1 ad with exactly one item uses the single-image presenter, but
                        // unlike type 2 it is not stored in activeLauncher and onAdShown is not
                        // fired.
                        if (adData.items.size() == 1) new SingleAdPresenter(activity, container, adData, startAppListener).start(); //多图降级为单图
                        else new ListAdPresenter(activity, container, adData, startAppListener).start(); //多图广告
                        break;
                    case 2://2:单图
                        activeLauncher = new SingleAdPresenter(activity, container, adData, startAppListener);//单图广告
                        activeLauncher.start();
                        eventListener.onAdShown();
                        break;
                    case 3://3:单视频
                        // The video presenter receives adCallback itself rather than
                        // startAppListener, so the hasAppStarted guard does not filter its
                        // results.
                        new SplashAdPresenter(activity, container, adData, adCallback).start();//单视频
                        break;
                    default:
                        // An unknown type ends startup with 0, yet the event logging and exposure
                        // tracking below still run, because the switch only breaks.
                        notifyStartResult(0);
                        break;
                }
                //透传日志
                JSONObject report = new JSONObject();
                try {
                    // Channel 1 reports channelId, and every other channel reports operationId.
                    if (adData.channel == 1) report.put("channelId", adData.channelId);
                    else report.put("operationId", adData.operationId);
                    report.put("businessType", 11);
                    report.put("channel", adData.channel);
                    report.put("sort", adData.sort);
                } catch (Exception e) {
                    ExceptionLogger.log(e);
                }
                // Driver configurations log under a different page and event key.
                if (isDriver()) {
                    trackEvent("dri-eventopenapppage", "eventopenapppage_show", report);
                } else {
                    trackEvent("openapppage", "show_eventopenapppage", report);
                }
                //冷启开屏有效曝光
                if (adData != null && adData.items != null && adData.items.size() > 0) {
                    if (!isUserLoggedIn()) AdTracker.trackGuestExposure(adData.items);//用户无登录态的曝光
                    AdTracker.trackExposure(adData.items);//冷启用户有效曝光
                    reportOperation(adData.operationId);
                }
            } else notifyStartResult(0);
        } catch (Exception e) {
            if (AppOpenAdManager.isDebugMode()) throw new RuntimeException(e);
            else notifyStartResult(0);
        }
    }

    public static String getUserId() {
        return BaseApp.getService(UserService.class).getUserId();
    }

    public static String getConfigString(String key) {
        return BaseApp.getService(ConfigService.class).getEnvironment().getConfig().getValue(key);
    }

    public static boolean isDebugMode() {
        return BaseApp.getService(ConfigService.class).getEnvironment().getConfig().isDebug();
    }

    public static boolean isUserLoggedIn() {
        return BaseApp.getService(UserService.class).isLoggedIn();
    }

    public static Context getAppContext() {
        return BaseApp.getService(ConfigService.class).getEnvironment().getContext();
    }

    public static void trackEvent(String pageKey, String eventKey, JSONObject paramsJson) {
        BaseApp.getService(OneAppLogger.class).trackEvent(pageKey, eventKey, paramsJson, null);
    }

    public static void logError(String error) {
        BaseApp.getService(ErrorReporter.class).report(error);
    }

    public static void logDebug(String tag, String message) {
        StringBuilder logBuilder = new StringBuilder();
        logBuilder.append(tag);
        // Tag "load" with message "ok" gives "load  (ok)". An empty or null message leaves only
        // the tag.
        if (!TextUtils.isEmpty(message)) logBuilder.append("  ").append("(").append(message).append(")");
        String logMessage = logBuilder.toString();
        BaseApp.getService(OneAppLogger.class).debug("paas.main", "native", logMessage);
    }

    public static boolean isDriver() {
        // parseBoolean gives true only for "true" in any letter case, so a null or missing config
        // value gives false.
        return Boolean.parseBoolean(getConfigString("isDriver"));
    }

    public static File getCacheDir() {
        return BaseApp.getService(CacheDirService.class).getCacheDir(null);
    }

    public static String getPartnerId() {
        return BaseApp.getService(ConfigService.class).getEnvironment().getConfig().getPartnerId();
    }

    public static String getServerHost() {
        // Prefers the "serverHost" saved under save_mult_cp and falls back to the environment's
        // configured server host as the default.
        return BaseApp.getService(PrefsManager.class).get(PrefKey.save_mult_cp.toString()).getString("serverHost", BaseApp.getService(ConfigService.class).getEnvironment().getConfig().getServerHost());
    }
}
