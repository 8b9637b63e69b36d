// Stand-in for the map SDK's navigation map view: a plain view and the map object, keeping what it is told.
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amap.api.maps.AMap;

public class NaviMapView {
    /**
     * Created with the given context; the owner adds it to a container, and onDestroy takes it out
     * again.
     */
    public final FrameLayout view;
    /**
     * One map object per view, returned by getMap.
     */
    public final AMap map = new AMap();
    public String style;
    public MapViewOptions options;
    public int viewMode;
    public boolean resumed;

    public NaviMapView(Context context) {
        view = new FrameLayout(context);
    }

    /**
     * Only records the style string; nothing else happens here.
     */
    public void applyStyle(String style) {
        this.style = style;
    }

    public void setOptions(MapViewOptions options) {
        this.options = options;
    }

    public void setViewMode(int mode) {
        viewMode = mode;
    }

    public AMap getMap() {
        return map;
    }

    public View getView() {
        return view;
    }

    /**
     * resumed reflects whichever of onResume and onPause ran last.
     */
    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    /**
     * Detaches the view from its parent, so the view must have been added to one before this call,
     * else getParent is null.
     */
    public void onDestroy() {
        ((ViewGroup) view.getParent()).removeView(view);
    }
}
