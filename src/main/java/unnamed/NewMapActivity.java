/*
 * Builds three stacked layers in one frame: the map at the bottom, opened pages above it, and the
 * ad container on top. It then hands the map layer to the navigation map service and starts the
 * open-screen ad flow, whose start result opens the main page. Pages are kept as a stack in a
 * list; the last one receives key events and activity results. Lifecycle calls go to every app
 * service and to the ad manager, and the activity registers itself in the global for its lifetime.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.valdevia.global.AMapAppGlobal;
import com.valdevia.pages.fragmentcontainer.page.AbstractBasePage;
import com.valdevia.pages.fragmentcontainer.page.PagePresenter;

import java.util.ArrayList;
import java.util.List;

/** The launcher: holds the map container, the pages over it and the open-screen ad on top. */
public class NewMapActivity extends Activity {
    public FrameLayout mapContainer;
    public FrameLayout pageContainer;
    public FrameLayout adContainer;
    public final List<AbstractBasePage<?>> pages = new ArrayList<>();
    public AppOpenAdManager adManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AMapAppGlobal.newMapActivity = this;
        FrameLayout root = new FrameLayout(this);
        mapContainer = new FrameLayout(this);
        pageContainer = new FrameLayout(this);
        adContainer = new FrameLayout(this);
        // Add order sets drawing order: later children of a FrameLayout are drawn above earlier
        // ones, so the ad covers pages and pages cover the map.
        root.addView(mapContainer);
        root.addView(pageContainer);
        root.addView(adContainer);
        setContentView(root);
        // Only BaseAppService instances receive an AppContext wrapping this activity; other
        // services are left as they are.
        for (AppService service : BaseApp.appServices) {
            if (service instanceof BaseAppService) ((BaseAppService) service).mActivityContext = new AppContext(this);
        }
        NaviMapService naviMapService = ServiceLocator.get(NaviMapService.class);
        naviMapService.setContainerView(mapContainer);
        naviMapService.attachMapView();
        // The first callback ignores the start result and always opens the main page; the second
        // only logs.
        adManager = new AppOpenAdManager(this, adContainer, startResult -> showMainPage(), () -> Logger.log("ad", "open-screen ad shown"));
        adManager.startAdFlow();
    }

    /** Opens the main page once the start (the open-screen ad) is over. */
    public void showMainPage() {
        startPage(JsMainPage.class, null);
    }

    public <T extends AbstractBasePage<?>> T startPage(Class<T> type, Arguments arguments) {
        return startPageForResult(type, arguments, null);
    }

    /** Opens the page over what is shown; the listener gets its result when it finishes. */
    public <T extends AbstractBasePage<?>> T startPageForResult(Class<T> type, Arguments arguments, PageResult.Listener listener) {
        T page;
        try {
            // Needs a no-argument constructor the activity can reach; a missing or inaccessible
            // one, an abstract class or a throwing constructor becomes IllegalArgumentException.
            page = type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
        // Arguments and listener are in place before onAttach and onPageCreated run.
        page.arguments = arguments;
        page.resultListener = listener;
        page.onAttach(this);
        // The presenter exists before the page joins the stack and before onPageCreated is called
        // on it.
        createPresenter((AbstractBasePage<?>) page);
        pages.add(page);
        // Added last to the page layer, so the new page is drawn over earlier pages.
        pageContainer.addView(page.getContentView());
        page.mPresenter.onPageCreated();
        return page;
    }

    /**
     * Captures the page's presenter type P so the result of createPresenter can be stored in
     * mPresenter without an unchecked cast.
     */
    private static <P extends PagePresenter> void createPresenter(AbstractBasePage<P> page) {
        page.mPresenter = page.createPresenter();
    }

    public void finishPage(AbstractBasePage<?> page) {
        // A page that is not on the stack, for example one finished already, is ignored, so its
        // listener is called at most once per open.
        if (!pages.remove(page)) return;
        pageContainer.removeView(page.getContentView());
        // The result is delivered after the view is removed; a page opened with startPage has no
        // listener and delivers nothing.
        if (page.resultListener != null) page.resultListener.onPageResult(page.resultCode, page.resultData);
    }

    public AbstractBasePage<?> getCurrentPage() {
        // The most recently opened page still on the stack, or null when none is open.
        return pages.isEmpty() ? null : pages.get(pages.size() - 1);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        AbstractBasePage<?> page = getCurrentPage();
        // The top page's presenter may consume the key; otherwise the activity's default handling
        // runs.
        if (page != null && page.mPresenter.onKeyDown(keyCode, event)) return true;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AbstractBasePage<?> page = getCurrentPage();
        // a camera given EXTRA_OUTPUT answers with no data: the page gets the photo's file uri
        if (resultCode == RESULT_OK && CameraHelper.pendingCallback != null && requestCode == CameraHelper.pendingRequestCode)
            data = new Intent().setData(Uri.fromFile(CameraHelper.pendingPhoto));
        // Only the top page is told, and it gets the substituted data when the camera case
        // applies.
        if (page != null) page.mPresenter.onActivityResult(requestCode, resultCode, data);
        // CameraHelper is told after the page, with the request and result codes only.
        CameraHelper.onActivityResult(requestCode, resultCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The answer is matched to its listener by request code inside PermissionService.
        BaseApp.getService(PermissionService.class).onRequestPermissionsResult(requestCode, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The ad manager is shown and hidden along with the activity, paired across onResume and
        // onPause.
        adManager.showAd();
        for (AppService service : BaseApp.appServices) service.onMainViewResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        adManager.hideAd();
        for (AppService service : BaseApp.appServices) service.onMainViewPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (AppService service : BaseApp.appServices) service.onMainViewDestroy();
        // Cleared only when it still points here, so a newer instance that registered in its own
        // onCreate keeps its entry.
        if (AMapAppGlobal.newMapActivity == this) AMapAppGlobal.newMapActivity = null;
    }
}
