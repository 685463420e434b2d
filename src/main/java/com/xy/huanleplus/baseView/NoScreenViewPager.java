/*
 * ViewPager whose swipe paging can be switched off; canScroll starts true, so it behaves like a
 * plain ViewPager until setCanScroll(false).
 */
package com.xy.huanleplus.baseView;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * setCanScroll(false) 后不能左右滑动的 ViewPager
 */
public class NoScreenViewPager extends ViewPager {

    private boolean canScroll = true;

    public NoScreenViewPager(Context context) {
        super(context);
    }

    public NoScreenViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With canScroll false, the && short-circuits, so the pager neither handles nor intercepts
        // touches and its children still get them; setCurrentItem still changes pages.
        return canScroll && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return canScroll && super.onInterceptTouchEvent(ev);
    }
}
