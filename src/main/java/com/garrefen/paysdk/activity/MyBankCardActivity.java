/*
 * Shows a user's saved bank cards. launch passes the mobile number as an extra. initViews reads it
 * back and starts MyBankCardLoadTask with the S042 URL and that number. The task stores the parsed
 * result through setCardInfo, then reads it back with getCardInfo and getMobile to choose which
 * fragment fills the container.
 */
package com.garrefen.paysdk.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrefen.paysdk.PayConfig;
import com.garrefen.paysdk.R;
import com.garrefen.paysdk.bean.MyBankCardInfo;

public class MyBankCardActivity extends BaseActivity {

	/**
	 * Stays null until the load task has delivered a result.
	 */
	MyBankCardInfo cardInfo;
	String mobile;
	private RelativeLayout warningLayout;
	private ImageView backButton;
	private TextView titleView;

	public static void launch(Context context, String mobile) {
		Intent intent = new Intent(context, MyBankCardActivity.class);
		intent.putExtra("mobile", mobile);
		context.startActivity(intent);
	}

	@Override
	public void initViews() {
		mobile = this.getIntent().getExtras().getString("mobile");
		warningLayout = (RelativeLayout) findViewById(R.id.paywarning);
		warningLayout.setVisibility(View.GONE);
		backButton = (ImageView) findViewById(R.id.paytitleback);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.paytitletext);
		titleView.setText("我的银行卡");
		// The order of the arguments matters: the task reads params[0] as the URL and params[1] as
		// the mobile number.
		new MyBankCardLoadTask(this).execute(PayConfig.PAYMENT_S042_URL, mobile);
	}

	public MyBankCardInfo getCardInfo() {
		return cardInfo;
	}

	public String getMobile() {
		return mobile;
	}

	public void setCardInfo(MyBankCardInfo cardInfo) {
		this.cardInfo = cardInfo;
	}

	@Override
	public void bindLayout() {
		this.setContentView(R.layout.activity_mybankcard);
	}

	@Override
	public void onClickEvent(View v) {
		if (v.getId() == R.id.paytitleback) {
			finish();
		}
	}

}
