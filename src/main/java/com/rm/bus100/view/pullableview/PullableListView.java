/*
 * Reports whether the list sits at either end. It is at the top when it is empty or the first
 * item's top reaches the top padding. It is at the bottom when the last item is visible and its
 * bottom lies inside the bottom padding. An empty list allows pulling down but never pulling up.
 */
package com.rm.bus100.view.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * PullToRefreshLayout 里的列表：告诉布局现在能不能下拉刷新、上拉加载
 */
public class PullableListView extends ListView {

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 滑到顶部时可以下拉
    public boolean canPullDown() {
        return getChildCount() == 0 || (getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= getPaddingTop());
    }

    // 滑到底部时可以上拉
    public boolean canPullUp() {
        return getChildCount() > 0 && getLastVisiblePosition() == getCount() - 1
                && getChildAt(getChildCount() - 1).getBottom() <= getHeight() - getPaddingBottom();
    }
}
