/*
 * Logs a user in by phone number and SMS code so they can look up their orders. Requesting a code
 * starts a 90-second countdown on the code button and sends the SMS request. A failed reply
 * cancels the countdown and re-enables the button. Login sends phone and code with no password. On
 * success, the account, and the member profile when status is "1", are saved, and MyOrderActivity
 * opens with the member id. All replies come as EventBus events, kept only when currentClass is
 * this screen.
 */
package com.rm.bus100.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ecx.bus.R;
import com.rm.bus100.app.AppPreferences;
import com.rm.bus100.entity.request.LoginRequestBean;
import com.rm.bus100.entity.request.VerifyCodeRequestBean;
import com.rm.bus100.entity.response.DeleteOrderResponseBean;
import com.rm.bus100.entity.response.LoginResponseBean;
import com.rm.bus100.utils.ApiUrls;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.ToastUtils;
import com.rm.bus100.utils.request.HttpRequestTask;
import com.rm.bus100.utils.request.RequestManager;

import de.greenrobot.event.EventBus;

public class OrderQueryActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Created once in initViews and started again on each valid code request.
	 */
	private ResendTimer countDown;

	private LinearLayout backLayout;
	private TextView titleView;

	private EditText phoneEdit, pwdEdit;
	private Button verifyButton;
	private Button clearButton;//清除按钮
	private Button loginButton;
	
	/**
	 * Captured at click time and read later by doLogin and by the login response handler.
	 */
	private String phone,verifyCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_query);
		EventBus.getDefault().register(this);
		initViews();
		initData();
		initTitle();
		bindListeners();
        setPageName("订单查询");
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void bindListeners() {
		backLayout.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		verifyButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
	}

	@Override
	protected void initViews() {
		// 90000 ms in 1000 ms ticks gives a 90-second resend wait.
		countDown = new ResendTimer(90000, 1000);
		
		backLayout = (LinearLayout) findViewById(R.id.ll_tab_back);
		titleView = (TextView) findViewById(R.id.tv_head_title);
		titleView.setText("订单查询");

		phoneEdit = (EditText) findViewById(R.id.edt_order_query_phone);
		pwdEdit = (EditText) findViewById(R.id.edt_order_query_pwd);
		verifyButton = (Button) findViewById(R.id.btn_order_query_obtain);
		clearButton = (Button) findViewById(R.id.btn_order_query_clear);
		loginButton = (Button) findViewById(R.id.btn_order_query);
		
		pwdEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The button looks active only when the code is exactly 6 characters. Login itself
				// checks only that the code is not empty.
				if(s.length() ==  6){
					loginButton.setBackgroundResource(R.drawable.btn_red_bg);
				}else{
					loginButton.setBackgroundResource(R.drawable.btn_red_bg4);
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
		
		phoneEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// count is the number of characters inserted by this change. Any deletion has
				// count 0 and hides the clear button even if text remains; deleting one character
				// of "138" leaves "13" with the button hidden.
				clearButton.setVisibility(View.VISIBLE);
				if(count == 0){
					clearButton.setVisibility(View.INVISIBLE);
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

	@Override
	protected void initTitle() {
		
	}

	@Override
	public void onClick(View v) {
		if (v == backLayout) {
			finish();
			overridePendingTransition(R.anim.activity_close_enter,
					R.anim.activity_close_exit);
		}
		if (v == clearButton) {
			phoneEdit.setText("");
		} else if (v == verifyButton) {
			// Dims the button before validation; an invalid phone restores the normal background.
			verifyButton.setBackgroundResource(R.drawable.btn_red_bg4);
			requestVerifyCode();
		} else if (v == loginButton) {
			submitLogin();
		}
	}

	private void requestVerifyCode() {
		phone = phoneEdit.getText().toString();
		verifyCode = pwdEdit.getText().toString();

		if (!StringUtils.isMobile(phone)) {
			ToastUtils.showToastRes(this, R.string.wrong_phone);
			verifyButton.setBackgroundResource(R.drawable.btn_red_bg);
			return;
		}

		// The countdown starts before the request is sent. If the reply fails, its handler cancels
		// the countdown.
		countDown.start();
		sendVerifyCodeRequest();
	}

	private void submitLogin() {
		phone = phoneEdit.getText().toString();
		verifyCode = pwdEdit.getText().toString();
		if (!validateInput(phone, verifyCode)) {
			return;
		}
		// A null password makes this a login by verification code only.
		doLogin(null);
	}

	private void sendVerifyCodeRequest() {
		VerifyCodeRequestBean requestBean = new VerifyCodeRequestBean();
		requestBean.mobile = phone;
		requestBean.type = "1";
		// The SMS reply is parsed as DeleteOrderResponseBean and handled by the matching event
		// handler below.
		RequestManager.getInstance().sendRequest(HttpRequestTask.METHOD_POST,
				ApiUrls.getSendSmsUrl(), requestBean,
				DeleteOrderResponseBean.class, this);
	}

	public static void start(Context context) {
		context.startActivity(new Intent(context, OrderQueryActivity.class));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	public void onEventMainThread(DeleteOrderResponseBean responseBean) {
		if (responseBean != null
				&& OrderQueryActivity.class == responseBean.currentClass) {
			dismissProgressDialog();
			// Only a failure cancels the countdown and resets the button to "重新验证". On success the
			// countdown keeps running.
			if (!responseBean.isSucess()) {
				countDown.cancel();
				countDown.cancel();
				verifyButton.setText("重新验证");
				verifyButton.setBackgroundResource(R.drawable.btn_red_bg);
				verifyButton.setEnabled(true);
				if (!StringUtils.isEmpty(responseBean.error)) {
					ToastUtils.showToast(this, responseBean.error);
				}
			}
		}
	}

	/**
	 * 登录
	 * 
	 * @param password
	 */
	private void doLogin(String password) {
		LoginRequestBean requestBean = new LoginRequestBean();
		requestBean.loginName = phone;
		requestBean.verifyCode = this.verifyCode;
		requestBean.password = password;
		RequestManager.getInstance().sendRequest(HttpRequestTask.METHOD_POST,
				ApiUrls.getLoginUrl(), requestBean, LoginResponseBean.class,
				this);
	}

	public void onEventMainThread(LoginResponseBean responseBean) {
		if (responseBean != null
				&& OrderQueryActivity.class == responseBean.currentClass) {
			dismissProgressDialog();
			if (responseBean.isSucess()) {
				// The account is saved on every success. The profile fields are saved only when
				// status is "1", with null values stored as empty strings, and a broadcast then
				// announces the change.
				AppPreferences.getInstance().setUserAccount(phone);

				String mId = responseBean.mId;
				if ("1".equals(responseBean.status)) {
					AppPreferences.getInstance().setMemberId(mId);
					AppPreferences.getInstance().setProName(
							StringUtils.nullToEmpty(responseBean.proName));
					AppPreferences.getInstance().setUserName(
							StringUtils.nullToEmpty(responseBean.userName));
					AppPreferences.getInstance().setUserPhone(
							StringUtils.nullToEmpty(responseBean.mobile));
					AppPreferences.getInstance().setCertNo(
							StringUtils.nullToEmpty(responseBean.certNo));

					sendBroadcast(new Intent("com.rm.bus100.brand.update"));
				}
				// Opens the order list with whatever mId the response carried, whatever the
				// status, and closes this screen.
				Intent intent = new Intent(this, MyOrderActivity.class);
				intent.putExtra("mId", mId);
				startActivity(intent);
				this.finish();
			} else {
				if (!StringUtils.isEmpty(responseBean.error)) {
					ToastUtils.showToast(this, responseBean.error);
				}
			}
		}
	}

	/**
	 * The phone is checked after trimming and the code without trimming, in that order. The first
	 * failing check picks the toast text and makes the method return false.
	 */
	private boolean validateInput(String phone, String pwd) {
		int resId = 0;
		if (StringUtils.isEmpty(phone.trim())) {
			resId = R.string.bad_phone;
		} else if (StringUtils.isEmpty(pwd)) {
			resId = R.string.null_psd;
		} else {
			return true;
		}
		ToastUtils.showToastRes(this, resId);
		return false;
	}

	/**
	 * Each tick disables the button and shows the whole seconds left; 89500 ms shows "89秒后重发".
	 * onFinish re-enables the button with the retry label.
	 */
	class ResendTimer extends CountDownTimer {

		public ResendTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			verifyButton.setText("重新验证");
			verifyButton.setEnabled(true);
			verifyButton.setBackgroundResource(R.drawable.btn_red_bg);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			verifyButton.setEnabled(false);
			verifyButton.setText(millisUntilFinished / 1000 + "秒后重发");
		}

	}
}
