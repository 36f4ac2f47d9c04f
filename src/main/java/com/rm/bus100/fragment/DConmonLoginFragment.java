/*
 * Presents the same phone-and-password login as CommonLoginFragment, built on the
 * fragment_commom_login_d layout. Two text watchers gate the login button, submitLogin validates
 * the form, and requestLogin posts the stored credentials. onEventMainThread handles the
 * LoginResponseBean tagged with this class. On success it writes the profile to AppPreferences,
 * announces the login by broadcast and LoginStateEvent, and finishes the host activity with a
 * dialog-style exit animation. Button and icon backgrounds are set by resource id, and TCAgent
 * page tracking runs from onResume to onPause.
 */
package com.rm.bus100.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.rm.bus100.event.LoginStateEvent;

import com.ecx.bus.R;
import com.rm.bus100.activity.FindPwdActivity;
import com.rm.bus100.app.AppPreferences;
import com.rm.bus100.entity.request.LoginRequestBean;
import com.rm.bus100.entity.response.LoginResponseBean;
import com.rm.bus100.utils.ApiUrls;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.ToastUtils;
import com.rm.bus100.utils.request.HttpRequestTask;
import com.rm.bus100.utils.request.RequestManager;
import com.tendcloud.tenddata.TCAgent;

import de.greenrobot.event.EventBus;

