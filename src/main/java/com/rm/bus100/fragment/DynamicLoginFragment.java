/*
 * Drives a phone-number and SMS-code login screen that can also register an account or reset a
 * password through SetPasswordDialog. Button clicks send requests through RequestManager, and
 * replies come back as EventBus main-thread events; each handler ignores replies whose
 * currentClass is not this fragment's class. A successful login of an unactivated account runs an
 * is-password-set check, which either saves the profile and finishes the activity or opens the
 * dialog; other login replies can open the dialog directly. The dialog's onPasswordSet sends a
 * register or reset request: a successful reset logs in again, and a successful registration runs
 * the is-password-set check.
 */
package com.rm.bus100.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.rm.bus100.event.LoginStateEvent;
import com.rm.bus100.listener.CodeInputListener;

import com.ecx.bus.R;
import com.rm.bus100.app.AppPreferences;
import com.rm.bus100.entity.request.FindPwdRequestBean;
import com.rm.bus100.entity.request.IsSetPwdRequestBean;
import com.rm.bus100.entity.request.LoginRequestBean;
import com.rm.bus100.entity.request.RegisterRequstBean;
import com.rm.bus100.entity.request.VerifyCodeRequestBean;
import com.rm.bus100.entity.response.DeleteOrderResponseBean;
import com.rm.bus100.entity.response.IsSetPwdResponseBean;
import com.rm.bus100.entity.response.LoginResponseBean;
import com.rm.bus100.entity.response.RegResponseBean;
import com.rm.bus100.entity.response.VerifyCodeResponseBean;
import com.rm.bus100.utils.ApiUrls;
import com.rm.bus100.utils.LogUtils2;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.ToastUtils;
import com.rm.bus100.utils.request.HttpRequestTask;
import com.rm.bus100.utils.request.RequestManager;
import com.rm.bus100.view.SetPasswordDialog;
import com.tendcloud.tenddata.TCAgent;

import de.greenrobot.event.EventBus;

/**
 * 该页是通过verifyCode登陆和注册的
 */
@SuppressLint("NewApi")
public class DynamicLoginFragment extends BaseFragment implements android.view.View.OnClickListener, CodeInputListener {

    /**
     * Created in initViews and started only after a successful SMS reply; onResume, a failed SMS
     * reply and onDestroy cancel it.
     */
    private ObtainCodeTimer countDownTimer;

    /**
     * Values read from the two edit texts at the last submit or code request; the login, register
     * and reset requests use these, not the live text.
     */
    private String phone;
    private String verifyCode;

    /**
     * Filled from a successful login reply, with nulls turned into empty strings for all but the
     * member id.
     */
    private String loginMemberId = "";
    private String loginProName = "";
    private String loginUserName = "";
    private String loginCertNo = "";

    /**
     * Profile held between an unactivated login or a successful registration and the
     * is-password-set reply, which copies it into AppPreferences when a password already exists.
     */
    private String memberId;
    private String certNo;
    private String logoPic;
    private String mobile;
    private String proName;
    private String userName;

    private View rootView;
    private EditText phoneEdit;
    private EditText codeEdit;
    private Button loginButton;
    private Button obtainCodeButton;
    private Button clearButton;

    /**
     * Set when a login reply reports an unactivated account so that onPasswordSet sends a reset
     * instead of a registration; cleared once the reset is sent.
     */
    private boolean isResetPassword = false;

    /**
     * Static, so shared by every instance; 1 while an is-password-set check started from a login
     * reply is pending, so repeated unactivated replies send only one check. submitLogin and the
     * check's reply set it back to 0.
     */
    private static int isSetPwdRequested = 0;

    /**
     * Static; set to 1 when a login reply opens the dialog, after which activated or status
     * "0"/"3" replies open no further dialog until submitLogin resets it.
     */
    private static int dialogShown = 0;

    /**
     * Replaced with a new dialog each time one is shown.
     */
    private SetPasswordDialog passwordDialog;

    public DynamicLoginFragment() {
    }


