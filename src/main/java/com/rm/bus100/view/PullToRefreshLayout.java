/*
 * Layout that wraps a PullableListView with hint text views above and below it, turning vertical
 * drags into pull-down refresh and pull-up load-more. dispatchTouchEvent tracks the pull
 * distances, and onLayout shifts the list and the hints by them. Releasing past the hint height
 * starts a refresh or load and calls OnRefreshListener, which must be set by then. The refreshing
 * and loading flags hold the pull at the hint height until refreshFinish or loadMoreFinish resets
 * it after 500 ms.
 */
package com.rm.bus100.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rm.bus100.view.pullableview.PullableListView;

/**
 * 下拉刷新、上拉加载更多的布局，内容是布局文件里的 PullableListView，头尾的提示由这里加上。
 * 刷新、加载完成后调用 refreshFinish / loadMoreFinish：0 成功，2 失败，1 没有更多数据
 */
public class PullToRefreshLayout extends RelativeLayout {
    /**
     * Any result other than SUCCEED or FAIL, such as 1, shows the no-more-data text.
     */
    public static final int SUCCEED = 0;
    public static final int FAIL = 2;

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    private OnRefreshListener onRefreshListener;
    private PullableListView contentView;
    private TextView headView, footView;
    private int hintHeight;
    private float lastY, pullDownY, pullUpY;
    private boolean refreshing, loading;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The hint height is 60 dp; pulling beyond it arms a refresh or load.
        hintHeight = (int) (60 * getResources().getDisplayMetrics().density);
        headView = createHintView();
        footView = createHintView();
    }

    private TextView createHintView() {
        TextView hintView = new TextView(getContext());
        hintView.setGravity(Gravity.CENTER);
        hintView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, hintHeight));
        return hintView;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            // If several PullableListView children exist, the last one found is kept.
            if (getChildAt(i) instanceof PullableListView)
                contentView = (PullableListView) getChildAt(i);
        }
        addView(headView);
        addView(footView);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Pull-down moves the list down and pull-up moves it up; the hints sit flush against its
        // shifted top and bottom.
        int offset = (int) (pullDownY - pullUpY);
        contentView.layout(contentView.getLeft(), contentView.getTop() + offset, contentView.getRight(), contentView.getBottom() + offset);
        headView.layout(0, contentView.getTop() - hintHeight, getWidth(), contentView.getTop());
        footView.layout(0, contentView.getBottom(), getWidth(), contentView.getBottom() + hintHeight);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // An 80 px finger move adds 40 px of pull.
                float dy = (ev.getY() - lastY) / 2; // 拉动的阻力
                lastY = ev.getY();
                // A pull already in progress continues even if the list could scroll, and dragging
                // back past zero clamps at 0. Pull-down is tried first.
                if (!refreshing && (pullDownY > 0 || (dy > 0 && contentView.canPullDown()))) {
                    pullDownY = Math.max(0, pullDownY + dy);
                    headView.setText(pullDownY > hintHeight ? "释放立即刷新" : "下拉刷新");
                } else if (!loading && (pullUpY > 0 || (dy < 0 && contentView.canPullUp()))) {
                    pullUpY = Math.max(0, pullUpY - dy);
                    footView.setText(pullUpY > hintHeight ? "释放立即加载" : "上拉加载更多");
                } else {
                    break;
                }
                requestLayout();
                // Moves that pull neither way break out above and reach the list unchanged.
                ev.setAction(MotionEvent.ACTION_CANCEL); // 拉动时列表不再滚动、点击
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Past the threshold, the pull snaps to exactly the hint height while the listener
                // runs. Otherwise any distance not held by an active refresh or load returns to 0.
                if (!refreshing && pullDownY > hintHeight) {
                    refreshing = true;
                    pullDownY = hintHeight;
                    headView.setText("正在刷新...");
                    onRefreshListener.onRefresh(this);
                } else if (!loading && pullUpY > hintHeight) {
                    loading = true;
                    pullUpY = hintHeight;
                    footView.setText("正在加载...");
                    onRefreshListener.onLoadMore(this);
                } else {
                    if (!refreshing)
                        pullDownY = 0;
                    if (!loading)
                        pullUpY = 0;
                }
                requestLayout();
                break;
        }
        // The possibly rewritten event still goes to the children. Returning true keeps every
        // later event of the gesture coming here.
        super.dispatchTouchEvent(ev);
        return true;
    }

    public void refreshFinish(int refreshResult) {
        headView.setText(refreshResult == SUCCEED ? "刷新成功" : refreshResult == FAIL ? "刷新失败" : "没有更多数据");
        // The result text stays visible for 500 ms before the pull resets and the list slides
        // back.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshing = false;
                pullDownY = 0;
                requestLayout();
            }
        }, 500);
    }

    public void loadMoreFinish(int refreshResult) {
        footView.setText(refreshResult == SUCCEED ? "加载成功" : refreshResult == FAIL ? "加载失败" : "没有更多数据");
        postDelayed(new Runnable() {
            @Override
            public void run() {
                loading = false;
                pullUpY = 0;
                requestLayout();
            }
        }, 500);
    }
}
