/*
 * A ViewPager that stops its scrolling parent from taking over the gestures it receives.
 */
package com.ixlanor.emook.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The pager of a Home group's grid pages. It sits in a list, so it keeps its touches from the
 * list while the user swipes between pages.
 */
public class IxlanorViewPager extends ViewPager {

    public IxlanorViewPager(Context context) {
        super(context);
    }

    public IxlanorViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Asked on every event the pager sees, because Android clears the flag when a new gesture
     * starts; the list then takes no part in a gesture over the pager, vertical ones included.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.onInterceptTouchEvent(ev);
    }
}
