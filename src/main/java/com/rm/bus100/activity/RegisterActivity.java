/*
 * Runs the member sign-up screen: it collects a phone number, an SMS code and a password twice,
 * checks them locally, then sends requests through RequestManager. Replies come back as EventBus
 * events, which the onEventMainThread methods handle. Getting a code is a chain: a local format
 * check, a server check that the number is not yet registered, the SMS request, then a 90-second
 * countdown that locks the code button. Registering requires the agreement checkbox, validateForm
 * and StringUtils.isValidPassword. On success the account is stored in AppPreferences, login is
 * announced and the screen closes. Text watchers keep the clear buttons and the register button's
 * state in step with the inputs.
 */
package com.rm.bus100.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rm.bus100.event.LoginStateEvent;

import com.ecx.bus.R;
import com.rm.bus100.app.ActivityStack;
import com.rm.bus100.app.AppPreferences;
import com.rm.bus100.entity.request.BaseRequestBean;
import com.rm.bus100.entity.request.CheckMobileRequestBean;
import com.rm.bus100.entity.request.RegisterRequstBean;
import com.rm.bus100.entity.request.VerifyCodeRequestBean;
import com.rm.bus100.entity.response.CheckMobileResponseBean;
import com.rm.bus100.entity.response.DeleteOrderResponseBean;
import com.rm.bus100.entity.response.ProtocolReonpseBean;
import com.rm.bus100.entity.response.RegResponseBean;
import com.rm.bus100.entity.response.VerifyCodeResponseBean;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.ToastUtils;
import com.rm.bus100.utils.ApiUrls;
import com.rm.bus100.utils.request.HttpRequestTask;
import com.rm.bus100.utils.request.RequestManager;
import com.rm.bus100.view.DialogFactory;

import de.greenrobot.event.EventBus;

