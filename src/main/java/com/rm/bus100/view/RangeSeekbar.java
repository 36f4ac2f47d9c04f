/*
 * Draws a horizontal track with evenly spaced stops, one per label, and two round cursors joined
 * by a red segment. On each touch the x position is rounded to the nearest stop. The down event
 * picks which cursor to drag, and that choice holds until the next down. The dragged cursor moves
 * with left kept at or before right, and the listener hears only real index changes. Call
 * setTextMarks before the user can touch the bar, because it sets the stops and puts the right
 * cursor on the last one.
 */
package com.rm.bus100.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 双游标的刻度条（抢票的时间段）：游标停在刻度上，左游标不超过右游标，移动后回调 OnCursorChangeListener
 */
public class RangeSeekbar extends View {

    public interface OnCursorChangeListener {
        void onLeftChanged(int index, String label);

        void onRightChanged(int index, String label);
    }

    private String[] textMarks = new String[0];
    private int leftIndex, rightIndex;
    private boolean movingLeft;
    private float radius;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnCursorChangeListener onCursorChangeListener;

    public RangeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Ten dp in pixels; the same radius also insets both ends of the track so the cursors at
        // the ends are not clipped.
        radius = 10 * getResources().getDisplayMetrics().density;
    }

    public void setTextMarks(String... textMarks) {
        this.textMarks = textMarks;
        rightIndex = textMarks.length - 1;
        invalidate();
    }

    public void setLeftSelection(int index) {
        leftIndex = index;
        invalidate();
    }

    public void setRightSelection(int index) {
        rightIndex = index;
        invalidate();
    }

    public void setOnCursorChangeListener(OnCursorChangeListener listener) {
        onCursorChangeListener = listener;
    }

    private float xOf(int index) {
        // Spreads the stops evenly between radius and width minus radius, e.g. width 220, radius
        // 10, 5 labels: step 200/4 = 50, so index 2 sits at 110; Math.max(1, …) keeps a single
        // label from dividing by zero and puts it at the left end.
        return radius + (getWidth() - 2 * radius) * index / Math.max(1, textMarks.length - 1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height wraps to three radii so the cursor circles fit with some room.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (radius * 3), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setStrokeWidth(radius / 3);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(xOf(0), y, xOf(textMarks.length - 1), y, paint);
        paint.setColor(Color.RED);
        canvas.drawLine(xOf(leftIndex), y, xOf(rightIndex), y, paint);
        canvas.drawCircle(xOf(leftIndex), y, radius, paint);
        canvas.drawCircle(xOf(rightIndex), y, radius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        // Inverse of xOf, rounded to the nearest stop, e.g. width 220, radius 10, 5 labels, x 87:
        // 77/200*4 = 1.54, which rounds to 2; the next line clamps touches past either end.
        int index = Math.round((x - radius) / (getWidth() - 2 * radius) * (textMarks.length - 1));
        index = Math.max(0, Math.min(textMarks.length - 1, index));
        // Picks the nearer cursor on the down event. When both sit on one stop the distances tie,
        // so a touch left of them drags the left cursor and any other drags the right.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            movingLeft = Math.abs(x - xOf(leftIndex)) < Math.abs(x - xOf(rightIndex)) || (leftIndex == rightIndex && index < leftIndex);
        // The left cursor is capped at the right one, and the listener fires only when the index
        // really changes, so moves within one stop stay quiet.
        if (movingLeft && Math.min(index, rightIndex) != leftIndex) {
            leftIndex = Math.min(index, rightIndex);
            onCursorChangeListener.onLeftChanged(leftIndex, textMarks[leftIndex]);
        } else if (!movingLeft && Math.max(index, leftIndex) != rightIndex) {
            rightIndex = Math.max(index, leftIndex);
            onCursorChangeListener.onRightChanged(rightIndex, textMarks[rightIndex]);
        }
        invalidate();
        return true;
    }
}
