/*
 * Shows one ad item over the given container and counts down its show time on the main thread,
 * pausing the count while hidden. start builds and adds the view and begins the count. onHide and
 * onShow pause and resume it by reposting the same finish task with the time left. finish removes
 * the view, clears the splash flag and reports start result 1; SplashAdPresenter replaces only
 * createView.
 */
package unnamed;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import unnamed.AppOpenAdManager.StartAppListener;

/** Shows the ad's cached image in the container for showTime seconds, then removes it and reports the start. */
public class SingleAdPresenter {
    public Activity activity;
    public FrameLayout container;
    public AdData adData;
    public StartAppListener listener;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One shared task, so removeCallbacks cancels exactly the pending finish.
     */
    public final Runnable finish = this::finish;
    public View view;
    public long remaining;
    public long shownAt;
    public boolean counting;

    public SingleAdPresenter(Activity activity, FrameLayout container, AdData adData, StartAppListener listener) {
        this.activity = activity;
        this.container = container;
        this.adData = adData;
        this.listener = listener;
    }

    public void start() {
        view = createView();
        container.addView(view);
        // Seconds to milliseconds; e.g. showTime 5 gives 5000 ms.
        remaining = adData.showTime * 1000L;
        onShow();
    }

    public View createView() {
        // Only the first item is shown.
        return image(adData.items.get(0));
    }

    public ImageView image(AdItem item) {
        ImageView image = new ImageView(activity);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // imagePath wins; gifPath is used only when imagePath is null.
        image.setImageBitmap(BitmapFactory.decodeFile(item.imagePath != null ? item.imagePath : item.gifPath));
        return image;
    }

    /** Lets the countdown go on, unless it runs already or the ad is over. */
    public void onShow() {
        // After finish the view has no parent, so a late onShow cannot restart the count.
        if (counting || view.getParent() == null) return;
        counting = true;
        shownAt = SystemClock.uptimeMillis();
        handler.postDelayed(finish, remaining);
    }

    /** Holds the countdown with the time still left. */
    public void onHide() {
        if (!counting) return;
        counting = false;
        handler.removeCallbacks(finish);
        // E.g. with 5000 ms left, shown at 1000 and hidden at 3000, 3000 ms remain for the next
        // onShow.
        remaining -= SystemClock.uptimeMillis() - shownAt;
    }

    public void finish() {
        counting = false;
        container.removeView(view);
        AdPolicy.setSplashShowing(false);
        listener.onAppStarted(1);
    }
}
