/*
 * Ties a bridge to its page and checks whether that page is still among the hosting activity's
 * open pages.
 */
package unnamed;

import com.valdevia.pages.fragmentcontainer.page.AbstractBasePage;

/** The page a bridge belongs to; valid while the page is open. */
public class JsActionContext {
    public final AbstractBasePage<?> page;

    public JsActionContext(AbstractBasePage<?> page) {
        this.page = page;
    }

    public boolean isValid() {
        // Assumes the page's activity is a NewMapActivity; any other activity makes this cast
        // throw.
        return ((NewMapActivity) page.getActivity()).pages.contains(page);
    }

    public AbstractBasePage<?> getPage() {
        return page;
    }
}
