/*
 * Horizontal tab strip bound to a ViewPager. setViewPager builds one TextView per adapter page
 * inside a LinearLayout, and tapping a tab switches the pager. The pager's scroll callbacks store
 * the current page and offset; onDraw uses them to slide the indicator between neighbouring tabs,
 * and they also scroll the strip toward that tab. Colour and height setters redraw at once. Text
 * colour and expansion are applied only when tabs are built, so they must be set before
 * setViewPager.
 */
package com.rm.bus100.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager 的标签栏：标签取自 adapter 的 getPageTitle，点击切页，下方指示器跟随滑动
 */
public class PagerSlidingTabStrip extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    private LinearLayout tabsContainer;
    private ViewPager pager;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int currentPosition;
    private float currentPositionOffset;
    private int indicatorColor = Color.RED, indicatorHeight = 5, underlineColor, dividerColor, textColor = Color.BLACK;
    private boolean shouldExpand;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill viewport lets the container stretch to the strip's width, which the weighted tabs
        // need when shouldExpand is set. setWillNotDraw(false) turns on onDraw for this ViewGroup.
        setFillViewport(true);
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    public void setIndicatorHeight(int indicatorHeight) {
        this.indicatorHeight = indicatorHeight;
        invalidate();
    }

    public void setUnderlineColor(int underlineColor) {
        this.underlineColor = underlineColor;
        invalidate();
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        invalidate();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // Replaces any page change listener already on the pager.
        pager.setOnPageChangeListener(this);
        tabsContainer.removeAllViews();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setTextColor(textColor);
            tab.setGravity(Gravity.CENTER);
            // Padding is in raw pixels, not scaled by density.
            tab.setPadding(24, 0, 24, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PagerSlidingTabStrip.this.pager.setCurrentItem(position);
                }
            });
            // Expanded tabs share the width equally by weight 1; otherwise each tab wraps its
            // text.
            tabsContainer.addView(tab, shouldExpand ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tabsContainer.getChildCount() == 0)
            return;
        int height = getHeight();
        paint.setColor(underlineColor);
        // A 2-pixel underline spans the whole container. Then 1-pixel dividers sit at each tab's
        // right edge, from a quarter to three quarters of the height, skipping the last tab.
        canvas.drawRect(0, height - 2, tabsContainer.getWidth(), height, paint);
        paint.setColor(dividerColor);
        for (int i = 0; i < tabsContainer.getChildCount() - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            canvas.drawRect(tab.getRight(), height / 4, tab.getRight() + 1, height * 3 / 4, paint);
        }
        // 指示器在当前标签和下一个标签之间按滑动比例移动
        View currentTab = tabsContainer.getChildAt(currentPosition);
        float left = currentTab.getLeft(), right = currentTab.getRight();
        if (currentPosition < tabsContainer.getChildCount() - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            // Offset 0.5 between a tab at 0–100 and one at 100–250 gives an indicator from 50 to
            // 175. The last tab has no neighbour and keeps its own bounds.
            left += (nextTab.getLeft() - left) * currentPositionOffset;
            right += (nextTab.getRight() - right) * currentPositionOffset;
        }
        paint.setColor(indicatorColor);
        canvas.drawRect(left, height - indicatorHeight, right, height, paint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentPosition = position;
        currentPositionOffset = positionOffset;
        // Scrolls so the current page's tab sits at the left edge, then redraws for the new
        // offset.
        smoothScrollTo(tabsContainer.getChildAt(position).getLeft(), 0);
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
