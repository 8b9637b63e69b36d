/*
 * Singleton router service that owns the navigation map view and forwards navigation commands to
 * the map SDK's navigation service. attachMapView builds the view once through createMapView,
 * which also fetches the navigation service, sends its location updates to every registered
 * NaviLocationListener and sends marker clicks to every registered marker listener. Until
 * createMapView has run, naviService is null and the methods that check it do nothing, while
 * occupyLocManager, releaseLocManager and getVersion fetch the service themselves. The main-view
 * lifecycle callbacks pass pause, resume and destroy on to the overlay and the map, and destroy
 * clears both so that a later attachMapView builds afresh.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.sctx.service.SCTXServiceManager;
import com.amap.sctx.service.interfaces.IAMapNaviService;
import com.valdevia.router.interfaces.annotation.RouterService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 导航地图实现类
 */
@RouterService(interfaces = {
        NaviMapService.class,
        NaviControlService.class,
        AppService.class
}, singleton = true, priority = 800)
public class NaviMapManager extends BaseAppService implements NaviMapService, NaviControlService {

    // The parent that attachMapView adds the map's view to; setContainerView must run before
    // attachMapView.
    public ViewGroup containerView;
    /**
     * 导航地图
     */
    public NaviMapView mapView;

    // Overlay created in createMapView and registered with NaviOverlayManager; applyConfig does
    // nothing while it is null.
    public NaviOverlay naviOverlay;

    /**
     * marker点击集合
     */
    public final List<AMap.OnMarkerClickListener> markerClickListeners = new ArrayList<>();

    // Set only by createMapView; the methods that check it return silently before then.
    public IAMapNaviService naviService;

    /**
     * 定位监听集合
     */
    public final List<NaviLocationListener> locationListeners = new ArrayList<>();

    @Override
    public void addOnMarkerClickListener(AMap.OnMarkerClickListener clickListener) {
        markerClickListeners.add(clickListener);
    }

    // Calls every listener in registration order, ignores what each one returns, and always
    // returns true to the map.
    private boolean dispatchMarkerClick(Marker marker) {
        for (final AMap.OnMarkerClickListener listener : markerClickListeners) {
            listener.onMarkerClick(marker);
        }
        return true;
    }

    @Override
    public void destroyNavi() {
        if (naviService == null) {
            return;
        }
        naviService.destroy();
    }

    // Fetches the service directly instead of using the field, so this works before any map view
    // exists.
    @Override
    public void occupyLocManager() {
        final IAMapNaviService naviService = SCTXServiceManager.getService(IAMapNaviService.class);
        naviService.occupyLocManager();
    }

    @Override
    public void releaseLocManager() {
        final IAMapNaviService naviService = SCTXServiceManager.getService(IAMapNaviService.class);
        naviService.releaseLocManager();
    }

    @Override
    public void stopSpeak() {
        if (naviService == null) {
            return;
        }
        naviService.stopSpeak();
    }

    @Override
    public void playTTS(String content, boolean launchAudio) {
        if (naviService == null) {
            return;
        }
        naviService.startSpeak();
        naviService.playTTS(content, launchAudio);
    }

    @Override
    public void setContainerView(@NonNull ViewGroup containerView) {
        this.containerView = containerView;
    }

    // The service is fetched and configured before the map is built. The location callback reads
    // locationListeners on every update, so listeners added later still receive locations.
    public final NaviMapView createMapView(Context context) {
        naviService = SCTXServiceManager.getService(IAMapNaviService.class);
        // Turns on custom position control and external GPS input; pushLocation feeds that input
        // later.
        naviService.setCustomPosControlEnable(true);
        naviService.setIsUseExtraGPSData(true);
        // 添加自车监听回调
        naviService.addAMapNaviListener(new NaviListenerAdapter() {
            @Override
            public void onLocationChange(AMapNaviLocation location) {
                for (final NaviLocationListener locationListener : locationListeners) {
                    locationListener.onLocationChange(location);
                }
            }
        });

        final NaviMapView mapView = new NaviMapView(context);
        mapView.applyStyle(null);
        final MapViewOptions options = new MapViewOptions();

        options.setBottomControlsVisible(false);
        options.setZoomButtonsVisible(false);
        options.setScaleBarMargin(12);

        mapView.setOptions(options);

        mapView.setViewMode(0);
        final AMap map = mapView.getMap();

        // 禁用旋转手势
        map.getUiSettings().setRotateGesturesEnabled(false);
        //  指定以地图中心点为中心的手势交互行为
        map.getUiSettings().setGestureScaleByMapCenter(true);
        // 指定以地图中心点为中心的地图缩放行为
        map.getUiSettings().setZoomInByScreenCenter(true);
        // 隐藏放大缩小按钮
        map.getUiSettings().setZoomControlsEnabled(false);

        // The overlay is registered here, and onMainViewDestroy unregisters this same instance.
        naviOverlay = new NaviOverlay(context, map);
        ServiceLocator.getService(NaviOverlayManager.class).register(naviOverlay);
        map.setMyLocationEnabled(false);
        // 添加绘制点监听事件
        map.addOnMarkerClickListener(this::dispatchMarkerClick);

        return mapView;
    }

