/*
 * Resets a forgotten password in three network steps: a check that the mobile number exists, an
 * SMS verification-code request, and the final reset. Each step is sent through RequestManager and
 * answered by its own typed onEventMainThread handler. Tapping the code button checks the number
 * on the device and then calls checkMobile. That reply either stops with a not-registered toast or
 * triggers sendVerifyCode, whose successful reply starts a 90-second countdown. The inputs are
 * copied into the mobile, authCode and newPassword fields, which the request builders and the
 * success handler read later.
 */
package com.rm.bus100.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ecx.bus.R;
import com.rm.bus100.app.AppPreferences;
import com.rm.bus100.entity.request.CheckMobileRequestBean;
import com.rm.bus100.entity.request.FindPwdRequestBean;
import com.rm.bus100.entity.request.VerifyCodeRequestBean;
import com.rm.bus100.entity.response.CheckMobileResponseBean;
import com.rm.bus100.entity.response.DeleteOrderResponseBean;
import com.rm.bus100.entity.response.RefundResponseBean;
import com.rm.bus100.utils.ApiUrls;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.ToastUtils;
import com.rm.bus100.utils.request.RequestManager;

import de.greenrobot.event.EventBus;

@SuppressLint("NewApi")
public class FindPwdActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout backLayout;
	private TextView titleText;
	private EditText phoneEdit;
	private EditText authCodeEdit;
	private EditText newPwdEdit;
	private EditText newPwdAgainEdit;
	private Button authCodeButton;
	private Button sureButton;
	private Button phoneClearButton;
	private Button pwdClearButton;
	private Button pwdAgainClearButton;

	private String mobile;
	private String newPassword;
	private String authCode;
	private String newPasswordAgain;
	
	/**
	 * Created in initView with 90 s in total and 1 s ticks. It is started only after a successful
	 * SMS reply and cancelled in onDestroy.
	 */
	private SmsCountDownTimer codeTimer;
	/**
	 * Set true by a successful SMS reply and reset when the countdown finishes. The phone watcher
	 * reads it to keep the code button grey while a countdown runs.
	 */
	private boolean codeSent = false;
	
	/**
	 * Drives the resend button. Each tick disables the button and shows the seconds left.
	 * Finishing clears codeSent and turns the button back into an enabled yellow retry button.
	 */
	class SmsCountDownTimer extends CountDownTimer {
		
		public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			codeSent = false;
			authCodeButton.setText("重新获取");
			authCodeButton.setBackground(getResources().getDrawable(R.drawable.btn_yellow_on_bg));
			authCodeButton.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			authCodeButton.setBackground(getResources().getDrawable(R.drawable.btn_grey_off_bg));
			authCodeButton.setEnabled(false);
			// Integer division truncates, so 89 500 ms left shows as 89.
			authCodeButton.setText(millisUntilFinished / 1000 + "秒后重发");
		}
	}
	
	
	/**
	 * Copies all four inputs first, because validateInputs reads the authCode and newPasswordAgain
	 * fields and the request builder reads mobile, newPassword and authCode. After the basic
	 * checks pass, a password rejected by StringUtils.isValidPassword gets a toast and the rule
	 * dialog instead of a submission.
	 */
	private void submitPasswordReset() {
		
		mobile = phoneEdit.getText().toString();
		newPassword = newPwdEdit.getText().toString();
		authCode = authCodeEdit.getText().toString();
		newPasswordAgain = newPwdAgainEdit.getText().toString();
		
		if (!validateInputs(mobile, newPassword, newPasswordAgain)) {
			return;
		}
		
		if (!StringUtils.isValidPassword(newPassword)) {
			ToastUtils.showToast(FindPwdActivity.this, "密码需设置数字，字母大小写组合");
			showPwdRuleDialog();
		} else {
			submitResetRequest();
		}
	}
	
	/**
	 * Enables submit only when the phone passes isMobile, the code is exactly 6 characters and
	 * both password fields hold at least 6 characters. A 5-character password, for example, keeps
	 * it grey. Every text watcher calls this, so the button follows each edit.
	 */
	private void updateSubmitButton() {
		Button loginButton = sureButton;
		if (StringUtils.isMobile(phoneEdit.getText().toString()) 
				&& authCodeEdit.getText().length() == 6
				&& newPwdEdit.getText().length() > 5
				&& newPwdAgainEdit.getText().length() > 5) {
			loginButton.setEnabled(true);
			loginButton.setBackground(getResources().getDrawable(R.drawable.btn_red_bg));
		} else {
			loginButton.setEnabled(false);
			loginButton.setBackground(getResources().getDrawable(R.drawable.btn_grey_off_bg));
		}
		
	}
	
	/**
	 * Checks the phone before any network call, with separate toasts for an empty number and a
	 * badly formed one. Only a valid number reaches checkMobile.
	 */
	private void requestVerifyCode() {
		
		 mobile = phoneEdit.getText().toString();
		 authCode = authCodeEdit.getText().toString();
		
		 if (StringUtils.isEmpty(mobile)) {
				ToastUtils.showToastRes(FindPwdActivity.this, R.string.bad_phone);
				return;
		}
		
		if (!StringUtils.isMobile(mobile)) {
			ToastUtils.showToastRes(FindPwdActivity.this, R.string.wrong_phone);
			return;
		}
		
		checkMobile(mobile);
	}
	
	/**
	 * Shows a progress dialog that the DeleteOrderResponseBean handler dismisses. This request's
	 * reply is parsed as that class, so that handler receives the reset result.
	 */
	private void submitResetRequest() {
		showProgressDialog("提交数据中...");
		FindPwdRequestBean requestBean = new FindPwdRequestBean();
		requestBean.mobile = mobile;
		requestBean.newPassword = newPassword;
		requestBean.verifyCode = authCode;
		RequestManager.getInstance().sendRequest(
				2,
				ApiUrls.getRecoverPasswordUrl(), requestBean,
				DeleteOrderResponseBean.class, this);
	}
	
	/**
	 * Called only from the check-mobile handler and reuses the mobile field saved by
	 * requestVerifyCode. The reply is parsed as RefundResponseBean and handled as the SMS result.
	 */
	private void sendVerifyCode() {

		VerifyCodeRequestBean verifyCodeRequestBean = new VerifyCodeRequestBean();
		verifyCodeRequestBean.mobile = mobile;
		verifyCodeRequestBean.type= "4";
		RequestManager.getInstance().sendRequest(
				2, ApiUrls.getSendSmsUrl(),
				verifyCodeRequestBean, RefundResponseBean.class, this);
	}
	
	/**
	 * Opens a progress dialog that stays up through the SMS request that follows, until the
	 * not-registered branch or the SMS reply handler dismisses it.
	 */
	private void checkMobile(String mobile) {
		showProgressDialog("正在获取验证码");
		CheckMobileRequestBean checkMobileRequestBean = new CheckMobileRequestBean();
		checkMobileRequestBean.mobile = mobile;
		RequestManager.getInstance().sendRequest(
				2,
				ApiUrls.getCheckMobileUrl(), checkMobileRequestBean,
				CheckMobileResponseBean.class, this);
	}
	
	private void showPwdRuleDialog() {
		new AlertDialog.Builder(FindPwdActivity.this)
				.setTitle("温馨提示").setMessage("密码需设置数字，字母大小写组合")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}
	
	/**
	 * Checks in this order: phone present, phone format, code present with at least 6 characters,
	 * passwords equal after trimming, new password not blank, and confirmation at least 6 long.
	 * The first failure shows a toast and returns false. For example, "abc123 " and "abc123" pass
	 * the equality test because both are trimmed.
	 */
	private boolean validateInputs(String mobile, String newPassword, String pwdAgain) {
		
		// 验证输入框有效性
		if (StringUtils.isEmpty(mobile)) {
			ToastUtils.showToastRes(FindPwdActivity.this, R.string.bad_phone);
			return false;
		}

		if (!StringUtils.isMobile(mobile)) {
			ToastUtils.showToastRes(FindPwdActivity.this, R.string.wrong_phone);
			return false;
		}
		
		if (StringUtils.isEmpty(authCode)||authCode.length()<6) {
			ToastUtils.showToast(FindPwdActivity.this,
					getString(R.string.tip_error_yzm));
			return false;
		}
		
		if (!newPassword.trim().equals(newPasswordAgain.trim())) {
			ToastUtils.showToastRes(FindPwdActivity.this,
					R.string.pwd_not_equal_pwdagain);
			return false;
		}

		if (StringUtils.isEmpty(newPassword.trim())
				|| newPasswordAgain.length() < 6) {
			ToastUtils.showToastRes(FindPwdActivity.this,
					R.string.null_pwd);
			return false;
		}
		
		return true;
		
	}
	
	@Override
	protected void initParams() {
		
	}

	@Override
	protected void initListener() {
		backLayout.setOnClickListener(this);
		authCodeButton.setOnClickListener(this);
		sureButton.setOnClickListener(this);
		phoneClearButton.setOnClickListener(this);
		pwdClearButton.setOnClickListener(this);
		pwdAgainClearButton.setOnClickListener(this);
	}

	@Override
	protected void initView() {
		// The timer is built before the views are looked up. Its callbacks only touch
		// authCodeButton when they fire later.
		codeTimer = new SmsCountDownTimer(90 * 1000, 1000);
		titleText  = (TextView) findViewById(R.id.tv_head_title);
		titleText.setText("密码重置");
		phoneEdit = (EditText) findViewById(R.id.edt_find_phone);
		authCodeEdit = (EditText) findViewById(R.id.edt_find_authcode);
		newPwdEdit = (EditText) findViewById(R.id.edt_find_input_new_pwd);
		newPwdAgainEdit = (EditText) findViewById(R.id.edt_find_input_new_pwd_again);
		authCodeButton = (Button) findViewById(R.id.btn_find_authcode);
		sureButton = (Button) findViewById(R.id.btn_sure);
		phoneClearButton = (Button) findViewById(R.id.btn_find_phone_clear);
		pwdClearButton = (Button) findViewById(R.id.btn_find_pwd_clear);
		pwdAgainClearButton = (Button) findViewById(R.id.btn_find_pwd_again_clear);
		backLayout = (LinearLayout) findViewById(R.id.ll_tab_back);
		
		// Shows the clear button on each change and hides it when count is 0, meaning the edit
		// inserted no characters. The code button turns yellow only for a valid number while no
		// countdown is running.
		phoneEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				phoneClearButton.setVisibility(View.VISIBLE);
				if (count == 0) {
					phoneClearButton.setVisibility(View.INVISIBLE);
				}
				Button getCodeButton = authCodeButton;
				if(StringUtils.isMobile(phoneEdit.getText().toString()) && !codeSent){
					getCodeButton.setBackground(getResources().getDrawable(R.drawable.btn_yellow_on_bg));
				}else {
					getCodeButton.setBackground(getResources().getDrawable(R.drawable.btn_grey_off_bg));
				}
				
				updateSubmitButton();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		authCodeEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				updateSubmitButton();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		newPwdEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				pwdClearButton.setVisibility(View.VISIBLE);
				if (count == 0) {
					pwdClearButton.setVisibility(View.INVISIBLE);
				}
				updateSubmitButton();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		newPwdAgainEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				pwdAgainClearButton.setVisibility(View.VISIBLE);
				if (count == 0) {
					pwdAgainClearButton.setVisibility(View.INVISIBLE);
				}
				updateSubmitButton();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_pwd);
		EventBus.getDefault().register(this);
		initView();
		initParams();
		initData();
		initListener();
		setPageName("找回密码");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		
		// Stops the countdown so its callbacks do not update the button after the activity is
		// destroyed.
		codeTimer.cancel();
	}

	@Override
	public void onClick(View v) {
		if (v == backLayout) {
			finish();
			overridePendingTransition(R.anim.activity_close_enter,
					R.anim.activity_close_exit);
		}
		if (v == authCodeButton) {
			requestVerifyCode();
		} else if (v == sureButton) {
			submitPasswordReset();
		} else if (v == phoneClearButton) {
			phoneEdit.setText("");
		} else if (v == pwdClearButton) {
			newPwdEdit.setText("");
		} else if (v == pwdAgainClearButton) {
			newPwdAgainEdit.setText("");
		}
	}

	/**
	 * Handles the reset result. On success it stores the phone, new password and code in
	 * AppPreferences and closes. On failure it clears the code field so a fresh code must be
	 * typed, and shows the server error if there is one.
	 */
	public void onEventMainThread(DeleteOrderResponseBean deleteOrderResponseBean) {
		if (deleteOrderResponseBean==null) {
			return;
		}
		@SuppressWarnings("rawtypes")
		Class cls=deleteOrderResponseBean.currentClass;
		
		if (FindPwdActivity.class == cls) {
			dismissProgressDialog();
			if (deleteOrderResponseBean.isSucess()) {
				AppPreferences.getInstance().setUserPhone(mobile);
				AppPreferences.getInstance().setUserPwd(newPassword);
				AppPreferences.getInstance().setVerifyCode(authCode);
				ToastUtils.showToastRes(FindPwdActivity.this, R.string.find_success);
				finish();
			}else {
				authCodeEdit.setText("");
				if (!StringUtils.isEmpty(deleteOrderResponseBean.error)) {
					ToastUtils.showToast(FindPwdActivity.this,
							deleteOrderResponseBean.error);
				}
			}
		}
		
	}
	
	/**
	 * 通知用户验证码以发送
	 */
	public void onEventMainThread(RefundResponseBean response) {
		if (response==null) {
			return;
		}
		@SuppressWarnings("rawtypes")
		Class cls=response.currentClass;
		if (FindPwdActivity.class == cls) {
			dismissProgressDialog();
			// On success it marks the code as sent and starts the countdown. On failure it puts
			// the button straight back into its enabled retry state and shows the server error if
			// there is one.
			if(response.isSucess()){
				codeSent = true;
				codeTimer.start();
			}else{
				codeTimer.cancel();
				codeTimer.cancel();
				authCodeButton.setText("重新获取");
				authCodeButton.setBackground(getResources().getDrawable(R.drawable.btn_yellow_on_bg));
				authCodeButton.setEnabled(true);
				if (!StringUtils.isEmpty(response.error)) {
					ToastUtils.showToast(FindPwdActivity.this,
							response.error);
				}
				
			}
			
		}
	}

	/**
	 * Stops only when the check succeeds and reports the number as not registered. Any other
	 * outcome, including a failed check, goes on to send the SMS and leaves the progress dialog
	 * open for that reply.
	 */
	public void onEventMainThread(CheckMobileResponseBean checkMobileResponseBean) {
		if (checkMobileResponseBean==null) {
			return;
		}
		@SuppressWarnings("rawtypes")
		Class cls=checkMobileResponseBean.currentClass;
		if (FindPwdActivity.class == cls) {
			if (checkMobileResponseBean.isSucess() &&
					!checkMobileResponseBean.isRegisted()) {
				dismissProgressDialog();
				ToastUtils.showToast(FindPwdActivity.this, "手机号未注册~");
			}else {
				sendVerifyCode();
			}
		}
	}
}
