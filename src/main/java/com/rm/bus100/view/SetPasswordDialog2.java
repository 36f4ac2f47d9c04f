/*
 * Lets the user set a new password for the stored phone number. The constructor registers on
 * EventBus, builds the view and shows the dialog at once. Submit sends a modify-password request,
 * and its response arrives in onEventMainThread. The caller's BooleanCallback gets TRUE on success
 * or FALSE when the dialog closes any other way. resultDelivered stops onStop from adding a second
 * result after onClick or the success path has already reported.
 */
package com.rm.bus100.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ecx.bus.R;
import com.rm.bus100.app.AppPreferences;
import com.rm.bus100.entity.request.LoginRequestBean;
import com.rm.bus100.entity.request.ModifyPwdRequestBean;
import com.rm.bus100.entity.request.VerifyCodeRequestBean;
import com.rm.bus100.entity.response.FastRegResponseBean;
import com.rm.bus100.entity.response.LoginResponseBean;
import com.rm.bus100.entity.response.VerifyCodeResponseBean;
import com.rm.bus100.utils.ApiUrls;
import com.rm.bus100.utils.ScreenUtils;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.ToastUtils;
import com.rm.bus100.utils.request.HttpRequestTask;
import com.rm.bus100.utils.request.RequestManager;

import com.rm.bus100.listener.BooleanCallback;
import de.greenrobot.event.EventBus;

/**
 * 设置动态密码dialog
 */
@SuppressLint("NewApi")
public class SetPasswordDialog2 extends Dialog implements View.OnClickListener {
    private Context context;

    /**
     * showLoading creates this lazily and dismissLoading sets it back to null, so each load after
     * a dismissal gets a fresh LoadingDialog.
     */
    private LoadingDialog loadingDialog = null;

    private ImageView closeIcon;

    private String phone, verifyCode;

    private TextView phoneText;

    private EditText passwordInput, confirmInput;

    private Button submitButton;

    private BooleanCallback callback;

    /**
     * Set just before a result is sent from onClick or onEventMainThread, so the onStop that
     * follows the closing call sends nothing more.
     */
    private boolean resultDelivered = false;

    public SetPasswordDialog2(Context ctx, BooleanCallback callback) {
        super(ctx, R.style.dialogHint);
        this.callback = callback;
        // Registration here and unregistration in onStop keep the dialog subscribed from
        // construction until it stops.
        EventBus.getDefault().register(this);
        this.context = ctx;
        initView();
    }

    private boolean validateInput(String phone, String verify) {
        if (StringUtils.isEmpty(phone)) {
            ToastUtils.showToastRes(context, R.string.bad_phone);
            return false;
        }
        if (!StringUtils.isMobile(phone)) {
            ToastUtils.showToastRes(context, R.string.wrong_phone);
            return false;
        }
        if (StringUtils.isEmpty(verify.trim())) {
            ToastUtils.showToastRes(context, R.string.null_verify);
            return false;
        }
        return true;
    }

    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    private void initView() {
        setCancelable(false);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_set_password, null);
        setContentView(contentView);

        phoneText = (TextView) contentView.findViewById(R.id.tv_setpwd__phone);
        // This phone text is also the source of the old password in modifyPassword, so it must
        // have at least six characters.
        phoneText.setText(AppPreferences.getInstance().getUserPhone());
        closeIcon = (ImageView) contentView.findViewById(R.id.iv_close);
        submitButton = (Button) contentView.findViewById(R.id.btn_dynamic_login);

