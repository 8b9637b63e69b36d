/*
 * The two-argument constructor is the one layout inflation calls, so the bar can be declared in
 * XML.
 */
package com.valdevia.widget.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The bar at the top of a page; what it shows comes from the layout. */
public class TitleBar extends FrameLayout {

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
