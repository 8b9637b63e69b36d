/*
 * Forwards the host's page events to its CommonActionSheetPage: creation builds the view through
 * setupView, and key presses go to handleBackKey, whose answer tells the host whether the key was
 * consumed.
 */
package unnamed;

import android.view.KeyEvent;

import com.valdevia.pages.fragmentcontainer.page.PagePresenter;
import com.valdevia.photograph.CommonActionSheetPage;

public class ActionSheetPresenter implements PagePresenter {
    public final CommonActionSheetPage page;

    public ActionSheetPresenter(CommonActionSheetPage page) {
        this.page = page;
    }

    @Override
    public void onPageCreated() {
        page.setupView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return page.handleBackKey(keyCode, event);
    }
}
