/*
 * ScrollView that forwards every scroll position change to one optional ScrollListener, passing
 * itself with the new and old offsets.
 */
package com.rm.bus100.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 会把滚动位置告诉 ScrollListener 的 ScrollView（首页据此改变标题栏透明度）
 */
public class BusScrollView extends ScrollView {

    public interface ScrollListener {
        void onScrollChanged(BusScrollView scrollView, int x, int y, int oldx, int oldy);
    }

    private ScrollListener scrollListener;

    public BusScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        // Runs after the superclass call, so the listener sees the updated scroll state. With no
        // listener set, the view just scrolls.
        if (scrollListener != null)
            scrollListener.onScrollChanged(this, x, y, oldx, oldy);
    }
}
