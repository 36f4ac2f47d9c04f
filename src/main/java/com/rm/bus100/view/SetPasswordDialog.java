/*
 * Shows the mobile number and two password fields in a dialog 7/8 of the screen wide, e.g. 945 px
 * on a 1080 px screen. The confirm button needs at least six characters and two matching entries.
 * Otherwise it shows a toast and leaves the dialog open. On success it dismisses and hands the
 * password to the listener, which must be set before that click. The close icon cancels without
 * calling the listener.
 */
package com.rm.bus100.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ecx.bus.R;
import com.rm.bus100.listener.CodeInputListener;
import com.rm.bus100.utils.ToastUtils;

/**
 * 动态登录后设置密码的dialog：两次输入一致后把密码交给 CodeInputListener.onPasswordSet，由调用方提交
 */
public class SetPasswordDialog extends Dialog implements View.OnClickListener {
    private View closeIcon;
    private EditText passwordInput, confirmInput;
    private CodeInputListener codeInputListener;

    public SetPasswordDialog(Context context, String mobile) {
        super(context, R.style.dialogHint);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_set_password, null);
        setContentView(contentView);
        getWindow().setLayout(context.getResources().getDisplayMetrics().widthPixels * 7 / 8, WindowManager.LayoutParams.WRAP_CONTENT);
        ((TextView) contentView.findViewById(R.id.tv_setpwd__phone)).setText(mobile);
        closeIcon = contentView.findViewById(R.id.iv_close);
        passwordInput = (EditText) contentView.findViewById(R.id.edt_set_pwd1);
        confirmInput = (EditText) contentView.findViewById(R.id.edt_set_pwd2);
        closeIcon.setOnClickListener(this);
        contentView.findViewById(R.id.btn_dynamic_login).setOnClickListener(this);
    }

    public void setCodeInputListener(CodeInputListener listener) {
        codeInputListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Any click that is not on the close icon counts as confirm, since the confirm button is
        // the only other view wired to this listener.
        if (v == closeIcon) {
            cancel();
            return;
        }
        String password = passwordInput.getText().toString();
        if (password.length() < 6) {
            ToastUtils.showToast(getContext(), "密码至少6位");
        } else if (!password.equals(confirmInput.getText().toString())) {
            ToastUtils.showToast(getContext(), "两次输入密码不一致，请重新填写");
        } else {
            // dismiss, not cancel, so any cancel listener only hears the close icon.
            dismiss();
            codeInputListener.onPasswordSet(password);
        }
    }
}