    @Override
    public void attachMapView() {
        // Returning early when a view already exists means each map view is created and added to
        // the container only once.
        if (mapView != null) {
            return;
        }
        mapView = createMapView(mActivityContext.getActivity());
        containerView.addView(mapView.getView());
    }

    @Override
    public void addLocationListener(@NonNull NaviLocationListener locationListener) {
        locationListeners.add(locationListener);
    }

    @Nullable
    @Override
    public NaviMapView getMapView() {
        return mapView;
    }

    @Override
    public void pushLocation(AMapLocation location) {
        if (naviService == null) {
            return;
        }
        // naviService is non-null only after createMapView, which has also turned on external GPS
        // data.
        naviService.setNewExtraGPSData(2, location);
    }

    @Override
    public void reCalculateRoute(int trafficState) {
        if (naviService == null) {
            return;
        }
        naviService.reCalculateRoute(trafficState);
    }

    @Override
    public void setScreenAlwaysBright(boolean alwaysBright) {
        if (naviService == null) {
            return;
        }
        naviService.setScreenAlwaysBright(alwaysBright);
    }

    @Override
    public String getVersion() {
        final IAMapNaviService naviService = SCTXServiceManager.getService(IAMapNaviService.class);
        return naviService.getVersion();
    }

    @Override
    public void setCustomPosControlConfig(String config) {
        if (naviService == null) {
            return;
        }
        naviService.setCustomPosControlConfig(config);
    }

    @Override
    public void applyConfig(String config) {
        if (naviOverlay == null) {
            return;
        }
        // Only the parsing can throw here, so malformed JSON leaves the overlay untouched. For
        // example, an empty object shows the overlay with pr 60 and hides the annotation view.
        try {
            final JSONObject jo = new JSONObject(config);
            // 默认值 1 可见，0 不可见
            final int visibility = jo.optInt("visibility", 1);
            // 默认 0 不可见
            final int annotationViewVisibility = jo.optInt("annotationViewVisibility", 0);
            // Any visibility other than 1 hides the overlay, and in the same way any
            // annotationViewVisibility other than 1 hides the annotation view.
            if (visibility == 1) {
                naviOverlay.show(jo.optInt("pr", 60));
            } else {
                naviOverlay.hide();
            }
            if (annotationViewVisibility == 1) {
                naviOverlay.showAnnotationView();
            } else {
                naviOverlay.hideAnnotationView();
            }

        } catch (JSONException ignored) {
        }
    }

    @Override
    public void setEtaShowMode(int mode) {
        if (naviService == null) {
            return;
        }
        naviService.setEtaShowMode(mode);
    }

    @Nullable
    @Override
    public AMap getMap() {
        return mapView != null ? mapView.getMap() : null;
    }

    @Override
    public void onAppCreate(AppContext appContext) {
        super.onAppCreate(appContext);
        // 初始化导航地图
        final String amapKey = mAppContext.getConfig().getValue("amapKey");
        final IAMapNaviService naviService = SCTXServiceManager.getService(IAMapNaviService.class);
        naviService.setApiKey(appContext.getContext(), amapKey);
    }

    @Override
    public void onMainViewPause() {
        super.onMainViewPause();
        // The overlay is paused before the map; resume below runs in the reverse order.
        if (naviOverlay != null) {
            naviOverlay.onPause();
        }
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void onMainViewResume() {
        super.onMainViewResume();
        if (mapView != null) {
            mapView.onResume();
        }
        if (naviOverlay != null) {
            naviOverlay.onResume();
        }
    }

    @Override
    public void onMainViewDestroy() {
        super.onMainViewDestroy();
        // The overlay is unregistered before it is destroyed.
        if (naviOverlay != null) {
            ServiceLocator.getService(NaviOverlayManager.class).unregister(naviOverlay);
            naviOverlay.onDestroy();
        }
        if (mapView != null) {
            mapView.onDestroy();
        }
        // Clearing both fields lets a later attachMapView create a new map view instead of
        // returning early.
        mapView = null;
        naviOverlay = null;
        destroyNavi();
    }
}
