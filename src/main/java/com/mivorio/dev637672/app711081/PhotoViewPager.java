/*
 * A ViewPager with the two standard constructors, one for code and one for XML inflation, plus a
 * field where the viewer keeps state for the selected page.
 */
package com.mivorio.dev637672.app711081;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The photo viewer's pager.
 */
public class PhotoViewPager extends ViewPager {

    /**
     * Selection state kept for the current page; the viewer clears it when another page is
     * selected.
     */
    Object pageSelectionState;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
