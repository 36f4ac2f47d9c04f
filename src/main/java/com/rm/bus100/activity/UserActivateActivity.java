/*
 * Shows a form with a phone field, an auth-code field and its send button, login and
 * confirm-password fields, and a finish button, with a fixed title. The button clicks are routed
 * to onClick. onCreate sets the layout and calls findViews before bindListeners, so the buttons
 * exist when the listeners are attached.
 */
package com.rm.bus100.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ecx.bus.R;

public class UserActivateActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView titleText;

	private EditText phoneEdit;

	private EditText authCodeEdit;

	private Button sendCodeButton;

	private EditText loginPwdEdit;

	private EditText confirmPwdEdit;

	private Button finishButton;

	@Override
	protected void initViewState() {
	}

	@Override
	protected void bindListeners() {
		finishButton.setOnClickListener(this);
		sendCodeButton.setOnClickListener(this);
	}

	@Override
	protected void findViews() {
		titleText = (TextView) findViewById(R.id.tv_head_title);
		titleText.setText("老用户激活");

		phoneEdit = (EditText) findViewById(R.id.edt_user_phone);
		authCodeEdit = (EditText) findViewById(R.id.edt_user_authcode);
		sendCodeButton = (Button) findViewById(R.id.btn_user_authcode);
		loginPwdEdit = (EditText) findViewById(R.id.edt_input_user_login_pwd);
		confirmPwdEdit = (EditText) findViewById(R.id.edt_confirm_user_pwd_again);
		finishButton = (Button) findViewById(R.id.btn_user_finish);
	}

	@Override
	protected void loadUserData() {
	}

	/**
	 * Matches the clicked view by identity. Both the send-code and finish branches return at once,
	 * so neither tap does anything further.
	 */
	@Override
	public void onClick(View v) {
		if (v == sendCodeButton) {
			return;
		}

		if (v == finishButton) {
			return;
		}
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_user_activate);
		setPageName("老用户激活");
		findViews();
		initViewState();
		loadUserData();
		bindListeners();
	}
}
