/*
 * A full-width, focusable popup that inflates pop_left_layout, accepts outside touches and plays
 * the left_pop_anim animation. Every touch on its content is consumed, and a release above the top
 * of pop_layout dismisses it.
 */
package com.rm.bus100.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.ecx.bus.R;

public class LeftPopupWindow extends PopupWindow {
    private Context context;
    private View contentView;

    public LeftPopupWindow(Context context) {
        this.contentView = LayoutInflater.from(context).inflate(R.layout.pop_left_layout, null);
        setOutsideTouchable(true);
        this.contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = LeftPopupWindow.this.contentView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                // Action 1 is ACTION_UP; e.g. with pop_layout starting at y 300, releasing at y
                // 120 closes the popup.
                if (event.getAction() == 1 && y < height) {
                    LeftPopupWindow.this.dismiss();
                }
                return true;
            }
        });
        setContentView(this.contentView);
        // -2 is WRAP_CONTENT and -1 is MATCH_PARENT.
        setHeight(-2);
        setWidth(-1);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(-1342177280));
        setAnimationStyle(R.style.left_pop_anim);
    }
}
