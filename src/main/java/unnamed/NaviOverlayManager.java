/*
 * Registration order is kept; registering an overlay twice adds two entries, and unregister
 * removes only the first.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Keeps the overlays that are on the map. */
public class NaviOverlayManager {
    public final List<NaviOverlay> overlays = new ArrayList<>();

    public void register(NaviOverlay overlay) {
        overlays.add(overlay);
    }

    public void unregister(NaviOverlay overlay) {
        overlays.remove(overlay);
    }
}
