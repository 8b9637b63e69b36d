/*
 * A bridge is built per page with its WebView. The constructor registers the actions by name and
 * gives each one a back reference, so an action can answer through callJs. Script calls arrive
 * through send, are moved to the main thread, looked up by name and run with the parsed params and
 * a JsCallback holding the callback id.
 */
package com.valdevia.jsaction;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.valdevia.pages.fragmentcontainer.page.AbstractBasePage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import unnamed.ExceptionLogger;
import unnamed.JsAction;
import unnamed.JsActionContext;
import unnamed.JsCallback;
import unnamed.OpenCameraAction;
import unnamed.ToggleTitleBarAction;

/** The script bridge of a page's WebView: runs the actions the script names and answers their callbacks. */
public class JavaScriptMethods {
    public final Map<String, JsAction> actions = new HashMap<>();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final JsActionContext jsActionContext;
    public final WebView webView;

    public JavaScriptMethods(AbstractBasePage<?> page, WebView webView) {
        jsActionContext = new JsActionContext(page);
        this.webView = webView;
        register("toggleTitleBar", new ToggleTitleBarAction());
        register("openCamera", new OpenCameraAction());
    }

    private void register(String name, JsAction action) {
        // Gives the action this bridge so it can reach callJs; a later register with the same name
        // replaces the earlier action.
        action.jsMethods = this;
        actions.put(name, action);
    }

    public JsActionContext getJsActionContext() {
        return jsActionContext;
    }

    /** The script's call; it comes on the bridge thread, and actions touch views, so they run on the main thread. */
    @JavascriptInterface
    public void send(String action, String callbackId, String params) {
        mainHandler.post(() -> {
            JsAction jsAction = actions.get(action);
            // An unknown action name is logged and the call is dropped, so the script gets no
            // callback.
            if (jsAction == null) {
                ExceptionLogger.log("jsaction", "no action " + action);
                return;
            }
            try {
                jsAction.execute(new JSONObject(params), new JsCallback(callbackId));
            } catch (JSONException e) {
                ExceptionLogger.log(e);
            }
        });
    }

    public void callJs(String callbackId, String json) {
        // The id is quoted as a string but json goes in raw, so it must be a valid script value:
        // id a with json {"ok":true} runs onNativeCallback("a",{"ok":true}). Like other WebView
        // calls, this is made on the main thread.
        webView.evaluateJavascript("onNativeCallback(" + JSONObject.quote(callbackId) + "," + json + ")", null);
    }
}
