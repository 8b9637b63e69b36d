/*
 * Reuses SingleAdPresenter's countdown and teardown and only swaps the image view for a video
 * view.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

/** Plays the ad's cached video for showTime seconds; the start result goes straight to the AdCallback. */
public class SplashAdPresenter extends SingleAdPresenter {

    public SplashAdPresenter(Activity activity, FrameLayout container, AdData adData, AdCallback adCallback) {
        // The method reference adapts AdCallback to StartAppListener, so finish's start result 1
        // reaches it unchanged.
        super(activity, container, adData, adCallback::onAppStarted);
    }

    @Override
    public View createView() {
        VideoView video = new VideoView(activity);
        video.setVideoPath(adData.items.get(0).videoPath);
        // Playback starts before start adds the view to the container.
        video.start();
        return video;
    }
}
