/*
 * Builds an update prompt through the static create factory. The factory fills in the release
 * notes and the new version, wires the cancel and confirm buttons to the two caller listeners and
 * sizes the content to 85% of the screen width. The static instance is replaced on each create
 * call and cleared on cancel or dismiss.
 */
package com.rm.bus100.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ecx.bus.R;
import com.rm.bus100.utils.StringUtils;

public class UpdatePromptDialog extends Dialog {
    private static UpdatePromptDialog instance;

    public UpdatePromptDialog(Context context, int theme) {
        super(context, theme);
    }

    public static UpdatePromptDialog create(Context context, View.OnClickListener listener1,
                                            View.OnClickListener listener2, String text, String vercode) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.update_prompt_dialog, null);
        Button btnCancle = (Button) view.findViewById(R.id.btn_cancel);
        Button btnConfirm = (Button) view.findViewById(R.id.btn_confirm);
        btnCancle.setOnClickListener(listener1);
        btnConfirm.setOnClickListener(listener2);
        TextView tvText = (TextView) view.findViewById(R.id.update_content);
        TextView tvVercode = (TextView) view.findViewById(R.id.tv_version);
        // Empty notes show the placeholder (无). vercode is concatenated as it is, so a null value
        // appears as the text null.
        tvText.setText(StringUtils.isEmpty(text) ? "(无)" : text);
        tvVercode.setText("最新版本：" + vercode);
        int heightPixels = context.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
        // This is 85% of the screen width, truncated to an int: 720 px gives 612.
        int width = (int) (heightPixels * 0.85F);
        instance = new UpdatePromptDialog(context, R.style.dialogHint_noround);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        instance.addContentView(view, params);
        // The back key does not close the prompt, so it closes only through code such as the
        // button listeners.
        instance.setCancelable(false);
        Window dialogWindow = instance.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        return instance;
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
