/*
 * Bridges a JS request to CameraHelper: it opens the camera from the activity of the bridge's page
 * and replies to the JS callback id with a small JSON object. Success sends the photo path and
 * failure sends the error's message, both escaped with JSONObject.quote.
 */
package unnamed;

import com.valdevia.global.Callback;
import com.valdevia.jsaction.JavaScriptMethods;

import org.json.JSONObject;

public class CameraLauncher {
    private static final CameraLauncher instance = new CameraLauncher();

    public static CameraLauncher getInstance() {
        return instance;
    }

    /** Opens the camera for the bridge's page; the JS callback gets {"path"} of the photo, or {"error"} when cancelled. */
    public void launch(final JavaScriptMethods js, final JsCallback callback) {
        // 4098 is the request code that CameraHelper.onActivityResult must see back for this
        // callback to run.
        CameraHelper.open(CameraHelper.photoDir(), false, js.getJsActionContext().getPage().getActivity(), 4098,
                new Callback<Object>() {
                    @Override
                    public void callback(Object path) {
                        js.callJs(callback.callbackId, "{\"path\":" + JSONObject.quote((String) path) + "}");
                    }

                    @Override
                    public void error(Throwable t, boolean callbackOnMainThread) {
                        js.callJs(callback.callbackId, "{\"error\":" + JSONObject.quote(t.getMessage()) + "}");
                    }
                }, false, false);
    }
}
