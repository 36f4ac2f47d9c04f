/*
 * Shows a centered dialog where a user signs in with a phone number and an SMS code. The
 * constructor registers the dialog on the EventBus, then builds and shows the views. "Obtain code"
 * starts a 90-second resend countdown and posts an SMS request; "login" validates both fields and
 * posts a login request. Replies arrive through the onEventMainThread overloads, which keep only
 * responses whose currentClass is this dialog. Success stores the profile in AppPreferences,
 * broadcasts, posts a LoginStateEvent with callbackTag and closes; when the reply reports
 * isActivate, a registration request runs first and its reply ends the same way. onStop
 * unregisters and cancels the countdown.
 */
package com.rm.bus100.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.ecx.bus.R;
import com.rm.bus100.app.AppPreferences;
import com.rm.bus100.entity.request.LoginRequestBean;
import com.rm.bus100.entity.request.SetPwdRequestBean;
import com.rm.bus100.entity.request.VerifyCodeRequestBean;
import com.rm.bus100.entity.response.FastRegResponseBean;
import com.rm.bus100.entity.response.LoginResponseBean;
import com.rm.bus100.entity.response.VerifyCodeResponseBean;
import com.rm.bus100.utils.ApiUrls;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.ToastUtils;
import com.rm.bus100.utils.request.HttpRequestTask;
import com.rm.bus100.utils.request.RequestManager;
import com.rm.bus100.event.LoginStateEvent;

import de.greenrobot.event.EventBus;

import java.security.SecureRandom;
import java.util.Locale;

@SuppressLint("NewApi")
public class DynamicLoginDialog extends Dialog implements View.OnClickListener {

	private Context context;

	private EditText phoneEdit;
	private EditText pwdEdit;
	private Button loginButton;
	private Button obtainCodeButton;
	private Button clearButton; // 清除按钮
	private ImageView closeImage; // 关闭弹窗按钮

	/**
	 * Created in initView, started by requestVerifyCode and cancelled in onStop; its ticks drive
	 * the label and enabled state of obtainCodeButton.
	 */
	ResendCountDownTimer resendTimer;

	/**
	 * Filled from a successful login reply with null turned into empty; written to AppPreferences
	 * only when that reply does not report isActivate.
	 */
	private String userId = "";

	private String proName = "";

	private String userName = "";

	private String mobile = "";

	private String certNo = "";

	/**
	 * Created lazily by showLoading; dismissLoading closes it and resets it to null, so a later
	 * request builds a new one.
	 */
	private LoadingDialog loadingDialog = null;

	private static final SecureRandom PASSWORD_RANDOM = new SecureRandom();

	/**
	 * Captured from the edit texts when a button is pressed; login, sendVerifyCode and the
	 * registration reply read these copies, not the live fields.
	 */
	private String phoneNumber;
	private String verifyCode;
	/**
	 * Sent with the success LoginStateEvent; null unless setCallbackTag was called, and never
	 * attached to the failure event.
	 */
	private String callbackTag;
	private String sourceTag;

	public DynamicLoginDialog(Context context) {
		super(context, R.style.dialogHint2);
		// Registration happens before initView, which already calls show(), so replies can reach
		// the handlers below from the start; onStop undoes it.
		EventBus.getDefault().register(this);
		this.context = context;
		initView();

		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.gravity = Gravity.CENTER;
		window.setAttributes(lp);
	}

