/*
 * Custom view that draws maxCount dots in a centred row. The dot at current modulo maxCount is
 * painted white and the rest grey. Each setter stores its value and invalidates; the radius is 3
 * dp, and both the height and the dot spacing are four radii.
 */
package com.rm.bus100.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 一排圆点，当前页的点高亮；current 可以是循环列表里的任意位置，取 current % maxCount
 */
public class DotIndiactor extends View {
    private int maxCount;
    private int current;
    private float radius;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DotIndiactor(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 3 * getResources().getDisplayMetrics().density;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        invalidate();
    }

    public void setCurrent(int current) {
        this.current = current;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (radius * 4), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float gap = radius * 4;
        // Centres the row. Width 300 px with radius 6 gives a gap of 24, and for 5 dots the first
        // centre lands at (300 − 96) / 2 = 102.
        float x = (getWidth() - gap * (maxCount - 1)) / 2;
        for (int i = 0; i < maxCount; i++) {
            // With maxCount 0 the loop body never runs, so the modulo cannot divide by zero. With
            // 5 dots, current 7 lights dot 2.
            paint.setColor(i == current % maxCount ? Color.WHITE : Color.GRAY);
            canvas.drawCircle(x + gap * i, getHeight() / 2f, radius, paint);
        }
    }
}