import talon.com.underlineText.UnderLineTextView;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Holds the phone number from the latest submitRegister or requestAuthCode call; the request
	 * builders and the registration reply read this field, not the live input.
	 */
	private String mobile;

	/**
	 * Filled only by submitRegister, so the registration reply stores the code that was actually
	 * sent.
	 */
	private String verifyCode;

	private String password;

	private String passwordAgain;

	private LinearLayout backLayout;

	private TextView titleView;

	private Button registButton;

	private EditText phoneInput;

	private Button authCodeButton;

	private EditText authCodeInput;

	private EditText passwordInput;

	private EditText passwordAgainInput;

	private TextView agreementText;
	private UnderLineTextView agreementLink;
	private CheckBox protocolCheck;

	private TextView rightView;

	private Button phoneClearButton;

	private Button passwordClearButton;

	private Button passwordAgainClearButton;

	/**
	 * Created once in initViews; the SMS reply handler starts it on success and cancels it on
	 * failure.
	 */
	private AuthCodeTimer authTimer;

	/**
	 * Mirrors protocolCheck through its listener; while false, submitRegister stops before any
	 * validation.
	 */
	boolean protocolChecked = false;

	/**
	 * Counts down on the main thread and drives the code button, keeping it disabled and grey
	 * while ticking and re-enabling it once time runs out.
	 */
	class AuthCodeTimer extends CountDownTimer {

		public AuthCodeTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@SuppressLint("NewApi")
		@Override
		public void onFinish() {
			// Clearing the flag lets the phone watcher tint the button yellow again for a valid
			// number.
			codeSent = false;
			authCodeButton.setText("重新验证");
			authCodeButton.setBackground(getResources().getDrawable(R.drawable.btn_yellow_on_bg));
			authCodeButton.setEnabled(true);
		}

		@SuppressLint("NewApi")
		@Override
		public void onTick(long millisUntilFinished) {
			authCodeButton.setEnabled(false);
			authCodeButton.setBackground(getResources().getDrawable(R.drawable.btn_grey_off_bg));
			// Whole seconds are shown by integer division, so 45300 ms left displays 45.
			authCodeButton.setText(millisUntilFinished / 1000 + "秒后重发");
		}

	}

	/**
	 * True from a successful SMS reply until the timer finishes; it only affects the code button's
	 * tint in the phone watcher.
	 */
	private boolean codeSent = false;

	@Override
	protected void initData() {

	}

	@Override
	protected void bindListeners() {
		// Every view sends its clicks to onClick, so these views must already be assigned by
		// initViews.
		backLayout.setOnClickListener(this);
		authCodeButton.setOnClickListener(this);
		registButton.setOnClickListener(this);
		phoneClearButton.setOnClickListener(this);
		passwordClearButton.setOnClickListener(this);
		passwordAgainClearButton.setOnClickListener(this);
		agreementText.setOnClickListener(this);
		rightView.setOnClickListener(this);
	}

	@SuppressLint("NewApi")
	@Override
	protected void initViews() {

		// 90000 ms with 1000 ms steps gives a 90-second lockout with one tick per second.
		authTimer = new AuthCodeTimer(90000, 1000);

		titleView = (TextView) findViewById(R.id.tv_head_title);

		rightView = (TextView) findViewById(R.id.tv_head_right);
		rightView.setText("登录");

		titleView.setText("会员注册");

		phoneInput = (EditText) findViewById(R.id.edt_regist_phone);

		authCodeInput = (EditText) findViewById(R.id.edt_input_authcode);

		authCodeButton = (Button) findViewById(R.id.btn_achieve_authcode);

		registButton = (Button) findViewById(R.id.btn_register_regist);

		backLayout = (LinearLayout) findViewById(R.id.ll_tab_back);

		passwordInput = (EditText) findViewById(R.id.edt_input_login_pwd);

		passwordAgainInput = (EditText) findViewById(R.id.edt_input_login_pwd_again);

		phoneClearButton = (Button) findViewById(R.id.btn_rigest_phone_clear);

		passwordClearButton = (Button) findViewById(R.id.btn_regist_pwd_clear);

		passwordAgainClearButton = (Button) findViewById(R.id.btn_regist_pwd_again_clear);

		agreementText = (TextView) findViewById(R.id.tv_agreement);

		protocolCheck = (CheckBox) findViewById(R.id.tv_pro_check);

		agreementLink = (UnderLineTextView) findViewById(R.id.tv_agreement2);

		// Opens CommonActivity, passing the page title and address as the "title" and "link"
		// extras.
		agreementLink.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RegisterActivity.this, CommonActivity.class);
				intent.putExtra("title", "个人敏感信息收集授权同意书");
				intent.putExtra("link", "https://app.license-host.example/LicenseUI/sensibility/sensibility_sd.html");
				startActivity(intent);
			}
		});

		SpannableStringBuilder sb = new SpannableStringBuilder("轻触\"注册\"按钮，即表示您同意《山东e出行注册服务协议》");

		ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#FF9933"));

		// Indices 16 to 27 (exclusive) cover the agreement title inside the book-title marks:
		// index 15 is the opening mark and 27 the closing one, so both marks stay uncoloured.
		sb.setSpan(redSpan, 16, 27, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		agreementText.setText(sb);

		phoneInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// count is the number of characters inserted by this change, so a deletion (count
				// 0) hides the clear button even when text remains, for example going from "138"
				// to "13".
				phoneClearButton.setVisibility(View.VISIBLE);

				if (count == 0) {
					phoneClearButton.setVisibility(View.INVISIBLE);
				}

				// Only the background changes here; the button stays clickable and requestAuthCode
				// repeats the format check.
				if (StringUtils.isMobile(phoneInput.getText().toString()) && codeSent == false) {
					authCodeButton.setBackground(getResources().getDrawable(R.drawable.btn_yellow_on_bg));
				} else {
					authCodeButton.setBackground(getResources().getDrawable(R.drawable.btn_grey_off_bg));
				}
				refreshRegisterButton();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Every edit to the code field re-checks the register button, which needs exactly six code
		// characters.
		authCodeInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				passwordClearButton.setVisibility(View.VISIBLE);

				if (count == 0) {
					passwordClearButton.setVisibility(View.INVISIBLE);
				}

				refreshRegisterButton();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		passwordInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				passwordClearButton.setVisibility(View.VISIBLE);

				if (count == 0) {
					passwordClearButton.setVisibility(View.INVISIBLE);
				}

				refreshRegisterButton();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		passwordAgainInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				passwordAgainClearButton.setVisibility(View.VISIBLE);

				if (count == 0) {
					passwordAgainClearButton.setVisibility(View.INVISIBLE);
				}

				refreshRegisterButton();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		protocolCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if (isChecked) {
					// The background swap gives the visual checked state; the stored flag below is
					// what submitRegister reads.
					protocolCheck.setBackgroundResource(R.drawable.xuanze_gt_on);
				} else {
					protocolCheck.setBackgroundResource(R.drawable.xuanze_gt_off);
				}
				protocolChecked = isChecked;
			}
		});

	}

	@Override
	protected void initExtras() {
	}

	/**
	 * Views are matched by identity against the fields assigned in initViews.
	 */
	@Override
	public void onClick(View v) {
		if (v == backLayout) {
			finish();
		} else if (registButton == v) {
			submitRegister();
		} else if (authCodeButton == v) {
			requestAuthCode();
		} else if (phoneClearButton == v) {
			phoneInput.setText("");
		} else if (passwordClearButton == v) {
			passwordInput.setText("");
		} else if (passwordAgainClearButton == v) {
			passwordAgainInput.setText("");
		} else if (agreementText == v) {
			fetchProtocol();

		} else if (v == rightView) {
			// Switching to login closes this screen instead of stacking the two screens.
			LoginActivity.start(this);
			finish();
		}
	}

	/**
	 * An empty field and a malformed number give different toasts; only a well-formed number
	 * reaches the server check.
	 */
	private void requestAuthCode() {
		mobile = phoneInput.getText().toString();
		if (StringUtils.isEmpty(mobile)) {
			ToastUtils.showToastRes(this, R.string.bad_phone);
		} else if (StringUtils.isMobile(mobile)) {
			checkMobileExists();
		} else {
			ToastUtils.showToastRes(this, R.string.wrong_phone);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		// Registering before any request is sent ensures replies can reach the handlers; onDestroy
		// unregisters to match.
		EventBus.getDefault().register(this);
		// initViews has to run before bindListeners, because the listeners are attached to fields
		// it assigns.
		initViews();
		initData();
		initExtras();
		bindListeners();
		setPageName("注册页面");

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * The checks run in order: agreement, field validation, then password strength. Each failure
	 * shows its own message and sends nothing.
	 */
	private void submitRegister() {
		mobile = phoneInput.getText().toString();
		password = passwordInput.getText().toString();
		verifyCode = authCodeInput.getText().toString();
		passwordAgain = passwordAgainInput.getText().toString();

		if (!protocolChecked) {
			ToastUtils.showToast(this, "请先勾选注册协议~");
			return;
		}

		if (!validateForm(mobile, password, passwordAgain, verifyCode)) {
			return;
		}

		if (!StringUtils.isValidPassword(password)) {
			showPasswordDialog();
			return;
		}
		doRegister();

	}

	private void fetchProtocol() {
		showProgressDialog("获取注册协议");
		BaseRequestBean baseRequestBean = new BaseRequestBean();
		// The agreement text comes back as a ProtocolReonpseBean and is shown by its handler,
		// which also closes this progress dialog.
		RequestManager.getInstance().sendRequest(HttpRequestTask.METHOD_POST, ApiUrls.getRegisterProtocolUrl(), baseRequestBean, ProtocolReonpseBean.class, this);
	}

	private void doRegister() {
		// The dialog stays up until the RegResponseBean handler dismisses it.
		showProgressDialog(getString(R.string.registing));
		RegisterRequstBean registerRequstBean = new RegisterRequstBean();
		registerRequstBean.mobile = mobile;
		registerRequstBean.password = password;
		registerRequstBean.verifyCode = verifyCode;
		RequestManager.getInstance().sendRequest(HttpRequestTask.METHOD_POST, ApiUrls.getRegisterUrl(), registerRequstBean, RegResponseBean.class, this);
		
	}

	private void checkMobileExists() {

		CheckMobileRequestBean bean = new CheckMobileRequestBean();

		bean.mobile = mobile;

		RequestManager.getInstance().sendRequest(HttpRequestTask.METHOD_POST, ApiUrls.getCheckMobileUrl(), bean, CheckMobileResponseBean.class, this);

	}

	/**
	 * Sent only after checkMobileExists' reply shows the number is not registered, or the check
	 * failed.
	 */
	private void requestVerifyCode() {
		VerifyCodeRequestBean verifyCodeRequestBean = new VerifyCodeRequestBean();
		verifyCodeRequestBean.mobile = mobile;
		verifyCodeRequestBean.type = "2";
		RequestManager.getInstance().sendRequest(HttpRequestTask.METHOD_POST, ApiUrls.getSendSmsUrl(), verifyCodeRequestBean, VerifyCodeResponseBean.class, this);
		
	}

	private void showPasswordDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("温馨提示").setMessage("密码需设置数字，字母大小写组合")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * The checks run in order and the first failure shows its toast and returns false. For
	 * example, the password "abc12" (5 characters) fails the length check. The passwords are
	 * compared after trimming, so "abc123 " matches "abc123", but the untrimmed password is still
	 * sent.
	 */
	private boolean validateForm(String mobile, String password, String passwordAgain, String verifyCode) {

		if (StringUtils.isEmpty(mobile)) {
			ToastUtils.showToastRes(this, R.string.bad_phone);
			return false;
		}

		if (StringUtils.isEmpty(verifyCode.trim())) {
			ToastUtils.showToastRes(this, R.string.null_verifycode);
			return false;
		}

		if (StringUtils.isEmpty(password.trim()) || password.length() < 6) {
			ToastUtils.showToastRes(this, R.string.null_pwd);
			return false;
		}

		if (StringUtils.isEmpty(password.trim()) || password.length() < 6) {
			ToastUtils.showToastRes(this, R.string.null_pwd);
			return false;
		}

		if (StringUtils.isEmpty(passwordAgain.trim()) || passwordAgain.length() < 6) {
			ToastUtils.showToast(this, "确认密码不能为空");
			return false;
		}

		if (!password.trim().equals(passwordAgain.trim())) {
			ToastUtils.showToastRes(this, R.string.pwd_not_equal_pwdagain);
			return false;
		}

		// The format check comes last, so missing fields are reported before a malformed number.
		if (!StringUtils.isMobile(mobile)) {
			ToastUtils.showToastRes(this, R.string.wrong_phone);
			return false;
		}

		return true;
	}

	/**
	 * 刷新 registButton 可用不可用状态
	 */
	@SuppressLint("NewApi")
	public void refreshRegisterButton() {
		// Enabled only when the number is valid, the code has exactly 6 characters and both
		// passwords have at least 6. For example, a 5-character code keeps the button grey and
		// disabled.
		if (StringUtils.isMobile(phoneInput.getText().toString()) && authCodeInput.getText().toString().length() == 6
				&& passwordInput.getText().toString().length() > 5
				&& passwordAgainInput.getText().toString().length() > 5) {
			registButton.setEnabled(true);
			registButton.setBackground(getResources().getDrawable(R.drawable.btn_red_bg));
		} else {
			registButton.setEnabled(false);
			registButton.setBackground(getResources().getDrawable(R.drawable.btn_grey_off_bg));
		}
	}

	public void onEventMainThread(CheckMobileResponseBean bean) {
		// The default bus delivers every event of this type to all subscribers, so replies tagged
		// with another class are ignored.
		if (null != bean && RegisterActivity.class == bean.currentClass) {
			dismissProgressDialog();
			// If the check fails on the server, it still falls through to requesting the SMS code;
			// only a successful check that reports the number as registered stops here.
			if (bean.isSucess() && bean.isRegisted()) {
				ToastUtils.showToastRes(this, R.string.registed_tip);
			} else {
				requestVerifyCode();
			}

		}

	}

	/**
	 * Replies of this type addressed to this class pass the filter but take no action.
	 */
	public void onEventMainThread(DeleteOrderResponseBean bean) {
		if (null != bean && RegisterActivity.class != bean.currentClass) {
			return;
		}
	}

	public void onEventMainThread(ProtocolReonpseBean bean) {
		if (null != bean && RegisterActivity.class == bean.currentClass) {
			dismissProgressDialog();
			if (bean.isSucess()) {
				if (!StringUtils.isEmpty(bean.content)) {
					// The dialog opens only when the server sends non-empty content; a successful
					// reply with empty content shows nothing.
					DialogFactory.showHintDialog(this, "山东e出行注册服务协议", bean.content, null);
				}
			} else {
				if (!StringUtils.isEmpty(bean.error)) {
					ToastUtils.showToast(this, bean.error);
				}
			}

		}
	}

	/**
	 * On success this stores the credentials, closes LoginActivity, stores the profile, sends the
	 * brand-update broadcast, posts a logged-in LoginStateEvent and closes this screen.
	 */
	public void onEventMainThread(RegResponseBean bean) {
		if (null != bean && RegisterActivity.class == bean.currentClass) {
			dismissProgressDialog();
			if (bean.isSucess()) {
				// The user phone set here is replaced at the later setUserPhone call with the
				// server's mobile, or with an empty string if that value is null.
				AppPreferences.getInstance().setUserPhone(mobile);
				AppPreferences.getInstance().setUserPwd(password);
				AppPreferences.getInstance().setVerifyCode(verifyCode);
				ToastUtils.showToastRes(this, R.string.regist_success);
				// Finishing LoginActivity means the user does not return to the login screen after
				// registering.
				ActivityStack.getInstance().finishActivity(LoginActivity.class);

				AppPreferences.getInstance().setUserAccount(mobile);
				AppPreferences.getInstance().setMemberId(bean.mId);
				AppPreferences.getInstance().setProName(StringUtils.nullToEmpty(bean.proName));
				AppPreferences.getInstance().setUserName(StringUtils.nullToEmpty(bean.userName));
				AppPreferences.getInstance().setUserPhone(StringUtils.nullToEmpty(bean.mobile));
				AppPreferences.getInstance().setCertNo(StringUtils.nullToEmpty(bean.certNo));
				// Marks the account as having a password set, since sign-up always includes one.
				AppPreferences.getInstance().setIssetpwd("1");

				Intent intent = new Intent("com.rm.bus100.brand.update");
				RegisterActivity.this.sendBroadcast(intent);

				EventBus.getDefault().post(new LoginStateEvent(true));

				finish();

			} else {
				if (!StringUtils.isEmpty(bean.error)) {
					ToastUtils.showToast(this, bean.error);
				}
			}

		}

	}

	/**
	 * Success marks the code as sent and starts the countdown; failure stops any countdown and
	 * re-enables the button so the user can retry at once.
	 */
	public void onEventMainThread(VerifyCodeResponseBean bean) {
		if (null != bean && RegisterActivity.class == bean.currentClass) {
			dismissProgressDialog();
			if (bean.isSucess()) {

				codeSent = true;

				authTimer.start();
			} else {

				// Without this cancel a running countdown would keep disabling the button on each
				// tick.
				authTimer.cancel();
				authCodeButton.setText("重新验证");
				authCodeButton.setEnabled(true);

				if (!StringUtils.isEmpty(bean.error)) {
					ToastUtils.showToast(this, bean.error);
				}
			}
		}

	}

}
