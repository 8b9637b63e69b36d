package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.valdevia.global.AMapAppGlobal;

/** The launcher: holds the map container, the pages over it and the open-screen ad on top. */
public class NewMapActivity extends Activity {
    public FrameLayout mapContainer;
    public FrameLayout pageContainer;
    public FrameLayout adContainer;
    public AppOpenAdManager adManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AMapAppGlobal.newMapActivity = this;
        FrameLayout root = new FrameLayout(this);
        mapContainer = new FrameLayout(this);
        pageContainer = new FrameLayout(this);
        adContainer = new FrameLayout(this);
        root.addView(mapContainer);
        root.addView(pageContainer);
        root.addView(adContainer);
        setContentView(root);
        for (AppService service : BaseApp.appServices) {
            if (service instanceof BaseAppService) ((BaseAppService) service).mActivityContext = new AppContext(this);
        }
        adManager = new AppOpenAdManager(this, adContainer, startResult -> showMainPage(), () -> Logger.log("ad", "open-screen ad shown"));
        adManager.startAdFlow();
    }

    /** Opens the main page once the start (the open-screen ad) is over. */
    public void showMainPage() {
    }

    @Override
    protected void onResume() {
        super.onResume();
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
        if (AMapAppGlobal.newMapActivity == this) AMapAppGlobal.newMapActivity = null;
    }
}
