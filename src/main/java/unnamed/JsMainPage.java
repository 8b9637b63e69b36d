/*
 * Builds the main page on attach. It inflates the layout, enables JavaScript on its WebView,
 * exposes a JavaScriptMethods bound to this page as "jsBridge", and loads the bundled main.html.
 * Its presenter overrides nothing.
 */
package unnamed;

import android.content.Context;
import android.webkit.WebView;

import com.autonavi.minimap.common.R;
import com.valdevia.jsaction.JavaScriptMethods;
import com.valdevia.pages.fragmentcontainer.page.AbstractBasePage;
import com.valdevia.pages.fragmentcontainer.page.PagePresenter;

/** The main page: a title bar over a WebView whose script reaches the JS actions through "jsBridge". */
public class JsMainPage extends AbstractBasePage<PagePresenter> {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        setContentView(R.layout.js_main_page);
        WebView webView = getContentView().findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // The interface is added before loadUrl because script can see it only from the next page
        // load onward.
        webView.addJavascriptInterface(new JavaScriptMethods(this, webView), "jsBridge");
        webView.loadUrl("file:///android_asset/main.html");
    }

    @Override
    public PagePresenter createPresenter() {
        return new PagePresenter() {
        };
    }
}
