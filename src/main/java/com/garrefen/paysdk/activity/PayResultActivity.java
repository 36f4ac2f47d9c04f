/*
 * Shows the outcome of a payment passed as the "payResult" Intent extra: a success or failure
 * prompt with matching buttons, the bank name, the pay time, the order number and the amount. A
 * static ImageLoader set through PayListenerImpl loads an image into adImage. It is also called
 * with the order number when the user leaves by the detail buttons, the title back button or the
 * back key. The detail and title back buttons then finish every activity in
 * BaseActivity.activityStack, while repay starts PayHomeActivity with payType 4.
 */
package com.garrefen.paysdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrefen.paysdk.R;
import com.garrefen.paysdk.bean.PayResult;
import com.garrefen.paysdk.listener.ImageLoader;
import com.garrefen.paysdk.util.BankUtils;

/**
 * 
 * @ClassName: PayResultActivity
 * @Description: 支付结果界面
 */
public class PayResultActivity extends BaseActivity {
	private ImageView adImage;
	private TextView titleText;
	private TextView promptText;
	private TextView totalAmountText;
	private TextView bankNameText;
	private TextView payTimeText;
	private TextView orderNoText;
	private TextView detailSuccessText;
	private TextView detailFailText;
	private TextView repayText;
	private RelativeLayout warningLayout;
	private PayResult payResult;
	/**
	 * Static and shared by every instance; it must be set through PayListenerImpl before this
	 * screen opens, since initViews calls it directly.
	 */
	public static ImageLoader listener;
	private LinearLayout successButtonLayout;
	private LinearLayout failButtonLayout;

	/**
	 * Both methods replace the static listener in the same way; set and reset differ only in name.
	 */
	public static class PayListenerImpl {
		public void setListener(ImageLoader listener1) {
			listener = listener1;
		}

		public void resetListener(ImageLoader listener1) {
			listener = listener1;
		}
	}

	@Override
	public void initViews() {
		titleText = (TextView) findViewById(R.id.paytitletext);
		titleText.setText(getResources().getString(R.string.payhometitle));
		// The launching Intent must carry extras holding a PayResult under "payResult".
		payResult = (PayResult) getIntent().getExtras().get("payResult");
		warningLayout = (RelativeLayout) findViewById(R.id.paywarning);
		promptText = (TextView) findViewById(R.id.payresultprompt);
		totalAmountText = (TextView) findViewById(R.id.paytotalamt);
		bankNameText = (TextView) findViewById(R.id.payresultbankname);
		payTimeText = (TextView) findViewById(R.id.payresulttime);
		orderNoText = (TextView) findViewById(R.id.payresultorderno);
		detailSuccessText = (TextView) findViewById(R.id.checkorderdetail_success);
		detailFailText = (TextView) findViewById(R.id.checkorderdetail_fail);
		repayText = (TextView) findViewById(R.id.payresultrepay);
		successButtonLayout = (LinearLayout) findViewById(R.id.paysuccess_btn);
		failButtonLayout = (LinearLayout) findViewById(R.id.payfail_btn);
		adImage = (ImageView) findViewById(R.id._ivpayresultad);
		findViewById(R.id.paytitleback).setOnClickListener(this);
		repayText.setOnClickListener(this);
		detailSuccessText.setOnClickListener(this);
		detailFailText.setOnClickListener(this);
		warningLayout.setVisibility(View.GONE);

		//支付成功和失败，按钮的显示和隐藏
		if (Integer.parseInt(payResult.getCode()) == 0) {
			promptText.setText("支付成功!");
			Drawable img = getResources().getDrawable(R.drawable.pay_success);
			img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
			promptText.setCompoundDrawables(img, null, null, null);
			promptText.setTextColor(Color.parseColor("#009E1D"));
			successButtonLayout.setVisibility(View.VISIBLE);
			failButtonLayout.setVisibility(View.GONE);
		} else {
			successButtonLayout.setVisibility(View.GONE);
			failButtonLayout.setVisibility(View.VISIBLE);
		}
		bankNameText.setText(BankUtils.getBankName(payResult.getPayType()));
		String payTime = payResult.getPayTime();
		// The literal string "null" is treated the same as a missing pay time.
		if (payTime == null || payTime.equals("null")) {
			payTimeText.setText("");
		} else {
			payTimeText.setText(payResult.getPayTime());
		}
		orderNoText.setText(payResult.getOrderNo());

		SpannableString s;
		// Adds the ¥ sign only when the amount lacks it, so index 0 is the sign for the spans
		// below.
		if (payResult.getPay_actual().contains("¥")) {
			s = new SpannableString(payResult.getPay_actual());
		} else {
			s = new SpannableString("¥" + payResult.getPay_actual());
		}
		// The sign and the last three characters are 12sp and the middle is 26sp; "¥8.00" shows
		// "8" large and ".00" small.
		s.setSpan(new AbsoluteSizeSpan(12, true), 0, 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置文字的大小
		s.setSpan(new AbsoluteSizeSpan(26, true), 1, s.length() - 3,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		s.setSpan(new AbsoluteSizeSpan(12, true), s.length() - 3, s.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		totalAmountText.setText(s);
		listener.loadImage(PayResultActivity.this, adImage);
	}

	@Override
	public void bindLayout() {
		setContentView(R.layout.activity_payresult2);
	}

	@Override
	public void onClickEvent(View v) {
		if (v.getId() == R.id.checkorderdetail_success
				|| v.getId() == R.id.checkorderdetail_fail) {
			listener.displayImage(PayResultActivity.this, payResult.getOrderNo());
			finishAllActivities();
		} else if (v.getId() == R.id.payresultrepay) {
			// Retry opens PayHomeActivity with payType 4 and leaves this screen in place.
			startActivity(new Intent(this, PayHomeActivity.class).putExtra("payType", 4));
		} else if (v.getId() == R.id.paytitleback) {
			listener.displayImage(PayResultActivity.this, payResult.getOrderNo());
			finishAllActivities();
		}
	}

	/**
	 * Finishes every activity held in BaseActivity.activityStack.
	 */
	public void finishAllActivities() {
		for (Activity activity : BaseActivity.activityStack) {
			activity.finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The listener is told first, and the key event is still passed on to super's handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			listener.displayImage(PayResultActivity.this, payResult.getOrderNo());
		}
		return super.onKeyDown(keyCode, event);
	}
}
