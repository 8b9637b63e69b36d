/*
 * Hosts the navigation map inside a caller's view group and exposes its map, marker clicks,
 * locations and config. NewMapActivity sets the container before calling attachMapView.
 */
package unnamed;

import android.view.ViewGroup;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;

public interface NaviMapService {

    void setContainerView(ViewGroup containerView);

    void attachMapView();

    NaviMapView getMapView();

    AMap getMap();

    void addOnMarkerClickListener(AMap.OnMarkerClickListener clickListener);

    void addLocationListener(NaviLocationListener locationListener);

    void pushLocation(AMapLocation location);

    void applyConfig(String config);
}
