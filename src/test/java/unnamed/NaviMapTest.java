/*
 * Checks the navigation map service: ServiceLocator returns one NaviMapManager for both
 * NaviMapService and NaviControlService, and the manager forwards speech, route, screen, ETA and
 * location-manager calls to SCTXServiceManager.naviService, whose fields the tests read back. The
 * map and NaviOverlay exist only once a NewMapActivity is set up; the launcher's lifecycle then
 * attaches the map view, registers the overlay with NaviOverlayManager, pauses both and finally
 * detaches and unregisters them. Marker clicks and location fixes fan out to every listener added
 * to the manager.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.sctx.service.SCTXServiceManager;
import com.amap.sctx.service.interfaces.IAMapNaviService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NaviMapTest {
    /**
     * A static instance, so its fields keep the last values set by any earlier test.
     */
    final IAMapNaviService navi = SCTXServiceManager.naviService;

    @Test
    public void launcherAttachesMapAndPassesClicksLocationsAndCalls() {
        NaviMapManager manager = (NaviMapManager) ServiceLocator.get(NaviMapService.class);
        assertSame(manager, ServiceLocator.get(NaviControlService.class));
        assertEquals("demo-amap-key", navi.apiKey);
        // Before any launcher exists, speech does not reach the navi service and there is no map.
        manager.playTTS("early", false);
        assertFalse("early".equals(navi.ttsText));
        assertNull(manager.getMap());

        ActivityController<NewMapActivity> launcher = Robolectric.buildActivity(NewMapActivity.class).setup();
        assertSame(launcher.get().mapContainer, manager.getMapView().getView().getParent());
        AMap.UiSettings ui = manager.getMap().getUiSettings();
        // Rotation, zoom buttons and the my-location layer are off; pinch scaling and zoom-in are
        // centred on the map.
        assertFalse(ui.rotateGesturesEnabled || ui.zoomControlsEnabled || manager.getMap().myLocationEnabled);
        assertTrue(ui.gestureScaleByMapCenter && ui.zoomInByScreenCenter);

        int[] clicks = new int[2];
        // Each listener counts its call and returns false, since the old count is never below
        // zero; both still run, and clickMarker still returns true.
        manager.addOnMarkerClickListener(m -> clicks[0]++ < 0);
        manager.addOnMarkerClickListener(m -> clicks[1]++ < 0); // both answer not handled
        assertTrue(manager.getMap().clickMarker(new Marker()));
        assertEquals("[1, 1]", Arrays.toString(clicks));

        List<AMapNaviLocation> seen = new ArrayList<>();
        manager.addLocationListener(seen::add);
        // The same method reference added twice is kept twice, so one fix yields two entries.
        manager.addLocationListener(seen::add);
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        manager.pushLocation(fix);
        assertEquals(2, seen.size());
        // Coordinates carry over from the AMapLocation into each AMapNaviLocation handed to
        // listeners.
        assertEquals(116.4, seen.get(1).getLongitude(), 0);

        manager.playTTS("turn left", true);
        manager.reCalculateRoute(3);
        manager.setScreenAlwaysBright(true);
        manager.setEtaShowMode(2);
        manager.setCustomPosControlConfig("{\"a\":1}");
        manager.occupyLocManager();
        assertEquals("turn left", navi.ttsText);
        assertTrue(navi.speaking && navi.screenAlwaysBright && navi.locManagerOccupied);
        assertEquals(3, navi.routeTrafficState);
        assertEquals(2, navi.etaShowMode);
        assertEquals("{\"a\":1}", navi.customPosControlConfig);
        assertEquals("1.0", manager.getVersion());
        manager.stopSpeak();
        manager.releaseLocManager();
        // stopSpeak and releaseLocManager clear the flags that playTTS and occupyLocManager set.
        assertFalse(navi.speaking || navi.locManagerOccupied);

        NaviOverlay overlay = manager.naviOverlay;
        assertEquals(List.of(overlay), BaseApp.getService(NaviOverlayManager.class).overlays);
        launcher.pause();
        // Pausing the launcher pauses the overlay and the map view together.
        assertTrue(overlay.paused && !manager.getMapView().resumed);
        launcher.stop().destroy();
        assertTrue(BaseApp.getService(NaviOverlayManager.class).overlays.isEmpty());
        // Destroy unregisters and destroys the overlay and removes the map view from the
        // container.
        assertTrue(overlay.destroyed && launcher.get().mapContainer.getChildCount() == 0);
    }

    @Test
    public void relaunchedLauncherGetsTheMapAndEachLocationOnce() {
        NaviMapManager manager = (NaviMapManager) ServiceLocator.get(NaviMapService.class);
        // Recreate destroys the first activity and builds another; the map view must move into the
        // new container, only the current overlay stays registered, and one pushed fix must reach
        // a listener exactly once.
        ActivityController<NewMapActivity> launcher = Robolectric.buildActivity(NewMapActivity.class).setup().recreate();
        assertSame(manager.getMapView().getView(), launcher.get().mapContainer.getChildAt(0));
        assertEquals(List.of(manager.naviOverlay), BaseApp.getService(NaviOverlayManager.class).overlays);
        List<AMapNaviLocation> seen = new ArrayList<>();
        manager.addLocationListener(seen::add);
        manager.pushLocation(new AMapLocation("gps"));
        assertEquals(1, seen.size());
        launcher.pause().stop().destroy();
        assertEquals(0, launcher.get().mapContainer.getChildCount());
    }

    @Test
    public void applyConfigShowsHidesOrIgnores() {
        NaviMapManager manager = (NaviMapManager) ServiceLocator.get(NaviMapService.class);
        manager.applyConfig("{\"visibility\":1}");
        Robolectric.buildActivity(NewMapActivity.class).setup();
        NaviOverlay overlay = manager.naviOverlay;
        // Config applied before the launcher was set up is not kept, so the overlay starts hidden.
        assertFalse(overlay.visible);

        manager.applyConfig("{\"visibility\":1,\"pr\":50}");
        assertTrue(overlay.visible && !overlay.annotationVisible);
        assertEquals(50, overlay.priority);
        manager.applyConfig("{\"visibility\":0,\"annotationViewVisibility\":1}");
        assertTrue(!overlay.visible && overlay.annotationVisible);
        // An empty object restores the defaults: visible, annotation hidden, priority 60.
        manager.applyConfig("{}");
        assertTrue(overlay.visible && !overlay.annotationVisible);
        assertEquals(60, overlay.priority);
        // Unparsable JSON is ignored and the overlay keeps its state.
        manager.applyConfig("{visibility");
        assertTrue(overlay.visible);
    }
}
