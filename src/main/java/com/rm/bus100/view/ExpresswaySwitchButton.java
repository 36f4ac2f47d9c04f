/*
 * CheckBox that loads its checked state from AppPreferences each time it is attached and reports
 * user toggles to one OnChangeListener.
 */
package com.rm.bus100.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.rm.bus100.app.AppPreferences;

/**
 * 筛选里"高速"的开关：显示时取 AppPreferences 里的设置，点一下切换并回调 OnChangeListener
 */
public class ExpresswaySwitchButton extends CheckBox {

    public interface OnChangeListener {
        void onChange(ExpresswaySwitchButton sb, boolean state);
    }

    private OnChangeListener onChangeListener;

    public ExpresswaySwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs on every attach, overwriting any earlier reset or tap.
        setChecked(AppPreferences.getInstance().isExpressway());
    }

    public void setOnChangeListener(OnChangeListener listener) {
        onChangeListener = listener;
    }

    // 恢复默认：打开
    public void reset() {
        setChecked(true);
    }

    @Override
    public void toggle() {
        super.toggle();
        // Taps reach here through toggle, but setChecked from reset or attach does not, so only
        // user toggles notify. A listener must be set before the first tap.
        onChangeListener.onChange(this, isChecked());
    }
}
