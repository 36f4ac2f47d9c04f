/*
 * Dot indicator bound to a ViewPager. It reads the page count and current page once, then follows
 * page selection.
 */
package com.rm.bus100.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager 下的圆点指示器
 */
public class CirclePageIndicator extends DotIndiactor implements ViewPager.OnPageChangeListener {

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        // Replaces any listener already set on the pager. The adapter must be attached first, and
        // its count is read only here.
        viewPager.setOnPageChangeListener(this);
        setMaxCount(viewPager.getAdapter().getCount());
        setCurrent(viewPager.getCurrentItem());
    }

    @Override
    public void onPageSelected(int position) {
        setCurrent(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
