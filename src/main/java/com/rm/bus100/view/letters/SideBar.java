/*
 * Draws a column of index strings, A–Z and "#" unless setIndexs replaces them, each centred in an
 * equal slice of the height. A touch maps its y to a slice and paints that slice red. The listener
 * is told once each time the finger enters a new slice. Lifting or cancelling the touch clears the
 * highlight without a callback.
 */
package com.rm.bus100.view.letters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市列表右侧的字母索引条：按住或滑过某个索引时回调 OnTouchingLetterChangedListener
 */
public class SideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private List<String> indexs = getDefaltIndex();
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    /**
     * -1 means no slice is highlighted.
     */
    private int choose = -1;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Twelve sp through scaledDensity, so the letters follow the user's font size.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    // A-Z 和 #
    public List<String> getDefaltIndex() {
        List<String> letters = new ArrayList<String>();
        for (char c = 'A'; c <= 'Z'; c++)
            letters.add(String.valueOf(c));
        letters.add("#");
        return letters;
    }

    public void setIndexs(List<String> indexs) {
        this.indexs = indexs;
        invalidate();
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        onTouchingLetterChangedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = getHeight() * 1f / indexs.size();
        for (int i = 0; i < indexs.size(); i++) {
            paint.setColor(i == choose ? Color.RED : Color.GRAY);
            // Centres the baseline in its slice; ascent is negative, e.g. slice 40, ascent -11,
            // descent 3 gives 40*i + 24.
            canvas.drawText(indexs.get(i), getWidth() / 2f, itemHeight * i + (itemHeight - paint.ascent() - paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Scales y to a slice, e.g. height 540 and 27 indexes: y 110 gives 5.5, truncated to 5,
        // which is "F".
        int index = (int) (event.getY() / getHeight() * indexs.size());
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            choose = -1;
        } else if (index != choose && index >= 0 && index < indexs.size()) {
            choose = index;
            if (onTouchingLetterChangedListener != null)
                onTouchingLetterChangedListener.onTouchingLetterChanged(indexs.get(index));
        }
        invalidate();
        // Returning true keeps the move and up events coming after the down.
        return true;
    }
}
