/*
 * Forwards page events to an H5LaunchCameraAndGalleryPage. Creation calls initView, and key
 * presses return the page's answer on whether the key was consumed. Activity results pass through
 * unchanged with their request code, result code and data. It keeps no state beyond the page.
 */
package unnamed;

import android.content.Intent;
import android.view.KeyEvent;

import com.valdevia.pages.fragmentcontainer.page.PagePresenter;
import com.valdevia.photograph.H5LaunchCameraAndGalleryPage;

public class H5LaunchPresenter implements PagePresenter {
    public final H5LaunchCameraAndGalleryPage page;

    public H5LaunchPresenter(H5LaunchCameraAndGalleryPage page) {
        this.page = page;
    }

    @Override
    public void onPageCreated() {
        page.initView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return page.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        page.onActivityResult(requestCode, resultCode, data);
    }
}
