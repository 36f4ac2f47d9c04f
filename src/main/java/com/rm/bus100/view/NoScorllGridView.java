/*
 * GridView that measures its height with AT_MOST and Integer.MAX_VALUE >> 2, the largest size left
 * once MeasureSpec keeps its top two bits for the mode. As a result it takes the full height of
 * all rows instead of scrolling.
 */
package com.rm.bus100.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滚动的GridView：放在ScrollView或列表头里时展开全部行
 */
public class NoScorllGridView extends GridView {

    public NoScorllGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
