// Stand-in for the map SDK's map object: keeps its UI settings and marker-click listeners; clickMarker is a tap on a marker.
package com.amap.api.maps;

import com.amap.api.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    public final UiSettings uiSettings = new UiSettings();
    public final List<OnMarkerClickListener> markerClickListeners = new ArrayList<>();
    public boolean myLocationEnabled = true;

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * Only the flag is stored here, while the real map also turns its my-location layer on or off.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void addOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListeners.add(listener);
    }

    // Listeners are asked in turn until one handles the click.
    public boolean clickMarker(Marker marker) {
        for (OnMarkerClickListener listener : markerClickListeners) {
            if (listener.onMarkerClick(marker)) {
                return true;
            }
        }
        return false;
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public static class UiSettings {
        public boolean rotateGesturesEnabled = true;
        public boolean gestureScaleByMapCenter;
        public boolean zoomInByScreenCenter;
        public boolean zoomControlsEnabled = true;

        public void setRotateGesturesEnabled(boolean enabled) {
            rotateGesturesEnabled = enabled;
        }

        public void setGestureScaleByMapCenter(boolean enabled) {
            gestureScaleByMapCenter = enabled;
        }

        public void setZoomInByScreenCenter(boolean enabled) {
            zoomInByScreenCenter = enabled;
        }

        public void setZoomControlsEnabled(boolean enabled) {
            zoomControlsEnabled = enabled;
        }
    }
}