        passwordInput = (EditText) contentView.findViewById(R.id.edt_set_pwd1);
        confirmInput = (EditText) contentView.findViewById(R.id.edt_set_pwd2);

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Submit is enabled only when both fields hold at least six characters (length
                // above 5). For example, lengths 6 and 8 enable it, while 5 and 8 disable it. Both
                // watchers run the same test because a change in either field can flip the result.
                // onClick checks later that the two values match.
                if (passwordInput.getText().length() > 5 && confirmInput.getText().length() > 5) {
                    submitButton.setEnabled(true);
                    submitButton.setBackground(context.getResources().getDrawable(R.drawable.btn_red_bg));
                } else {
                    submitButton.setEnabled(false);
                    submitButton.setBackground(context.getResources().getDrawable(R.drawable.btn_grey_off_bg));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        confirmInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (passwordInput.getText().length() > 5 && confirmInput.getText().length() > 5) {
                    submitButton.setEnabled(true);
                    submitButton.setBackground(context.getResources().getDrawable(R.drawable.btn_red_bg));
                } else {
                    submitButton.setEnabled(false);
                    submitButton.setBackground(context.getResources().getDrawable(R.drawable.btn_grey_off_bg));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        submitButton.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // The width is seven eighths of the screen width, multiplied before dividing to keep
        // integer precision: 1080 px gives 945.
        wl.width = ScreenUtils.getScreenWidth(context) * 7 / 8;
        window.setAttributes(wl);
        window.setWindowAnimations(R.style.dialogAnim);
        window.setAttributes(wl);
        setCanceledOnTouchOutside(true);
        // The dialog shows itself during construction, so callers need not call show().
        show();
    }

    private void checkPhone() {
        phone = phoneText.getText().toString();
        verifyCode = passwordInput.getText().toString();
        if (StringUtils.isEmpty(phone)) {
            ToastUtils.showToastRes(context, R.string.bad_phone);
            return;
        }
        if (!StringUtils.isMobile(phone)) {
            ToastUtils.showToastRes(context, R.string.wrong_phone);
            return;
        }
        requestVerifyCode();
    }

    private void login(String password) {
        showLoading("登录中");
        LoginRequestBean bean = new LoginRequestBean();
        bean.loginName = phone;
        bean.verifyCode = verifyCode;
        bean.password = password;
        RequestManager.getInstance().sendRequest(HttpRequestTask.METHOD_POST, ApiUrls.getLoginUrl(), bean,
                LoginResponseBean.class, this);
    }

    private void requestVerifyCode() {
        VerifyCodeRequestBean bean = new VerifyCodeRequestBean();
        bean.mobile = phone;
        bean.type = "1";
        RequestManager.getInstance().sendRequest(HttpRequestTask.METHOD_POST, ApiUrls.getSendSmsUrl(), bean,
                VerifyCodeResponseBean.class, this);
    }

    private void modifyPassword(String oldPassword, String newPassword) {
        showLoading(context.getString(R.string.data_loading));

        ModifyPwdRequestBean bean = new ModifyPwdRequestBean();
        // The old password is the last six characters of the phone text followed by a fixed
        // suffix: for 12345678901 that is 678901 plus the suffix. Text shorter than six characters
        // makes substring throw StringIndexOutOfBoundsException.
        bean.oldPassword = oldPassword.substring(oldPassword.length() - 6, oldPassword.length()) + "@84100";
        bean.newPassword = newPassword;
        bean.mId = AppPreferences.getInstance().getMemberId();
        RequestManager.getInstance().sendRequest(HttpRequestTask.METHOD_POST, ApiUrls.getModifyPasswordUrl(), bean,
                FastRegResponseBean.class, this);
    }

    private void showLoading(String msg) {
        // An open loading dialog is reused and only its message changes, so repeated submits do
        // not stack dialogs.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.show(context, false);
        }
        loadingDialog.setTitle("");
        loadingDialog.setMessage(msg);
        loadingDialog.show();
    }

    @Override
    public void onClick(View v) {
        if (v == submitButton) {
            // The two entries must match exactly, including case and spaces, before any request is
            // sent.
            if (!passwordInput.getText().toString().equals(confirmInput.getText().toString())) {
                ToastUtils.showToast(getContext(), "两次输入密码不一致，请重新填写");
                return;
            }
            modifyPassword(phoneText.getText().toString(), passwordInput.getText().toString());
            return;
        }
        if (v == closeIcon) {
            // The flag is set before cancel because cancel leads to onStop, which would otherwise
            // send its own FALSE and give the callback two results.
            resultDelivered = true;
            cancel();
            callback.onResult(Boolean.FALSE);
            return;
        }
    }

    /**
     * EventBus calls this on the main thread for each posted FastRegResponseBean. Only responses
     * whose currentClass is this dialog class are handled; the rest are ignored. On failure the
     * dialog stays open and shows the server's error, so the user can submit again.
     */
    public void onEventMainThread(FastRegResponseBean bean) {
        if (bean != null) {
            Class<?> cls = bean.currentClass;
            if (SetPasswordDialog2.class == cls) {
                dismissLoading();
                if (bean.isSucess()) {
                    // The result is delivered before dismiss, so the onStop that dismiss triggers
                    // sees the flag and sends nothing.
                    resultDelivered = true;
                    callback.onResult(Boolean.TRUE);
                    dismiss();
                    return;
                }
                if (!StringUtils.isEmpty(bean.error)) {
                    ToastUtils.showToast(context, bean.error);
                }
            }
        }
    }


    @Override
    protected void onStop() {
        // Runs on every dismissal, including cancel and a touch outside the dialog. Any close that
        // has not already reported sends FALSE here.
        EventBus.getDefault().unregister(this);
        if (!resultDelivered) {
            callback.onResult(Boolean.FALSE);
        }
    }
}
