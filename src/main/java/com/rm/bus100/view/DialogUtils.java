/*
 * Shows a confirm dialog by delegating to DialogFactory.showHintDialog and adapting its
 * ConfirmListener to the caller's OnConfirmListener.
 */
package com.rm.bus100.view;

import android.app.Dialog;
import android.content.Context;

import com.rm.bus100.utils.DialogCallbacks;
import com.rm.bus100.utils.DialogListeners;

/**
 * 确认对话框：用 DialogFactory 的提示框，点确定回调 OnConfirmListener
 */
public class DialogUtils {

    public static Dialog showConfirmDialog(Context context, String title, String message, final DialogListeners.OnConfirmListener listener) {
        return DialogFactory.showHintDialog(context, title, message, new DialogCallbacks.ConfirmListener() {
            @Override
            public void onConfirm() {
                // listener has no null check, so callers must pass one.
                listener.onConfirm();
            }
        });
    }
}
