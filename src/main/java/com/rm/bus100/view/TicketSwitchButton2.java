/*
 * Wraps the parent switch's change callback so the listener receives this subclass and the new
 * state. The two-argument constructor serves XML inflation.
 */
package com.rm.bus100.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * FilterPanel 用的"只看有票"开关，回调 TicketChangeListener
 */
public class TicketSwitchButton2 extends TicketSwitchButton {

    public interface TicketChangeListener {
        void onChanged(TicketSwitchButton2 view, boolean isOpen);
    }

    public TicketSwitchButton2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnChangeListener(final TicketChangeListener listener) {
        setOnChangeListener(new OnChangeListener() {
            @Override
            public void onChange(TicketSwitchButton sb, boolean state) {
                // Passes the outer instance rather than sb, so the listener gets the
                // TicketSwitchButton2 type.
                listener.onChanged(TicketSwitchButton2.this, state);
            }
        });
    }
}
