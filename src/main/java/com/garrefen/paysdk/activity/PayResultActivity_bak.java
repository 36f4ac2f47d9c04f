/*
 * Shows the outcome of one payment, passed in the launching intent as the "payResult" extra, and
 * routes the user onward. initViews looks up views, so the layout set in bindLayout must already
 * be in place; clicks arrive through onClickEvent. The result code picks the success or failure
 * button row, and the amount is shown with a sized currency sign. Leaving through either detail
 * link, the title back view or the back key hands the order number to the static callback, which
 * PayCallbackSetter installs and every instance shares.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrefen.paysdk.ResourceIds.drawable;
import com.garrefen.paysdk.ResourceIds.id;
import com.garrefen.paysdk.ResourceIds.layout;
import com.garrefen.paysdk.bean.PayResult;
import com.garrefen.paysdk.listener.ImageLoader;
import com.garrefen.paysdk.util.BankUtils;

/**
 * 支付结果页
 */
public class PayResultActivity_bak extends BaseActivity {
	private RelativeLayout warningLayout;
	private PayResult payResult;
	private TextView promptView, totalAmountView, bankNameView, payTimeView, orderNoView, successDetailView;
	private TextView failDetailView, repayView;
	private LinearLayout successButtons, failButtons;
	
	@Override
	public void initViews() {
		payResult		   = (PayResult) getIntent().getExtras().get("payResult");
		warningLayout      = (RelativeLayout) findViewById(id.paywarning);
		promptView         = (TextView) findViewById(id.payresultprompt);
		totalAmountView    = (TextView) findViewById(id.paytotalamt);
		bankNameView          = (TextView) findViewById(id.payresultbankname);
		payTimeView   = (TextView) findViewById(id.payresulttime);
		orderNoView        = (TextView) findViewById(id.payresultorderno);
		successDetailView  = (TextView) findViewById(id.checkorderdetail_success);
		failDetailView     = (TextView) findViewById(id.checkorderdetail_fail);
		repayView          = (TextView) findViewById(id.payresultrepay);
		successButtons 	   = (LinearLayout) findViewById(id.paysuccess_btn);
		failButtons        = (LinearLayout) findViewById(id.payfail_btn);
		
		findViewById(id.paytitleback).setOnClickListener(this);
		repayView.setOnClickListener(this);
		successDetailView.setOnClickListener(this);
		failDetailView.setOnClickListener(this);
		
		// The warning banner stays hidden for both outcomes.
		warningLayout.setVisibility(View.GONE);
		
		// A code that parses to 0 counts as success and gets a green prompt with the success icon;
		// any other number shows only the failure buttons and keeps the prompt as laid out.
		if(Integer.parseInt(payResult.getCode()) == 0){
			promptView.setText("支付成功");
			Drawable mDrawable = getResources().getDrawable(drawable.pay_success);
			// setCompoundDrawables draws nothing unless the drawable has bounds, so its intrinsic
			// minimum size is used.
			mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
			promptView.setCompoundDrawables(mDrawable, null, null, null);
			promptView.setTextColor(Color.parseColor("#009E1D"));
			successButtons.setVisibility(View.VISIBLE);
			failButtons.setVisibility(View.GONE);
		}else{
			successButtons.setVisibility(View.GONE);
			failButtons.setVisibility(View.VISIBLE);
		}
		
		bankNameView.setText(BankUtils.getBankName(payResult.getPayType()));
		//时间为空时显示空串
		payTimeView.setText(payResult.getPayTime() != null && !payResult.getPayTime().equals("null")? payResult.getPayTime(): "");
		orderNoView.setText( payResult.getOrderNo());
		SpannableString amt;
		// The yen sign is prepended only when it appears nowhere in the text, because the first
		// span below assumes it sits at index 0.
		if(payResult.getPay_actual().contains("\u00a5")){
			amt = new SpannableString(payResult.getPay_actual());
		}else{
			amt = new SpannableString("\u00a5"+payResult.getPay_actual());
		}
		// Sign and last three characters are small, the middle large; "¥12.50" (length 6) gives
		// 0–1 "¥", 1–3 "12", 3–6 ".50".
		amt.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		amt.setSpan(new AbsoluteSizeSpan(26, true), 1, amt.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		amt.setSpan(new AbsoluteSizeSpan(12, true), amt.length() - 3, amt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
  		totalAmountView.setText(amt);
	}

	@Override
	public void bindLayout() {
		this.setContentView(layout.activity_payresult);
	}

	public void finishAll2(){
		for (Activity activity : activityStack) {
			activity.finish();
		}
	}
	
	@Override
	public void onClickEvent(View view){
		// Both detail links and the title back view notify the callback and then finish every
		// activity in activityStack.
		if(view.getId() == id.checkorderdetail_success || view.getId() == id.checkorderdetail_fail){
			callback.displayImage(this, payResult.getOrderNo());
			finishAll2();
		}else if(view.getId() == id.payresultrepay){
			Intent intent = new Intent(PayResultActivity_bak.this, PayHomeActivity.class);
			// PayHomeActivity is started with payType 4, and this screen is not finished here.
			intent.putExtra("payType", 4);
			startActivity(intent);
		}else if(view.getId() == id.paytitleback){
			callback.displayImage(this, payResult.getOrderNo());
			finishAll2();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key notifies the callback but, unlike the title back view, leaves the other
		// stacked activities alone and still falls through to default key handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			callback.displayImage(this, payResult.getOrderNo());
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * A single static slot shared by all instances, so it must be set before any exit path here
	 * runs.
	 */
	public static ImageLoader callback;

	/** 说明：定义回调类
	 */
	public static class PayCallbackSetter {
		public void setCallback(ImageLoader loader){
			PayResultActivity_bak.callback = loader;
		}
	}
}
