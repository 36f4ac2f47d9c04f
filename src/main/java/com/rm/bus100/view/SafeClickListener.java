/*
 * Base click listener that passes a click to onSafeClick only when more than 1000 ms have passed
 * since the last accepted click; rejected clicks do not reset the timer and show a toast only when
 * debug logging is on.
 */
package com.rm.bus100.view;

import android.view.View;

import com.rm.bus100.utils.LogUtils2;
import com.rm.bus100.utils.ToastUtils;

import java.util.Calendar;

public abstract class SafeClickListener implements View.OnClickListener {
    final int clickInterval = 1000;
    private long lastClickTime = 0;

    protected abstract void onSafeClick(View view);

    @Override
    public void onClick(View v) {
        long now = Calendar.getInstance().getTimeInMillis();
        // E.g. after a click accepted at 5000 ms, a click at 5800 or 6000 is dropped and one at
        // 6001 is accepted.
        if (now - this.lastClickTime > 1000) {
            this.lastClickTime = now;
            onSafeClick(v);
        } else if (LogUtils2.debugEnabled) {
            ToastUtils.showToast(v.getContext(), "重复点击");
        }
    }
}
