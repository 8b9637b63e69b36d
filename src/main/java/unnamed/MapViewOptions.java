/*
 * Mutable map view settings with public fields and plain setters; controls and zoom buttons start
 * visible and the scale bar margin starts at 0.
 */
package unnamed;

public class MapViewOptions {
    public boolean bottomControlsVisible = true;
    public boolean zoomButtonsVisible = true;
    public int scaleBarMargin;

    public void setBottomControlsVisible(boolean visible) {
        bottomControlsVisible = visible;
    }

    public void setZoomButtonsVisible(boolean visible) {
        zoomButtonsVisible = visible;
    }

    public void setScaleBarMargin(int margin) {
        scaleBarMargin = margin;
    }
}
