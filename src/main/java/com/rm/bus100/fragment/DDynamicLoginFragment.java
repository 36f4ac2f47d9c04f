/*
 * Runs a login screen that uses a mobile number and an SMS code. The user requests a code, which
 * starts a 90-second resend countdown, and then submits both to the login endpoint. Requests go
 * through RequestManager with this fragment passed as the last argument, and replies come back as
 * EventBus events handled on the main thread. Each reply is kept only if its currentClass is this
 * fragment. Depending on the reply, the flow asks the server whether a password is set or opens a
 * set-password dialog; that dialog's callback sends a password reset or a registration, and a
 * successful reset runs the login again. When the password check passes, the user details go into
 * AppPreferences and the hosting activity finishes with RESULT_OK.
 */
package com.rm.bus100.fragment;

import android.app.Activity;
import android.app.Dialog;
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
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.ToastUtils;
import com.rm.bus100.utils.request.HttpRequestTask;
import com.rm.bus100.utils.request.RequestManager;
import com.rm.bus100.view.SetPasswordDialog;
import com.tendcloud.tenddata.TCAgent;

import de.greenrobot.event.EventBus;

/**
 * Implements CodeInputListener so that SetPasswordDialog can hand the entered password back
 * through onPasswordSet.
 */
public class DDynamicLoginFragment extends BaseFragment implements View.OnClickListener,CodeInputListener {

	private View rootView;
	private EditText phoneEdit;
	private EditText verifyCodeEdit;
	private Button loginButton;
	private Button obtainCodeButton;
	private Button clearButton;
	/**
	 * Created once in initViews, started on each code request, and cancelled in onDestroy or when
	 * the SMS reply reports failure.
	 */
	private ObtainCodeTimer countDownTimer;
	/**
	 * Captured from the input fields when a login or code request starts; later reset, register
	 * and login requests reuse these captured values.
	 */
	private String mobile;
	private String verifyCode;
	// Guards against sending the "is password set" request more than once per login attempt
	private static int setPwdCheckState = 0;
	// Guards against showing the set-password dialog more than once per login attempt
	private static int setPwdDialogShown = 0;

	private int regRequestState = 0;
	/**
	 * Filled from a successful login reply; proName, userName and certNo have null turned into
	 * empty, but mId is copied as is.
	 */
	private String mId = "";
	private String proName = "";
	private String userName = "";
	private String certNo = "";
	private SetPasswordDialog setPwdDialog;
	private Dialog loadingDialog2;


	/**
	 * Set true when a login succeeds for an account that is not activated; onPasswordSet uses it
	 * to choose between reset and registration, and clears it once the reset is sent.
	 */
	private boolean isResetPassword = false;

	/**
	 * Handles a failed login. Statuses "0" and "3" open the set-password dialog, at most once per
	 * attempt because of the static guard. Any other status posts LoginStateEvent(false) and shows
	 * the server error if there is one.
	 */
	private void checkLoginState(LoginResponseBean responseBean) {
		switch (responseBean.status){
			case "0":
				if(setPwdDialogShown!=0){
					return;
				}
				setPwdDialogShown = 1;
				showSetPwdDialog(getActivity(), mobile);
				break;
			case "3":
				if(setPwdDialogShown!=0){
					return;
				}
				setPwdDialogShown = 1;
				showSetPwdDialog(getActivity(), mobile);
				break;
			default:
				EventBus.getDefault().post(new LoginStateEvent(false));
				if(!StringUtils.isEmpty(responseBean.error)){
					ToastUtils.showToast(getActivity(), responseBean.error);
				}
				break;
		}
	}

	/**
	 * Holds user details between a login or registration reply and the later is-password-set
	 * reply, which writes them to AppPreferences only when that check succeeds.
	 */
	private String savedMId;
	private String savedProName;
	private String savedUserName;
	private String savedMobile;
	private String savedCertNo;
	private String savedLogoPic;


	/**
	 * The null check matters because a network reply can arrive after the fragment has left its
	 * activity; in that case nothing is broadcast or finished.
	 */
	private void finishWithSuccess() {
		if (getActivity() != null) {
			getActivity().sendBroadcast(new Intent("com.rm.bus100.brand.update"));
			getActivity().setResult(Activity.RESULT_OK);
			EventBus.getDefault().post(new LoginStateEvent(true));
			getActivity().finish();
		}
	}

	/**
	 * Returns at the first failing check, so only one toast shows. The code is trimmed, so a code
	 * of only spaces counts as empty.
	 */
	private boolean checkInput(String mobile, String verifyCode) {
		if (StringUtils.isEmpty(mobile)) {
			ToastUtils.showToastRes(getActivity(), R.string.bad_phone);
			return false;
		} else if (!StringUtils.isMobile(mobile)) {
			ToastUtils.showToastRes(getActivity(), R.string.wrong_phone);
			return false;
		} else if (StringUtils.isEmpty(verifyCode.trim())) {
			ToastUtils.showToastRes(getActivity(), R.string.null_verify);
			return false;
		}
		return true;
	}