	/**
	 * Checks run in order: empty phone, phone not in mobile format, blank code; the first failure
	 * shows its toast and returns false. veryfyCode must not be null because it is trimmed, which
	 * holds for text from getText().toString().
	 */
	private boolean validateInput(String phoneNumber, String veryfyCode) {
		if (StringUtils.isEmpty(phoneNumber)) {
			ToastUtils.showToastRes(context, R.string.bad_phone);
			return false;
		}

		if (!StringUtils.isMobile(phoneNumber)) {
			ToastUtils.showToastRes(context, R.string.wrong_phone);
			return false;
		}

		if (StringUtils.isEmpty(veryfyCode.trim())) {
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
		View mainView = LayoutInflater.from(context).inflate(
				R.layout.dialog_dynamic_login, null);
		setContentView(mainView);

		// 90 000 ms counted in 1 000 ms steps; onTick turns the remaining time into whole seconds
		// for the button label.
		resendTimer = new ResendCountDownTimer(90 * 1000, 1000);

		phoneEdit = (EditText) mainView
				.findViewById(R.id.edt_dynamic_login_phone);
		loginButton = (Button) mainView.findViewById(R.id.btn_dynamic_login);
		pwdEdit = (EditText) mainView.findViewById(R.id.edt_dynamic_pwd);
		obtainCodeButton = (Button) mainView.findViewById(R.id.btn_obtain_again);
		closeImage = (ImageView) mainView.findViewById(R.id.iv_dialog_guanbi);
		clearButton = (Button) mainView.findViewById(R.id.btn_dynamic_clear);

		pwdEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The login button is enabled only when the phone matches the mobile format and
				// the code has exactly 6 characters, so a valid phone with "12345" stays grey.
				// This check runs only on edits to the code field.
				if (StringUtils.isMobile(phoneEdit.getText().toString())
						&& pwdEdit.getText().length() == 6) {
					loginButton.setEnabled(true);
					loginButton.setBackground(context.getResources().getDrawable(R.drawable.btn_red_bg));
				} else {
					loginButton.setEnabled(false);
					loginButton.setBackground(context.getResources().getDrawable(R.drawable.btn_grey_off_bg));
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		phoneEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// count is the number of characters just inserted, so any deletion (count 0) hides
				// the clear button even if text remains, and any insertion shows it.
				clearButton.setVisibility(View.VISIBLE);
				if (count == 0) {
					clearButton.setVisibility(View.INVISIBLE);
				}

				if (StringUtils.isMobile(phoneEdit.getText().toString())) {
					obtainCodeButton.setBackground(context.getResources().getDrawable(R.drawable.btn_yellow_on_bg));
				} else {
					obtainCodeButton.setBackground(context.getResources().getDrawable(R.drawable.btn_grey_off_bg));
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		loginButton.setOnClickListener(this);
		obtainCodeButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		closeImage.setOnClickListener(this);

		setCanceledOnTouchOutside(true);
		show();
	}

	/**
	 * Captures and validates both fields, then logs in with a null password; the code travels in
	 * the request's verifyCode.
	 */
	private void loginWithVerifyCode() {
		phoneNumber = phoneEdit.getText().toString();
		verifyCode = pwdEdit.getText().toString();

		if (!validateInput(phoneNumber, verifyCode)) {
			return;
		}

		final String password = null;
		login(password);
	}

	/**
	 * Applies the same two phone checks as validateInput but ignores the code field. The countdown
	 * starts before the SMS request is sent and runs whatever the reply is.
	 */
	private void requestVerifyCode() {
		phoneNumber = phoneEdit.getText().toString();
		verifyCode = pwdEdit.getText().toString();

		if (StringUtils.isEmpty(phoneNumber)) {
			ToastUtils.showToastRes(context, R.string.bad_phone);
			return;
		}

		if (!StringUtils.isMobile(phoneNumber)) {
			ToastUtils.showToastRes(context, R.string.wrong_phone);
			return;
		}
		resendTimer.start();
		sendVerifyCode();
	}

	private void login(String password) {

		showLoading("登录中");

		LoginRequestBean requestBean = new LoginRequestBean();

		requestBean.loginName = phoneNumber;

		requestBean.verifyCode = verifyCode;

		requestBean.password = password;

		RequestManager.getInstance().sendRequest(HttpRequestTask.METHOD_POST,
				ApiUrls.getLoginUrl(), requestBean, LoginResponseBean.class,
				this);
	}

	/**
	 * The password argument is not used: a new value is built from a random number zero-padded to
	 * six digits plus a fixed suffix, e.g. nextInt returning 4217 gives "004217" followed by the
	 * suffix. The value is sent once and kept nowhere in this class.
	 */
	private void registerAccount(String password, String uphone) {

		showLoading(context.getString(R.string.data_loading));

		SetPwdRequestBean requestBean = new SetPwdRequestBean();

		requestBean.mobile = uphone;

		String tempPWD = String.format(Locale.US, "%06d", PASSWORD_RANDOM.nextInt(1000000));
		requestBean.password = tempPWD + "@84100";

		RequestManager.getInstance().sendRequest(HttpRequestTask.METHOD_POST,
				ApiUrls.getUserActiveUrl(), requestBean,
				FastRegResponseBean.class, this);
	}

	private void sendVerifyCode() {

		VerifyCodeRequestBean requestBean = new VerifyCodeRequestBean();
		requestBean.mobile = phoneNumber;
		requestBean.type = "1";

		RequestManager.getInstance().sendRequest(HttpRequestTask.METHOD_POST,
				ApiUrls.getSendSmsUrl(), requestBean,
				VerifyCodeResponseBean.class, this);
	}

	private void registerByMobile(String mobile) {
		registerAccount("", mobile);
	}

	/**
	 * 显示加载中对话框
	 * 
	 * @param message
	 *            提示消息
	 */
	private void showLoading(String message) {
		if (loadingDialog == null) {
			loadingDialog = LoadingDialog.show(context, false);
		}
		loadingDialog.setTitle("");
		loadingDialog.setMessage(message);
		loadingDialog.show();
	}

	@Override
	public void onClick(View v) {
		// Buttons are matched by identity. cancel() dismisses the dialog, which runs onStop.
		if (v == loginButton) {
			loginWithVerifyCode();
		} else if (v == obtainCodeButton) {
				requestVerifyCode();
		} else if (v == clearButton) {
			phoneEdit.setText("");
		}

		if(v == closeImage) {
			cancel();
		}
	}

	public void setCallbackTag(String tag) {
		callbackTag = tag;
	}

	/**
	 * Handles the registration reply. On success it stores this reply's profile, with the typed
	 * phoneNumber as account and the photo URL replaced only by a non-empty one, then broadcasts,
	 * posts the success event and closes; a failure with error text only toasts and leaves the
	 * dialog open.
	 */
	public void onEventMainThread(FastRegResponseBean arg0) {
		if (arg0 == null
				|| DynamicLoginDialog.class != arg0.currentClass)
			return;

		dismissLoading();

		if (arg0.isSucess()) {
			if (!StringUtils.isEmpty(arg0.logoPic)) {
				AppPreferences.getInstance().setPhotoUrl(arg0.logoPic);
			}
			AppPreferences.getInstance().setUserAccount(phoneNumber);
			AppPreferences.getInstance().setMemberId(arg0.mId);
			AppPreferences.getInstance().setProName(StringUtils.nullToEmpty(arg0.proName));
			AppPreferences.getInstance().setUserName(StringUtils.nullToEmpty(arg0.userName));
			AppPreferences.getInstance().setUserPhone(StringUtils.nullToEmpty(arg0.mobile));
			AppPreferences.getInstance().setCertNo(StringUtils.nullToEmpty(arg0.certNo));
			context.sendBroadcast(new Intent("com.rm.bus100.brand.update"));
			EventBus.getDefault().post(new LoginStateEvent(true,callbackTag));
			dismiss();
		} else if (!StringUtils.isEmpty(arg0.error)) {
			ToastUtils.showToast(context, arg0.error);
			return;
		}
	}

	/**
	 * Handles the login reply. On success with isActivate it starts registration, sets issetpwd to
	 * "0" and stays open for that reply; without it the profile is stored, an update is broadcast,
	 * success is posted and the dialog closes. On failure isActivate also starts registration, and
	 * any other failure posts an untagged LoginStateEvent(false) and toasts a non-empty error.
	 */
	public void onEventMainThread(LoginResponseBean arg0) {
		if (arg0 == null
				|| DynamicLoginDialog.class != arg0.currentClass)
			return;

		dismissLoading();

		if (arg0.isSucess()) {

			AppPreferences.getInstance().setUserAccount(phoneNumber);
			userId = arg0.mId;
			proName = StringUtils.nullToEmpty(arg0.proName);
			userName = StringUtils.nullToEmpty(arg0.userName);
			mobile = StringUtils.nullToEmpty(arg0.mobile);
			certNo = StringUtils.nullToEmpty(arg0.certNo);

			if (!StringUtils.isEmpty(arg0.logoPic)) {
				AppPreferences.getInstance().setPhotoUrl(arg0.logoPic);
			}

			if (arg0.isActivate()) {
				registerByMobile(arg0.mobile);
				AppPreferences.getInstance().setIssetpwd("0");
			} else {

				AppPreferences.getInstance().setMemberId(userId);
				AppPreferences.getInstance().setProName(proName);
				AppPreferences.getInstance().setUserName(userName);
				AppPreferences.getInstance().setUserPhone(mobile);
				AppPreferences.getInstance().setCertNo(certNo);

				context.sendBroadcast(new Intent("com.rm.bus100.brand.update"));
				EventBus.getDefault().post(new LoginStateEvent(true,callbackTag));
				dismiss();
			}

		} else {
			if (arg0.isActivate()) {
				registerByMobile(arg0.mobile);
				return;
			}
			EventBus.getDefault().post(new LoginStateEvent(false));
			if (!StringUtils.isEmpty(arg0.error)) {
				ToastUtils.showToast(context, arg0.error);
			}
			return;
		}
	}




	public void onEventMainThread(VerifyCodeResponseBean arg0) {
		if (arg0 == null
				|| DynamicLoginDialog.class != arg0.currentClass)
			return;
		arg0.isSucess();
	}



	class ResendCountDownTimer extends CountDownTimer {
		public ResendCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			obtainCodeButton.setText("重新验证");
			obtainCodeButton.setEnabled(true);
			obtainCodeButton.setBackground(context.getResources().getDrawable(R.drawable.btn_yellow_on_bg));
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Each tick disables the button and shows whole seconds left, e.g. 45 300 ms remaining
			// gives "45秒后重发".
			obtainCodeButton.setEnabled(false);
			obtainCodeButton.setBackground(context.getResources().getDrawable(R.drawable.btn_grey_off_bg));
			obtainCodeButton.setText(millisUntilFinished / 1000 + "秒后重发");
		}
	}

	@Override
	protected void onStop() {
		// Runs when the dialog is dismissed or cancelled; unregistering stops later replies from
		// reaching a closed dialog, and cancelling keeps ticks from touching its views.
		EventBus.getDefault().unregister(this);
		resendTimer.cancel();
	}
}
