/*
 * Subclass that takes an ExpresswayChangeListener and wraps it in the parent's OnChangeListener,
 * so callbacks carry this subclass type.
 */
package com.rm.bus100.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * FilterPanel 用的"高速"开关，回调 ExpresswayChangeListener
 */
public class ExpresswaySwitchButton2 extends ExpresswaySwitchButton {

    public interface ExpresswayChangeListener {
        void onChanged(ExpresswaySwitchButton2 view, boolean isOpen);
    }

    public ExpresswaySwitchButton2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnChangeListener(final ExpresswayChangeListener listener) {
        // Overload resolution picks the parent's OnChangeListener setter; each call replaces the
        // previous wrapper.
        setOnChangeListener(new OnChangeListener() {
            @Override
            public void onChange(ExpresswaySwitchButton sb, boolean state) {
                listener.onChanged(ExpresswaySwitchButton2.this, state);
            }
        });
    }
}
