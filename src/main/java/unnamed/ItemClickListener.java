package unnamed;

import android.view.View;

/**
 * Listener for a click on a view at a position
 *
 */

public interface ItemClickListener {
    /**
     * Called with the clicked view and its position.
     */
    void onItemSelected(View view, int position);
}
