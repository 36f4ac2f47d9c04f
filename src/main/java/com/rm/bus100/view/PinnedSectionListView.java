/*
 * ListView that draws a copy of the current section header over its top edge. The list registers
 * itself as its own scroll listener and keeps any caller's listener to forward to. On each scroll
 * it finds the nearest header at or above the first visible row, binds and lays it out, and works
 * out how far the next header pushes it up. dispatchDraw then paints it over the children.
 */
package com.rm.bus100.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 分组头悬停在顶部的列表：adapter 通过 PinnedItemTypeProvider 说明哪种 viewType 是分组头
 */
public class PinnedSectionListView extends ListView implements AbsListView.OnScrollListener {

    public interface PinnedItemTypeProvider {
        boolean isPinnedViewType(int viewType);
    }

    private OnScrollListener scrollListener;
    private View pinnedView;
    private int pinnedOffset;

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Calls super because the override below only stores the caller's listener.
        super.setOnScrollListener(this);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null)
            scrollListener.onScrollStateChanged(view, scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null)
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        ListAdapter adapter = getAdapter();
        int section = firstVisibleItem;
        while (section >= 0 && !isPinned(adapter, section))
            section--;
        if (visibleItemCount == 0 || section < 0) {
            pinnedView = null;
            return;
        }
        // 当前分组的头，数据变了也重新绑定
        pinnedView = adapter.getView(section, pinnedView, this);
        pinnedView.measure(MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        pinnedView.layout(0, 0, pinnedView.getMeasuredWidth(), pinnedView.getMeasuredHeight());
        // 下一个分组头把悬停的头顶上去
        pinnedOffset = 0;
        for (int i = 1; i < visibleItemCount; i++) {
            if (isPinned(adapter, firstVisibleItem + i)) {
                // With header height 40 and the next header's row top 30 below the padding, the
                // offset is -10, lifting the pinned copy by 10 px. A next header 40 px or more
                // down leaves the offset at 0.
                pinnedOffset = Math.min(0, getChildAt(i).getTop() - getPaddingTop() - pinnedView.getHeight());
                break;
            }
        }
        invalidate();
    }

    private boolean isPinned(ListAdapter adapter, int position) {
        // The provider is looked up on the wrapped adapter, but the position and view type come
        // from the outer adapter, which counts header views.
        ListAdapter provider = adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
        return provider instanceof PinnedItemTypeProvider && position < adapter.getCount()
                && ((PinnedItemTypeProvider) provider).isPinnedViewType(adapter.getItemViewType(position));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children so it covers them. It is never added as a child, so touches go
        // to the row beneath.
        super.dispatchDraw(canvas);
        if (pinnedView != null) {
            canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop() + pinnedOffset);
            pinnedView.draw(canvas);
            canvas.restore();
        }
    }
}
