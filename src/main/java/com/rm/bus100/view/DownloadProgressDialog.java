/*
 * Builds a download progress dialog through the static create factory. The factory inflates the
 * layout, wires the cancel button to the caller's listener and sizes the content to 85% of the
 * screen width. The progress bar is kept in a static field, so setProgress updates the bar from
 * the latest create call. cancel and dismiss clear the static instance reference.
 */
package com.rm.bus100.view;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.ecx.bus.R;

public class DownloadProgressDialog extends Dialog {
    private static DownloadProgressDialog instance;
    private static ProgressBar progressBar;

    public DownloadProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    public static DownloadProgressDialog create(Context context, View.OnClickListener listener) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.update_download_dialog, null);
        progressBar = (ProgressBar) view.findViewById(R.id.progressbar_updown);
        Button btnCancle = (Button) view.findViewById(R.id.btn_cancel);
        // With the maximum at 100, progress values act as percentages: setProgress(42) fills 42%
        // of the bar.
        progressBar.setMax(100);
        btnCancle.setOnClickListener(listener);
        DisplayMetrics dm = new DisplayMetrics();
        int heightPixels = context.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
        // The width is 85% of the screen width, truncated to an int: 1080 px gives 918.
        int width = (int) (heightPixels * 0.85F);
        instance = new DownloadProgressDialog(context, R.style.dialogHint_noround);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        instance.addContentView(view, params);
        // The back key does not close it, so it stays open until the caller's listener or other
        // code dismisses it.
        instance.setCancelable(false);
        Window dialogWindow = instance.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        return instance;
    }

    public void setProgress(int pro) {
        progressBar.setProgress(pro);
    }

    @Override
    public void cancel() {
        super.cancel();
        instance = null;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        instance = null;
    }
}
