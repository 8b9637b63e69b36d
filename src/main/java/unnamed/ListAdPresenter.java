/*
 * Builds the view for an ad with several items as one row of images, each made by the inherited
 * image method.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import unnamed.AppOpenAdManager.StartAppListener;

/** Shows each item's cached image side by side for showTime seconds. */
public class ListAdPresenter extends SingleAdPresenter {

    public ListAdPresenter(Activity activity, FrameLayout container, AdData adData, StartAppListener listener) {
        super(activity, container, adData, listener);
    }

    @Override
    public View createView() {
        // A LinearLayout is horizontal by default, so the items sit in a row.
        LinearLayout list = new LinearLayout(activity);
        for (AdItem item : adData.items) {
            // A width of 0 with weight 1 splits the row evenly, so three items each get a third.
            // With no items the row stays empty.
            list.addView(image(item), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        return list;
    }
}