public class DConmonLoginFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Reused across view recreations, so the widgets and listeners are created only when this is
     * still null in onCreateView.
     */
    private View rootView;
    private EditText phoneEdit, passwordEdit;
    private Button loginButton;
    private TextView forgetPwdText;
    private Button clearButton;
    private ImageView eyesButton;
    private boolean pwdVisible = false;//默认密文

    /**
     * Filled by submitLogin and read by requestLogin, so they hold the form values from the most
     * recent tap on the login button.
     */
    private String loginName;
    private String password;

    /**
     * Stops at the first failing rule and shows its toast: an empty phone, then a number
     * StringUtils.isMobile rejects, then a password that is empty or under 6 characters. A
     * 6-character password passes, which matches the watchers' length > 5 test.
     */
    private boolean validateInput(String number, String pwd) {
        if (StringUtils.isEmpty(number)) {
            ToastUtils.showToastRes(getActivity(), R.string.bad_phone);
            return false;
        } else if (!StringUtils.isMobile(number)) {
            ToastUtils.showToastRes(getActivity(), R.string.wrong_phone);
            return false;
        } else if (StringUtils.isEmpty(pwd) || pwd.length() < 6) {
            ToastUtils.showToastRes(getActivity(), R.string.null_pwd);
            return false;
        }
        return true;
    }

    private void initState() {

    }

    private void setClickListeners() {
        forgetPwdText.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        eyesButton.setOnClickListener(this);

    }

    /**
     * 找对应id
     */
    private void initViews() {
        phoneEdit = (EditText) rootView.findViewById(R.id.edt_login_phone);
        passwordEdit = (EditText) rootView.findViewById(R.id.edt_login_pwd);
        loginButton = (Button) rootView.findViewById(R.id.btn_login_login);
        forgetPwdText = (TextView) rootView.findViewById(R.id.tv_forget_pwd);
        clearButton = (Button) rootView.findViewById(R.id.btn_login_clear);
        eyesButton = (ImageView) rootView.findViewById(R.id.btn_login_pwd_eyes);

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Any phone edit, even one that clears the field, makes the clear button visible.
                clearButton.setVisibility(View.VISIBLE);
                // Recomputed from both fields on every keystroke in either field, so the button is
                // enabled only while the number is valid and the password has at least 6
                // characters.
                if (StringUtils.isMobile(phoneEdit.getText()
                        .toString())
                        && passwordEdit.getText().toString().length() > 5) {
                    loginButton.setBackgroundResource(R.drawable.btn_red_bg);
                    loginButton.setEnabled(true);
                } else {
                    loginButton.setBackgroundResource(R.drawable.btn_grey_off_bg);
                    loginButton.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                if (StringUtils.isMobile(phoneEdit.getText()
                        .toString())
                        && passwordEdit.getText().toString().length() > 5) {
                    loginButton.setBackgroundResource(R.drawable.btn_red_bg);
                    loginButton.setEnabled(true);
                } else {
                    loginButton.setBackgroundResource(R.drawable.btn_grey_off_bg);
                    loginButton.setEnabled(false);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }

    private void initData() {

    }

    /**
     * 提交登陆表单
     */
    private void submitLogin() {
        // Captured here because requestLogin builds its bean from these fields rather than from
        // parameters.
        loginName = phoneEdit.getText().toString();
        password = passwordEdit.getText().toString();
        if (validateInput(loginName, password)) {
            // No verification code is collected on this form, so null is sent.
            requestLogin(null);
        }
    }


    public static DConmonLoginFragment newInstance() {
        return new DConmonLoginFragment();
    }


    /**
     * 请求登陆
     */
    private void requestLogin(String verifiCode) {
        // Dismissed in onEventMainThread once a reply tagged with this class arrives.
        showLoadingWithMessage(getString(R.string.data_loading));
        LoginRequestBean params = new LoginRequestBean();
        params.loginName = loginName;
        params.verifyCode = verifiCode;
        params.password = password;
        // The response is processed only by onEventMainThread, which ignores replies whose
        // currentClass is not DConmonLoginFragment.
        RequestManager.getInstance().sendRequest(HttpRequestTask.METHOD_POST, ApiUrls.getLoginUrl(), params, LoginResponseBean.class, this);
    }


    @Override
    public void onClick(View v) {
        if (v == loginButton) {
            submitLogin();
        } else if (v == forgetPwdText) {
            Intent intent = new Intent(getActivity(), FindPwdActivity.class);
            startActivity(intent);
        } else if (v == clearButton) {
            phoneEdit.setText("");
        } else if (v == eyesButton) {
            // pwdVisible, the input type and the eye icon change together on each tap, and the
            // caret is moved to the end of the text after each input-type change.
            if (!pwdVisible) {
                //明文
                passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                Editable editable = passwordEdit.getText();
                Selection.setSelection(editable, editable.length());
                eyesButton.setBackgroundResource(R.drawable.eyes_yes);
                pwdVisible = true;
            } else {
                //密文
                pwdVisible = false;
                passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                Editable editable = passwordEdit.getText();
                Selection.setSelection(editable, editable.length());
                eyesButton.setBackgroundResource(R.drawable.eyes_no);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Paired with the unregister in onDestroyView, so each created view registers once.
        EventBus.getDefault().register(this);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_commom_login_d, null);
            initViews();
            initData();
            initState();
            setClickListeners();
        }
        // A retained rootView can still be attached to an old container. Removing it first allows
        // the new container to add it, since a view has a single parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        System.gc();
    }

    /**
     * 登陆返回结果
     */
    public void onEventMainThread(LoginResponseBean event) {
        // All LoginResponseBean posts reach this method on the main thread. The currentClass check
        // keeps replies requested by other screens from being handled here.
        if (event != null) {
            Class clazz = event.currentClass;
            if (DConmonLoginFragment.class == clazz) {
                dismissLoading();
                if (event.isSucess()) {
                    // Null profile strings are stored as empty, while the member id and the
                    // account are stored as received. A successful login always sets issetpwd to
                    // "1".
                    AppPreferences.getInstance().setMemberId(event.mId);
                    AppPreferences.getInstance().setProName(StringUtils.nullToEmpty(event.proName));
                    AppPreferences.getInstance().setUserName(StringUtils.nullToEmpty(event.userName));
                    AppPreferences.getInstance().setUserPhone(StringUtils.nullToEmpty(event.mobile));
                    AppPreferences.getInstance().setCertNo(StringUtils.nullToEmpty(event.certNo));
                    AppPreferences.getInstance().setUserAccount(event.mobile);
                    AppPreferences.getInstance().setIssetpwd("1");
                    // An absent logo leaves any stored photo URL unchanged.
                    if (!StringUtils.isEmpty(event.logoPic)) {
                        AppPreferences.getInstance().setPhotoUrl(event.logoPic);
                    }
                    if (getActivity() != null) {
                        getActivity().sendBroadcast(new Intent(
                                "com.rm.bus100.brand.update"));
                    }
                    // Listeners are told of success through the LoginStateEvent, then the host
                    // activity returns RESULT_OK and closes.
                    EventBus.getDefault().post(new LoginStateEvent(true));
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                    // Called right after finish, this replaces the default closing transition with
                    // the activity_dialog_exit and activity_dialog_close animations.
                    getActivity().overridePendingTransition(R.anim.activity_dialog_exit, R.anim.activity_dialog_close);
                } else {
                    // On failure, a false LoginStateEvent is posted and the error is toasted only
                    // when the server sent one.
                    EventBus.getDefault().post(new LoginStateEvent(false));
                    if (!StringUtils.isEmpty(event.error)) {
                        ToastUtils.showToast(getActivity(), event.error);
                    }
                }
            }
        }
    }


    //页面统计
    @Override
    public void onPause() {
        super.onPause();
        // Ends the page span that onResume starts under the same page name.
        TCAgent.onPageEnd(getActivity(), "普通登录");
    }

    @Override
    public void onResume() {
        super.onResume();
        TCAgent.onPageStart(getActivity(), "普通登录");
    }
}