	private void bindClickListeners() {
		loginButton.setOnClickListener(this);
		obtainCodeButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
	}

	private void initViews() {
		// 90 000 ms in total with 1 000 ms ticks gives a label update about once a second for 90
		// seconds.
		countDownTimer = new ObtainCodeTimer(1000 * 90, 1000);
		phoneEdit = (EditText) rootView.findViewById(R.id.edt_dynamic_login_phone);
		loginButton = (Button) rootView.findViewById(R.id.btn_dynamic_login);
		verifyCodeEdit = (EditText) rootView.findViewById(R.id.edt_set_pwd1);
		obtainCodeButton = (Button) rootView.findViewById(R.id.btn_obtain_again);
		clearButton = (Button) rootView.findViewById(R.id.btn_dynamic_clear);

		verifyCodeEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				// The login button is enabled only for a valid mobile number and a code of exactly
				// 6 characters. This runs only when the code field changes, so the phone number is
				// checked as it stands at that moment.
				if(StringUtils.isMobile(phoneEdit.getText().toString())
						&& verifyCodeEdit.getText().length() == 6){
					loginButton.setEnabled(true);
					loginButton.setBackgroundResource(R.drawable.btn_red_bg);
				}else {
					loginButton.setEnabled(false);
					loginButton.setBackgroundResource(R.drawable.btn_grey_off_bg);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});


		phoneEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				clearButton.setVisibility(View.VISIBLE);
				// i2 is the number of characters inserted, so any edit that inserts nothing, such
				// as a deletion, hides the clear button even if text remains.
				if (i2 == 0) {
					clearButton.setVisibility(View.INVISIBLE);
				}
				// Changes only the background; obtainCodeButton stays clickable, and
				// requestVerifyCodeClick re-validates the number.
				if(StringUtils.isMobile(phoneEdit.getText().toString())){
					obtainCodeButton.setBackgroundResource(R.drawable.btn_yellow_on_bg);
				}else {
					obtainCodeButton.setBackgroundResource(R.drawable.btn_grey_off_bg);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});
	}

	private void initData() {

	}

	/**
	 * The reply is handled by onEventMainThread(IsSetPwdResponseBean), which either stores the
	 * saved* details or opens the dialog.
	 */
	private void requestIsSetPwd(final String mobile) {
        IsSetPwdRequestBean bean = new IsSetPwdRequestBean();
        bean.mobile = mobile;
        bean.terminalType = "1";
        RequestManager.getInstance().sendRequest(HttpRequestTask.METHOD_POST, ApiUrls.getVerifyPassUrl(), bean,
                IsSetPwdResponseBean.class,
                this);
    }

	/**
	 * Resets both static guards so that each new attempt may send one password check and show one
	 * dialog. The login is sent with a null password because the SMS code authenticates.
	 */
	private void doLogin() {
		setPwdCheckState = 0;
		setPwdDialogShown = 0;
		mobile = phoneEdit.getText().toString();
		verifyCode = verifyCodeEdit.getText().toString();
		if (!checkInput(mobile, verifyCode)) {
			return;
		}
		requestLogin(null);
	}


	public static DDynamicLoginFragment newInstance() {
		DDynamicLoginFragment f = new DDynamicLoginFragment();
		return f;
	}

	/**
	 * The timer starts before the request goes out; if the SMS reply reports failure, its handler
	 * cancels the timer and re-enables the button.
	 */
	private void requestVerifyCodeClick() {
		mobile = phoneEdit.getText().toString();
		verifyCode = verifyCodeEdit.getText().toString();
		if (StringUtils.isEmpty(mobile)) {
			ToastUtils.showToastRes(getActivity(), R.string.bad_phone);
			return;
		} else if (!StringUtils.isMobile(mobile)) {
			ToastUtils.showToastRes(getActivity(), R.string.wrong_phone);
			return;
		} else {
			countDownTimer.start();
			requestVerifyCode();
		}
	}


	/**
	 * The reply is read as DeleteOrderResponseBean; its handler calls doLogin again when
	 * is_success is 1.
	 */
	private void resetPassword(String mobile, String newPassword, String verifyCode) {
		showLoadingWithMessage("提交数据中...");
		FindPwdRequestBean bean = new FindPwdRequestBean();
		bean.mobile = mobile;
		bean.newPassword = newPassword;
		bean.verifyCode = verifyCode;
		RequestManager.getInstance().sendRequest(HttpRequestTask.METHOD_POST, ApiUrls.getRecoverPasswordUrl(), bean,
				DeleteOrderResponseBean.class, this);
	}


	private void requestVerifyCode() {
		VerifyCodeRequestBean bean = new VerifyCodeRequestBean();
		bean.mobile = mobile;
		bean.type = "1";
		RequestManager.getInstance().sendRequest(HttpRequestTask.METHOD_POST, ApiUrls.getSendSmsUrl(), bean,
				VerifyCodeResponseBean.class, this);
	}

	/**
	 * doLogin always passes null here, so the request carries only loginName and verifyCode.
	 */
	private void requestLogin(String password) {
		showLoadingWithMessage("登录中...");
        LoginRequestBean bean = new LoginRequestBean();
        bean.loginName = mobile;
        bean.verifyCode = verifyCode;
        bean.password = password;
        RequestManager.getInstance().sendRequest(HttpRequestTask.METHOD_POST, ApiUrls.getLoginUrl(), bean,
                LoginResponseBean.class,
                this);
    }


	/**
	 * The reply is handled by onEventMainThread(RegResponseBean), which on success goes on to the
	 * is-password-set check.
	 */
	private void requestRegister(String mobileText, String pwdText, String input) {
        RegisterRequstBean rrBean = new RegisterRequstBean();
        rrBean.mobile = mobileText;
        rrBean.password = pwdText;
        rrBean.verifyCode = input;
        RequestManager.getInstance().sendRequest(HttpRequestTask.METHOD_POST, ApiUrls.getRegisterUrl(), rrBean,
                RegResponseBean.class,
                this);
    }

	/**
	 * Validates the live phone field but sends the mobile and verifyCode captured earlier, so an
	 * edit made after the last request is not used.
	 */
	@Override
	public void onPasswordSet(String setPwd) {
        String mobileText = phoneEdit.getText().toString();
		if (!StringUtils.isMobile(mobileText)) {
			ToastUtils.showToastRes(getActivity(), R.string.wrong_phone);
			return;
		} else {
			if (isResetPassword) {
				resetPassword(mobile, setPwd, verifyCode);
				isResetPassword = false;
			} else {
				requestRegister(mobile, setPwd, verifyCode);
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onClick(View v) {
		if (v == loginButton) {
			doLogin();
		} else if (v == obtainCodeButton) {
			requestVerifyCodeClick();
		} else if (v == clearButton) {
			phoneEdit.setText("");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Registered on each view creation and unregistered in onDestroyView, so registration and
		// unregistration stay paired.
		EventBus.getDefault().register(this);
		// rootView survives view re-creation, so initialisation runs only once. The view is then
		// removed from any old parent, because Android throws if a view that already has a parent
		// is added again.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_dynamic_login_d, null);
			initViews();
			initData();
			bindClickListeners();
		}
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
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops ticks from updating the button after the fragment is destroyed.
		countDownTimer.cancel();
	}

	public void onEventMainThread(VerifyCodeResponseBean events) {
		if (events != null) {
			Class<?> methodName = events.currentClass;
			// Drops replies whose currentClass is any other class.
			if (DDynamicLoginFragment.class == methodName) {
				// Only failure needs handling; on success the countdown simply keeps running.
				if (!events.isSucess()) {
					countDownTimer.cancel();
					obtainCodeButton.setText("重新验证");
					obtainCodeButton.setBackgroundResource(R.drawable.btn_yellow_on_bg);
					obtainCodeButton.setEnabled(true);
					if (!StringUtils.isEmpty(events.error)) {
						ToastUtils.showToast(getActivity(), events.error);
					}
				}
			}

		}
	}

	public void onEventMainThread(RegResponseBean events) {
		if (events != null) {
			Class<?> methodName = events.currentClass;
			if (DDynamicLoginFragment.class == methodName) {
				dismissLoading();
                regRequestState = 0;
				if (events.isSucess()) {
					savedMId = events.mId;
					savedCertNo = events.certNo;
					savedLogoPic = "";
					savedMobile = events.mobile;
					savedProName = events.proName;
					savedUserName = events.userName;
					if (!StringUtils.isEmpty(events.logoPic)) {
						savedLogoPic = events.logoPic;
					}
					// After registration the password check decides whether to store the details
					// and finish or to ask for a password.
					requestIsSetPwd(events.mobile);
				} else {
					if (!StringUtils.isEmpty(events.error)) {
						ToastUtils.showToast(getActivity(), events.error);
					}
				}
			}

		}
	}

	public void onEventMainThread(IsSetPwdResponseBean events) {
		if(events!=null){
			Class<?> methodName = events.currentClass;
			if(DDynamicLoginFragment.class==methodName){
				dismissLoading();
				// Clears the guard so a later login reply can send another check.
				setPwdCheckState = 0;
				if (events.isSucess()) {
					// Any flag other than "1" means the account is ready; "1" opens the
					// set-password dialog instead.
					if (!events.flag.equals("1")) {
						AppPreferences.getInstance().setIssetpwd("1");
						AppPreferences.getInstance().setMemberId(savedMId);
						AppPreferences.getInstance().setProName(StringUtils.nullToEmpty(savedProName));
						AppPreferences.getInstance().setUserName(StringUtils.nullToEmpty(savedUserName));
						AppPreferences.getInstance().setUserPhone(StringUtils.nullToEmpty(savedMobile));
						AppPreferences.getInstance().setCertNo(StringUtils.nullToEmpty(savedCertNo));
						AppPreferences.getInstance().setUserAccount(savedMobile);
						if (!StringUtils.isEmpty(savedLogoPic)) {
							AppPreferences.getInstance().setPhotoUrl(savedLogoPic);
						}
						finishWithSuccess();
					} else {
						showSetPwdDialog(getActivity(), mobile);
					}
				}else {
					// On failure the stored identity is blanked so that no partial login remains
					// in preferences.
					AppPreferences.getInstance().setMemberId("");
					AppPreferences.getInstance().setProName("");
					AppPreferences.getInstance().setUserName("");
					AppPreferences.getInstance().setUserPhone("");
					AppPreferences.getInstance().setCertNo("");
					if(!StringUtils.isEmpty(events.error)){
						ToastUtils.showToast(getActivity(), events.error);
					}
				}
			}
		}
	}

	public void onEventMainThread(LoginResponseBean events) {
		if (events != null) {
			Class<?> methodName = events.currentClass;
			if (DDynamicLoginFragment.class == methodName) {
				dismissLoading();
				if (events.isSucess()) {
					mId = events.mId;
					proName = StringUtils.nullToEmpty(events.proName);
					userName = StringUtils.nullToEmpty(events.userName);
					certNo = StringUtils.nullToEmpty(events.certNo);
					AppPreferences.getInstance().setUserAccount(events.mobile);
					if (!StringUtils.isEmpty(events.logoPic)) {
						AppPreferences.getInstance().setPhotoUrl(events.logoPic);
					}
					// An activated account goes straight to the dialog, guarded to once per
					// attempt. Otherwise the details are kept and the password check runs at most
					// once, guarded by setPwdCheckState.
					if (events.isActivate()) {
						if (setPwdDialogShown == 0) {
							setPwdDialogShown = 1;
							showSetPwdDialog(getActivity(), mobile);
						}
					} else {
						savedMId = mId;
						savedCertNo = certNo;
						savedLogoPic = events.logoPic;
						savedMobile = events.mobile;
						savedProName = proName;
						savedUserName = userName;
						isResetPassword = true;
						if (setPwdCheckState == 0) {
							setPwdCheckState = 1;
							requestIsSetPwd(savedMobile);
						}
					}
				} else {
                    checkLoginState(events);
				}
			}

		}
	}

	public void onEventMainThread(DeleteOrderResponseBean events) {
		if(events!=null){
			Class<?> methodName = events.currentClass;
			if(DDynamicLoginFragment.class ==methodName){
				dismissLoading();
				// A value of 1 means the reset was accepted; doLogin then re-reads the fields and
				// logs in again with reset guards.
				if (events.is_success == 1) {
					doLogin();
				}else {
					if(!events.error.equals("")){
						ToastUtils.showToast(getActivity(),events.error);
					}
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The same page name is used in onResume and onPause so that the start and end calls match
		// up.
		TCAgent.onPageStart(getActivity(), "动态登录");
	}

	@Override
	public void onPause() {
		super.onPause();
		TCAgent.onPageEnd(getActivity(), "动态登录");
	}

	/**
	 * Each tick disables the resend button and shows the seconds left, from millisUntilFinished /
	 * 1000. onFinish re-enables the button with the retry label.
	 */
	class ObtainCodeTimer extends CountDownTimer {
		public ObtainCodeTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			obtainCodeButton.setText("重新验证");
			obtainCodeButton.setEnabled(true);
			obtainCodeButton.setBackgroundResource(R.drawable.btn_yellow_on_bg);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			obtainCodeButton.setEnabled(false);
			obtainCodeButton.setBackgroundResource(R.drawable.btn_grey_off_bg);
			obtainCodeButton.setText(millisUntilFinished / 1000 + "秒后重发");
		}
	}

	/**
	 * A new dialog is built on every call, and the field then refers only to the latest one.
	 */
	private void showSetPwdDialog(Context context, String mobile) {
		setPwdDialog = new SetPasswordDialog(context, mobile);
		setPwdDialog.setCodeInputListener(this);
		setPwdDialog.show();
	}

}
