/*
 * Every hook has a no-op default, so a presenter overrides only what it needs; onKeyDown returns
 * false by default, meaning the key was not consumed.
 */
package com.valdevia.pages.fragmentcontainer.page;

import android.content.Intent;
import android.view.KeyEvent;

/** What the page host tells a page's presenter. */
public interface PagePresenter {

    default void onPageCreated() {
    }

    default boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    default void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
