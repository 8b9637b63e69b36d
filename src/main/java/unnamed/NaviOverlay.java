// Stand-in for the map SDK's navigation overlay (the route and its annotation view): keeps what it is told.
package unnamed;

import android.content.Context;

import com.amap.api.maps.AMap;

public class NaviOverlay {
    /**
     * The map passed at construction; the context is not kept.
     */
    public final AMap map;
    public boolean visible;
    public int priority;
    public boolean annotationVisible;
    public boolean paused;
    public boolean destroyed;

    public NaviOverlay(Context context, AMap map) {
        this.map = map;
    }

    /**
     * priority is kept until the next show; hide leaves it as it is.
     */
    public void show(int priority) {
        this.priority = priority;
        visible = true;
    }

    public void hide() {
        visible = false;
    }

    /**
     * The annotation flag is separate from visible, so it may stay true while the overlay is
     * hidden.
     */
    public void showAnnotationView() {
        annotationVisible = true;
    }

    public void hideAnnotationView() {
        annotationVisible = false;
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
    }

    /**
     * Destroying also clears visible; destroyed stays true from then on.
     */
    public void onDestroy() {
        destroyed = true;
        visible = false;
    }
}