    /**
     * Drives the resend countdown on obtainCodeButton, keeping it disabled and grey until the time
     * runs out.
     */
    class ObtainCodeTimer extends CountDownTimer {
        public ObtainCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the button to its usable state when the countdown ends.
            obtainCodeButton.setText("获取验证码");
            obtainCodeButton.setEnabled(true);
            obtainCodeButton.setBackground(getResources().getDrawable(R.drawable.btn_yellow_on_bg));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            obtainCodeButton.setEnabled(false);
            obtainCodeButton.setBackground(getResources().getDrawable(R.drawable.btn_grey_off_bg));
            // Integer division floors the remaining time, so 89,400 ms left shows 89.
            obtainCodeButton.setText(millisUntilFinished / 1000 + "秒后重发");
        }
    }


    //发送验证码
    private void sendVerifyCode() {
        // Targets the number last read into phone; the reply arrives in
        // onEventMainThread(VerifyCodeResponseBean), which starts the countdown on success.
        VerifyCodeRequestBean bean = new VerifyCodeRequestBean();
        bean.mobile = phone;
        bean.type = "1";

        RequestManager.getInstance().sendRequest(HttpRequestTask.METHOD_POST, ApiUrls.getSendSmsUrl(), bean, VerifyCodeResponseBean.class, this);
    }


    /**
     * Checks run in order (empty phone, malformed phone, blank code) and only the first failure is
     * toasted.
     */
    private boolean checkLoginInput(String phone, String verifyCode) {
        if (StringUtils.isEmpty(phone)) {
            ToastUtils.showToastRes(getActivity(), R.string.bad_phone);
            return false;
        } else if (!StringUtils.isMobile(phone)) {
            ToastUtils.showToastRes(getActivity(), R.string.wrong_phone);
            return false;
        } else if (StringUtils.isEmpty(verifyCode.trim())) {
            ToastUtils.showToastRes(getActivity(), R.string.null_verify);
            return false;
        }
        return true;
    }

    /**
     * Registering this fragment as the listener is what routes the chosen password into
     * onPasswordSet.
     */
    private void showSetPasswordDialog(Context context, String mobile) {
        passwordDialog = new SetPasswordDialog(context, mobile);
        passwordDialog.setCodeInputListener(this);
        passwordDialog.show();
    }

    private void initData() {
    }

    private void setListeners() {
        loginButton.setOnClickListener(this);
        obtainCodeButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
    }

    private void initViews() {
        // 90,000 ms total with 1,000 ms ticks gives a countdown of about 90 seconds.
        countDownTimer = new ObtainCodeTimer(90000, 1000);
        phoneEdit = (EditText) rootView.findViewById(R.id.edt_dynamic_login_phone);
        loginButton = (Button) rootView.findViewById(R.id.btn_dynamic_login);
        codeEdit = (EditText) rootView.findViewById(R.id.edt_set_pwd1);
        obtainCodeButton = (Button) rootView.findViewById(R.id.btn_obtain_again);
        clearButton = (Button) rootView.findViewById(R.id.btn_dynamic_clear);

        codeEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Enables login only for a valid mobile plus a code of exactly 6 characters; this
                // is evaluated only when the code text changes, not when the phone text changes.
                if (StringUtils.isMobile(phoneEdit.getText().toString())
                        && codeEdit.getText().length() == 6) {
                    loginButton.setEnabled(true);
                    loginButton.setBackground(getResources().getDrawable(R.drawable.btn_red_bg));
                } else {
                    loginButton.setEnabled(false);
                    loginButton.setBackground(getResources().getDrawable(R.drawable.btn_grey_off_bg));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        phoneEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is the number of characters just inserted, so any deletion, not only
                // clearing the field, hides the clear button until more text is typed.
                clearButton.setVisibility(View.VISIBLE);
                if (count == 0) {
                    clearButton.setVisibility(View.INVISIBLE);
                }

                // Only the background changes here; the button stays clickable and
                // checkPhoneAndSendCode validates the number again.
                if (StringUtils.isMobile(phoneEdit.getText().toString())) {
                    obtainCodeButton.setBackground(getResources().getDrawable(R.drawable.btn_yellow_on_bg));
                } else {
                    obtainCodeButton.setBackground(getResources().getDrawable(R.drawable.btn_grey_off_bg));
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * The reply is handled by onEventMainThread(IsSetPwdResponseBean), which either finishes the
     * login or opens the password dialog.
     */
    private void checkIsSetPassword(String mobile) {
        IsSetPwdRequestBean bean = new IsSetPwdRequestBean();
        bean.mobile = mobile;
        bean.terminalType = "1";
        RequestManager.getInstance().sendRequest(HttpRequestTask.METHOD_POST,
                ApiUrls.getIsSetPwdUrl(), bean, IsSetPwdResponseBean.class, this);
    }

    private void submitLogin() {
        // Clearing both guards lets a fresh attempt run the password check and open the dialog
        // again; the successful-reset handler also comes through here.
        isSetPwdRequested = 0;
        dialogShown = 0;
        phone = phoneEdit.getText().toString();
        verifyCode = codeEdit.getText().toString();

        if (!checkLoginInput(phone, verifyCode)) {
            return;
        }
        // A null password makes this a code-only login using the phone and verifyCode just read.
        login(null);
    }

    /**
     * Broadcasts the update action, sets RESULT_OK, posts LoginStateEvent(true) and finishes the
     * host; the null check skips all of it once the fragment is detached.
     */
    private void finishLoginSuccess() {
        if (getActivity() != null) {
            getActivity().sendBroadcast(new Intent("com.rm.bus100.brand.update"));
            getActivity().setResult(Activity.RESULT_OK);
            EventBus.getDefault().post(new LoginStateEvent(true));
            getActivity().finish();
        }
    }

    public static DynamicLoginFragment newInstance() {
        DynamicLoginFragment fragment = new DynamicLoginFragment();
        return fragment;
    }

    /**
     * Also snapshots verifyCode, so phone and verifyCode stay paired with the last user action.
     */
    private void checkPhoneAndSendCode() {
        phone = phoneEdit.getText().toString();
        verifyCode = codeEdit.getText().toString();
        if (StringUtils.isEmpty(phone)) {
            ToastUtils.showToastRes(getActivity(), R.string.bad_phone);
        } else if (StringUtils.isMobile(phone)) {
            sendVerifyCode();
        } else {
            ToastUtils.showToastRes(getActivity(), R.string.wrong_phone);
        }
    }

    /**
     * The reply type is DeleteOrderResponseBean, so the reset result lands in the handler for that
     * type.
     */
    private void resetPassword(String mobile, String newPwd, String verifyCode) {
        showLoadingWithMessage("提交数据中...");
        FindPwdRequestBean bean = new FindPwdRequestBean();
        bean.mobile = mobile;
        bean.newPassword = newPwd;
        bean.verifyCode = verifyCode;
        RequestManager.getInstance().sendRequest(HttpRequestTask.METHOD_POST, ApiUrls.getRecoverPasswordUrl(), bean, DeleteOrderResponseBean.class, this);
    }

    private void login(String oldPwd) {
        showLoadingWithMessage("登录中...");
        LoginRequestBean bean = new LoginRequestBean();
        bean.loginName = phone;
        bean.verifyCode = verifyCode;
        bean.password = oldPwd;
        RequestManager.getInstance().sendRequest(HttpRequestTask.METHOD_POST, ApiUrls.getLoginUrl(), bean, LoginResponseBean.class, this);
    }

    /**
     * Unlike login and reset, no loading indicator is shown; the reply arrives as RegResponseBean.
     */
    private void register2(String mobile, String newPwd, String verifyCode) {
        RegisterRequstBean bean = new RegisterRequstBean();
        bean.mobile = mobile;
        bean.password = newPwd;
        bean.verifyCode = verifyCode;
        RequestManager.getInstance().sendRequest(HttpRequestTask.METHOD_POST, ApiUrls.getRegisterUrl(), bean, RegResponseBean.class, this);
    }

    /**
     * 设置密码成功,需要登录一下
     */
    @Override
    public void onPasswordSet(String newPwd) {
        // The live text is validated, but the request sends the phone snapshot taken at the last
        // submit.
        if (!StringUtils.isMobile(phoneEdit.getText().toString())) {
            ToastUtils.showToastRes(getActivity(), R.string.wrong_phone);
            return;
        }
        if (isResetPassword) {//重置密码
            resetPassword(phone, newPwd, verifyCode);
            // Cleared after sending so the next password set registers unless another unactivated
            // login sets it again.
            isResetPassword = false;
        } else {//注册接口
            register2(phone, newPwd, verifyCode);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        if (v == loginButton) {
            submitLogin();
        } else if (v == obtainCodeButton) {
            checkPhoneAndSendCode();
        } else if (v == clearButton) {
            phoneEdit.setText("");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Registered on every onCreateView and unregistered in onDestroyView, keeping the pair
        // balanced when the view is recreated.
        EventBus.getDefault().register(this);
        // The root view is inflated once and reused; detaching it from an old parent is required
        // because a view can have only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_dynamic_login, null);
            initViews();
            initData();
            setListeners();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops pending ticks so they no longer touch the button after the fragment is destroyed.
        countDownTimer.cancel();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void onEventMainThread(DeleteOrderResponseBean resp) {
        if (resp == null) {
            return;
        }

        // Same reply types may be posted for other screens; only those tagged with this class are
        // handled.
        if (DynamicLoginFragment.class != resp.currentClass) {
            return;
        }

        dismissLoading();
        if (resp.is_success == 1) {
            // After a successful reset, submitLogin re-reads the fields and logs in again with the
            // same code.
            submitLogin();
        } else if (!resp.error.equals("")) {
            ToastUtils.showToast(getActivity(), resp.error);
        }
    }

    public void onEventMainThread(IsSetPwdResponseBean resp) {
        if (resp == null) {
            return;
        }

        if (DynamicLoginFragment.class != resp.currentClass) {
            return;
        }

        dismissLoading();
        // Lets a later unactivated login reply start another check.
        isSetPwdRequested = 0;
        if (resp.isSucess()) {
            if (!resp.flag.equals("1")) {// flag不为1表示已经设置过密码
                // Copies the profile gathered from the login or registration reply into
                // AppPreferences, with nulls turned into empty strings, and records that a
                // password is set.
                AppPreferences.getInstance().setIssetpwd("1");
                AppPreferences.getInstance().setMemberId(memberId);
                AppPreferences.getInstance().setProName(StringUtils.nullToEmpty(proName));
                AppPreferences.getInstance().setUserName(StringUtils.nullToEmpty(userName));
                AppPreferences.getInstance().setUserPhone(StringUtils.nullToEmpty(mobile));
                AppPreferences.getInstance().setCertNo(StringUtils.nullToEmpty(certNo));
                AppPreferences.getInstance().setUserAccount(mobile);
                if (!StringUtils.isEmpty(logoPic)) {
                    AppPreferences.getInstance().setPhotoUrl(logoPic);
                }
                finishLoginSuccess();
            } else {// flag为1表示未设置密码
                showSetPasswordDialog(getActivity(), phone);
            }
        } else {
            // A failed check clears the stored profile, so no partial login survives.
            AppPreferences.getInstance().setMemberId("");
            AppPreferences.getInstance().setProName("");
            AppPreferences.getInstance().setUserName("");
            AppPreferences.getInstance().setUserPhone("");
            AppPreferences.getInstance().setCertNo("");
            if (!StringUtils.isEmpty(resp.error)) {
                ToastUtils.showToast(getActivity(), resp.error);
            }
        }

    }

    public void onEventMainThread(LoginResponseBean resp) {
        if (resp == null) {
            return;
        }

        if (DynamicLoginFragment.class != resp.currentClass) {
            return;
        }

        dismissLoading();
        // On success, account and photo URL are saved at once, before the activation branch
        // decides what comes next.
        Boolean loginSuccess = resp.isSucess();
        if (loginSuccess) {// 登录成功
            loginMemberId = resp.mId;
            loginProName = StringUtils.nullToEmpty(resp.proName);
            loginUserName = StringUtils.nullToEmpty(resp.userName);
            loginCertNo = StringUtils.nullToEmpty(resp.certNo);
            AppPreferences.getInstance().setUserAccount(resp.mobile);
            if (!StringUtils.isEmpty(resp.logoPic)) {
                AppPreferences.getInstance().setPhotoUrl(resp.logoPic);
            }

            // An activated account falls through to the password dialog unless one was already
            // shown in this attempt.
            if (resp.isActivate()) {
                if (dialogShown != 0) {
                    return;
                }
            } else {// 未激活
                // For an unactivated account the profile is kept for the is-password-set reply,
                // and any later password set becomes a reset.
                this.memberId = loginMemberId;
                this.certNo = loginCertNo;
                this.logoPic = resp.logoPic;
                this.mobile = resp.mobile;
                this.proName = loginProName;
                this.userName = loginUserName;
                isResetPassword = true;
                if (isSetPwdRequested == 0) {
                    isSetPwdRequested = 1;
                    checkIsSetPassword(resp.mobile);
                }
                return;
            }
        } else {

            // Statuses "0" and "3" lead to the password dialog once per attempt; any other status
            // posts LoginStateEvent(false) and shows the server's error.
            switch (resp.status) {
                case "0":
                    if (dialogShown != 0) {
                        return;
                    }
                    break;
                case "3":
                    if (dialogShown != 0) {
                        return;
                    }
                    break;
                default:
                    EventBus.getDefault().post(new LoginStateEvent(false));

                    if (!StringUtils.isEmpty(resp.error)) {
                        ToastUtils.showToast(getActivity(), resp.error);
                    }
                    return;
            }
        }
        // Marking the dialog as shown stops further login replies in this attempt from opening
        // another one.
        dialogShown = 1;
        showSetPasswordDialog(getActivity(), phone);
    }

    public void onEventMainThread(RegResponseBean resp) {
        if (resp == null) {
            return;
        }

        if (DynamicLoginFragment.class != resp.currentClass) {
            return;
        }

        dismissLoading();
        LogUtils2.error("verify", "注册激活结果：" + resp.is_success);
        if (resp.isSucess()) {// 注册激活成功
            // logoPic defaults to empty, so an earlier value never survives a registration without
            // a picture.
            memberId = resp.mId;
            certNo = resp.certNo;
            logoPic = "";
            mobile = resp.mobile;
            proName = resp.proName;
            userName = resp.userName;
            if (!StringUtils.isEmpty(resp.logoPic)) {
                logoPic = resp.logoPic;
            }
            // Uses the mobile from the reply, not the phone snapshot, for the check that decides
            // between finishing and the dialog.
            checkIsSetPassword(resp.mobile);
        } else if (!StringUtils.isEmpty(resp.error)) {
            ToastUtils.showToast(getActivity(), resp.error);
        }
    }

    public void onEventMainThread(VerifyCodeResponseBean resp) {
        if (resp == null) {
            return;
        }

        if (DynamicLoginFragment.class != resp.currentClass) {
            return;
        }

        // Starting the timer disables the button through onTick until the countdown ends.
        if (resp.isSucess()) {
            countDownTimer.start();
            ToastUtils.showToast(getActivity(), "获取验证码成功~");
        } else {
            // A failed send stops any countdown and re-enables the button so the user can retry at
            // once.
            countDownTimer.cancel();
            obtainCodeButton.setText("获取验证码");
            obtainCodeButton.setEnabled(true);
            obtainCodeButton.setBackground(getResources().getDrawable(R.drawable.btn_yellow_on_bg));
            if (!StringUtils.isEmpty(resp.error)) {
                ToastUtils.showToast(getActivity(), resp.error);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils2.debug("验证码登录-失去光标");
        // Closes the analytics page span opened in onResume.
        TCAgent.onPageEnd(getActivity(), "动态登录");

    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils2.debug("验证码登录-获取光标");
        // Returning to the screen stops any running countdown and makes the code button usable
        // again.
        countDownTimer.cancel();
        obtainCodeButton.setText("获取验证码");
        obtainCodeButton.setEnabled(true);
        obtainCodeButton.setBackground(getResources().getDrawable(R.drawable.btn_yellow_on_bg));
        TCAgent.onPageStart(getActivity(), "动态登录");

    }
}
