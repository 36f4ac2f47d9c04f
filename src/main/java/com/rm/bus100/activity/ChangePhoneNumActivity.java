/*
 * Lets the member replace the account's phone number by entering the login password, the new
 * number and an SMS code. Text watchers on the three fields recolor the send-code button, show or
 * hide the clear button and enable the finish button, caching the field text in mobile, pwd and
 * verifyCode. Tapping send starts a 90-second countdown and asks BusApiClient for a code. Tapping
 * finish validates the input and posts a ChangePhoneRequestBean through RequestManager. Results
 * come back as EventBus events handled on the main thread, so the activity registers in onCreate
 * and unregisters in onDestroy.
 */
package com.rm.bus100.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ecx.bus.R;
import com.rm.bus100.app.AppPreferences;
import com.rm.bus100.app.BusApiClient;
import com.rm.bus100.entity.request.ChangePhoneRequestBean;
import com.rm.bus100.entity.response.DeleteOrderResponseBean;
import com.rm.bus100.entity.response.RefundResponseBean;
import com.rm.bus100.utils.ApiUrls;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.ToastUtils;
import com.rm.bus100.utils.request.HttpRequestTask;
import com.rm.bus100.utils.request.RequestManager;

import de.greenrobot.event.EventBus;

@SuppressLint("NewApi")
public class ChangePhoneNumActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView;

    private LinearLayout backLayout;

    /**
     * Counts down 90 seconds in one-second ticks after a code is requested; it is created in
     * initViews and cancelled on a failure event and in onDestroy.
     */
    private ResendCountDownTimer resendTimer;

    private EditText pwdEdit;

    private EditText phoneEdit;

    private EditText codeEdit;

    private Button sendCodeButton;

    private Button finishButton;

    private ImageView eyesButton;

    private Button clearButton;

    /**
     * Tracks whether the password field currently shows plain text; each tap on eyesButton flips
     * it.
     */
    private boolean pwdVisible = false;

    /**
     * Latest phone, code and password snapshots, refreshed from the fields by the watchers and
     * again before submit; the success handler stores mobile and verifyCode into preferences.
     */
    private String mobile;

    private String verifyCode;

    private Boolean eyesFlag = false;

    private String pwd;

    @Override
    protected void readIntentData() {

    }

    @Override
    protected void setListeners() {
        backLayout.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        eyesButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        // The timer must exist before any click can reach sendVerifyCode, which holds because
        // onCreate calls initViews before setListeners.
        resendTimer = new ResendCountDownTimer(90000, 1000);
        // 标题设置
        backLayout = (LinearLayout) this.findViewById(R.id.ll_tab_back);
        titleView = (TextView) this.findViewById(R.id.tv_head_title);
        titleView.setText("修改手机号码");
        pwdEdit = (EditText) this.findViewById(R.id.edt_change_login_pwd);
        phoneEdit = (EditText) this.findViewById(R.id.edt_input_new_phone_num);
        codeEdit = (EditText) this.findViewById(R.id.edt_find_change_authcode);
        sendCodeButton = (Button) this.findViewById(R.id.btn_find_change_authcode);
        finishButton = (Button) this.findViewById(R.id.btn_change_finish);
        eyesButton = (ImageView) this.findViewById(R.id.btn_change_pwd_eyes);
        clearButton = (Button) this.findViewById(R.id.btn_change_phone_clear);

        // Password edits also recompute the send-code button color from the phone field; only its
        // background changes here, not its enabled state.
        pwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //输入的内容变化的监听

                if (phoneEdit.getText().length() > 4 && StringUtils.isMobile(phoneEdit.getText()
                        .toString())) {
                    sendCodeButton.setBackground(getResources().getDrawable(R.drawable
                            .btn_yellow_on_bg));
                } else {
                    sendCodeButton.setBackground(getResources().getDrawable(R.drawable
                            .btn_grey_off_bg));
                }
                mobile = phoneEdit.getText().toString();
                pwd = pwdEdit.getText().toString();
                verifyCode = codeEdit.getText().toString();
                updateButtonState();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //输入前的监听
            }

            @Override
            public void afterTextChanged(Editable s) {
                //输入后的监听
            }
        });

        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //输入的内容变化的监听
                clearButton.setVisibility(View.VISIBLE);
                // count is the number of characters just inserted, so any deletion hides the clear
                // button even if text remains, and the next insertion shows it again.
                if (count == 0) {
                    clearButton.setVisibility(View.INVISIBLE);
                }
                updateButtonState();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //输入前的监听
            }

            @Override
            public void afterTextChanged(Editable s) {
                //输入后的监听
            }
        });
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //输入的内容变化的监听
                clearButton.setVisibility(View.VISIBLE);
                // Same rule as in the code watcher: the clear button follows the last edit of
                // either field, though tapping it only empties the phone field.
                if (count == 0) {
                    clearButton.setVisibility(View.INVISIBLE);
                }
                // A phone entry longer than four characters that StringUtils.isMobile accepts
                // turns the send button yellow; anything else greys it.
                if (phoneEdit.getText().length() > 4 && StringUtils.isMobile(phoneEdit.getText()
                        .toString())) {
                    sendCodeButton.setBackground(getResources().getDrawable(R.drawable
                            .btn_yellow_on_bg));
                } else {
                    sendCodeButton.setBackground(getResources().getDrawable(R.drawable
                            .btn_grey_off_bg));
                }
                updateButtonState();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //输入前的监听
            }

            @Override
            public void afterTextChanged(Editable s) {
                //输入后的监听
            }
        });

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        if (v == backLayout) {
            finish();
        } else if (v == sendCodeButton) {
            sendVerifyCode();
        } else if (v == finishButton) {
            checkAndSubmit();
        } else if (v == eyesButton) {
            // Showing the password sets the visible-password variation, and the caret is put back
            // at the end of the text after the input type swap.
            if (pwdVisible == false) {
                pwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType
                        .TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                Editable etable = pwdEdit.getText();
                Selection.setSelection(etable, etable.length());
                eyesButton.setBackground(getResources().getDrawable(R.drawable.eyes_yes));
                pwdVisible = true;
            } else {
                pwdVisible = false;
                // Hiding restores input type 129, moves the caret to the end again and switches
                // the icon back.
                pwdEdit.setInputType(129);
                Editable etable = pwdEdit.getText();
                Selection.setSelection(etable, etable.length());
                eyesButton.setBackground(getResources().getDrawable(R.drawable.eyes_no));
            }
        } else if (v == clearButton) {
            phoneEdit.setText("");
        }
    }

    /**
     * Checks in a fixed order and toasts only the first problem: a blank or whitespace-only
     * password, a password under six characters (same message), an invalid phone, then an empty
     * code. msgid stays 0 only when every check passes; e.g. pwd "abc" fails the length check
     * before the phone is looked at.
     */
    private boolean checkInput(String phone, String authCode, String pwd) {
        int msgid = 0;

        if (StringUtils.isEmpty(pwd.trim())) {
            msgid = R.string.null_pwd;
        } else if (pwd.length() < 6) {
            msgid = R.string.null_pwd;
        } else if (!StringUtils.isMobile(phone)) {
            msgid = R.string.wrong_phone;
        } else if (StringUtils.isEmpty(authCode)) {
            msgid = R.string.null_verifycode;
        }

        if (msgid != 0) {
            ToastUtils.showToastRes(this, msgid);
            return false;
        }

        return true;
    }

    /**
     * Enables finish only when the phone is valid, the password has at least six characters and
     * the code has exactly six; e.g. a five-character code keeps it grey. This is stricter than
     * checkInput, which accepts any non-empty code.
     */
    private void updateButtonState() {
        mobile = phoneEdit.getText().toString();
        pwd = pwdEdit.getText().toString();
        verifyCode = codeEdit.getText().toString();

        if (StringUtils.isMobile(mobile) && pwd
                .length() > 5 && verifyCode.length() == 6) {
            finishButton.setEnabled(true);
            finishButton.setBackground(getResources().getDrawable(R.drawable.btn_red_bg));
        } else {
            finishButton.setEnabled(false);
            finishButton.setBackground(getResources().getDrawable(R.drawable.btn_grey_off_bg));
        }
    }

    /**
     * 校验手机号并获取验证码
     */
    private void sendVerifyCode() {
        mobile = phoneEdit.getText().toString();
        verifyCode = codeEdit.getText().toString();
        // An invalid number stops here, so neither the countdown nor the request starts.
        if (!StringUtils.isMobile(mobile)) {
            ToastUtils.showToastRes(this, R.string.wrong_phone);
            return;
        }
        // The countdown starts before the request is sent; if a failure event arrives,
        // onEventMainThread cancels it and restores the button.
        resendTimer.start();
        requestVerifyCode();
    }

    /**
     * Sends the cached field values plus the stored member id. The reply is parsed as
     * RefundResponseBean and delivered to the matching onEventMainThread, which dismisses the
     * loading dialog shown here.
     */
    private void submitPhoneChange() {
        showLoading("正在修改手机号...");

        ChangePhoneRequestBean requestBean = new ChangePhoneRequestBean();
        requestBean.mobile = mobile;
        requestBean.verifyCode = verifyCode;
        requestBean.pwd = pwd;
        requestBean.mId = AppPreferences.getInstance().getMemberId();

        RequestManager.getInstance().sendRequest(HttpRequestTask.METHOD_POST, ApiUrls
                .getModifyMobileUrl(), requestBean, RefundResponseBean.class, this);
    }

    /**
     * 发送验证码请求
     */
    private void requestVerifyCode() {
        BusApiClient.getInstance().sendVerifyCode(mobile, "3", this);
    }

    /**
     * 启动Activity
     */
    public static void start(Context ctx) {
        Intent intent = new Intent(ctx, ChangePhoneNumActivity.class);
        ctx.startActivity(intent);
    }

    /**
     * 重新获取倒计时
     */
    class ResendCountDownTimer extends CountDownTimer {
        public ResendCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            sendCodeButton.setEnabled(false);
            sendCodeButton.setBackground(getResources().getDrawable(R.drawable.btn_grey_off_bg));
            // Shows whole seconds left; e.g. 45500 ms remaining displays 45.
            sendCodeButton.setText(millisUntilFinished / 1000 + "秒后重发");
        }

        @Override
        public void onFinish() {
            // Re-enables the button once the 90 seconds run out.
            sendCodeButton.setText("重新获取");
            sendCodeButton.setEnabled(true);
            sendCodeButton.setBackground(getResources().getDrawable(R.drawable.btn_yellow_on_bg));
        }
    }

    private void checkAndSubmit() {
        // Re-reads the fields rather than relying on the cached values, so the values checked are
        // the ones submitted.
        mobile = phoneEdit.getText().toString();
        pwd = pwdEdit.getText().toString();
        verifyCode = codeEdit.getText().toString();

        if (checkInput(mobile, verifyCode, pwd)) {
            submitPhoneChange();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone);

        // Registration must come before any request so the response events are received; onDestroy
        // undoes it.
        EventBus.getDefault().register(this);

        // Views are bound before setListeners, which dereferences them.
        initViews();

        readIntentData();
        initData();
        setListeners();
        setTitle("修改手机号码");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick from touching the button after the activity is gone.
        resendTimer.cancel();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Handles replies of this type tagged for this activity. On failure, the countdown is cut
     * short and the send button restored so the user can retry at once, and the server error is
     * toasted if present. On success it only dismisses the loading dialog.
     */
    public void onEventMainThread(DeleteOrderResponseBean responseBean) {
        if (responseBean != null && ChangePhoneNumActivity.class == responseBean.currentClass) {
            dismissLoading();
            if (!responseBean.isSucess()) {
                resendTimer.cancel();
                sendCodeButton.setText("重新获取");
                sendCodeButton.setBackground(getResources().getDrawable(R.drawable
                        .btn_yellow_on_bg));
                sendCodeButton.setEnabled(true);

                if (!StringUtils.isEmpty(responseBean.error)) {
                    ToastUtils.showToast(this, responseBean.error);
                }
            }
        }
    }

    /**
     * Handles the phone change reply. On success the new number becomes both the stored phone and
     * the account name, and the code is saved before the screen closes. On failure the server
     * error, if any, is toasted and the form stays open.
     */
    public void onEventMainThread(RefundResponseBean responseBean) {
        if (responseBean != null && ChangePhoneNumActivity.class == responseBean.currentClass) {
            dismissLoading();
            if (responseBean.isSucess()) {
                AppPreferences.getInstance().setUserPhone(mobile);
                AppPreferences.getInstance().setUserAccount(mobile);
                AppPreferences.getInstance().setVerifyCode(verifyCode);

                ToastUtils.showToast(this, "修改手机号码成功！");
                // 退出界面
                finish();
            } else {
                if (!StringUtils.isEmpty(responseBean.error)) {
                    ToastUtils.showToast(this, responseBean.error);
                }
            }
        }
    }
}
