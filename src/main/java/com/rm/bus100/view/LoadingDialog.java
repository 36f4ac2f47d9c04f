/*
 * Builds a progress dialog from dialog_progress with no background dimming, centred, and keeps it
 * in one static instance. The static show only builds and configures the dialog, so the caller
 * must still call show() on the result. Each call replaces the stored instance, and setMessage and
 * withMessage act on that instance rather than on the receiver.
 */
package com.rm.bus100.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.ecx.bus.R;

/**
 * loading dialog, based on dialog_progress.xml
 *
 */
public class LoadingDialog extends Dialog {

    private static LoadingDialog instance;
    private static ImageView messageView;
    private static RotateAnimation spinAnimation;

    public LoadingDialog(Context context) {
        super(context);
    }

    public LoadingDialog(Context context, int style) {
        super(context, style);
    }

    public static LoadingDialog show(Context context, boolean cancel) {
        instance = new LoadingDialog(context,R.style.CustomProgressDialog);
        // A cancel argument of true makes the dialog not cancelable, and false makes it
        // cancelable.
        instance.setCancelable(!cancel);
        instance.setContentView(R.layout.dialog_progress);
        WindowManager.LayoutParams lp = instance.getWindow().getAttributes();
        lp.dimAmount = 0.0f;
        lp.gravity = Gravity.CENTER;
        instance.getWindow().setAttributes(lp);
        return instance;
    }

    // focus changes are deliberately ignored
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    public LoadingDialog withMessage(final String msg) {
        return instance;
    }

    public LoadingDialog setMessage(final String msg) {
        TextView tv = (TextView)instance.findViewById(R.id.id_tv_loadingmsg);
        tv.setVisibility(View.VISIBLE);
        if(tv != null) {
            tv.setText(msg);
        }

        return instance;
    }

}
