/*
 * JavaScript bridge action that shows or hides both the title bar and the status bar of a
 * JsMainPage and reports success to the page's callback. It returns silently when the bridge, a
 * valid context, a JsMainPage or its content view is missing.
 */
package unnamed;

import android.view.View;

import com.autonavi.minimap.common.R;
import com.valdevia.jsaction.JavaScriptMethods;
import com.valdevia.widget.ui.TitleBar;

import org.json.JSONException;
import org.json.JSONObject;

public class ToggleTitleBarAction extends JsAction {

    @Override
    public void execute(JSONObject jsonObject, JsCallback callback) throws JSONException {

        final JavaScriptMethods js = getJsMethods();

        if (js == null) {
            return;
        }

        JsActionContext ctx = js.getJsActionContext();
        if (ctx == null || !ctx.isValid()) {
            return;
        }

        Object page = ctx.getPage();

        if (!(page instanceof JsMainPage)) {
            return;
        }

        JsMainPage jsMainPage = (JsMainPage) page ;

        // A missing hidden key reads as false, so both bars are shown.
        boolean isHidden = jsonObject.optBoolean("hidden");
        if(jsMainPage.getContentView() != null) {
            View titleBarView = jsMainPage.getContentView().findViewById(R.id.titleBar);
            View statusBarView = jsMainPage.getContentView().findViewById(R.id.statusBar);
            // Success is reported only when the titleBar view is a TitleBar; otherwise no callback
            // is sent.
            if(titleBarView instanceof TitleBar) {
                int visibility = isHidden ? View.GONE : View.VISIBLE;
                titleBarView.setVisibility(visibility);
                statusBarView.setVisibility(visibility);

                JSONObject result = new JSONObject();
                result.put("message", "success");
                getJsMethods().callJs(callback.callbackId, result.toString());
            }
        }
    }
}
