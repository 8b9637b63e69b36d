/*
 * Callback for navigation location updates, registered through NaviMapService.addLocationListener.
 */
package unnamed;

import com.amap.api.navi.model.AMapNaviLocation;

public interface NaviLocationListener {
    void onLocationChange(AMapNaviLocation location);
}
