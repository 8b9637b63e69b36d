/*
 * Location updates from IAMapNaviService are dropped here unless a subclass overrides
 * onLocationChange, which receives the location object as given.
 */
package unnamed;

import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.sctx.service.interfaces.IAMapNaviService;

/** Empty navigation callbacks; callers override the ones they need. */
public class NaviListenerAdapter implements IAMapNaviService.Listener {
    @Override
    public void onLocationChange(AMapNaviLocation location) {
    }
}
