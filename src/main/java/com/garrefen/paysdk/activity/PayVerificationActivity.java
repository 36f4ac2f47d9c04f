/*
 * Screen where the user types the six-digit SMS code that confirms a bank-card payment. Opening it
 * reads the order and card from the intent and requests a code at once; key presses build smsCode,
 * and the sixth digit submits the pay request. After that, each success callback for the status
 * API starts another status query while canQueryStatus is true; once the 20-second timer clears
 * it, the next such callback is parsed and shown on the result screen. The request tasks share
 * state with this class through package-visible fields, and statusTask is kept so errors and
 * dialogs can cancel a pending query.
 */
package com.garrefen.paysdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.garrefen.paysdk.PayConfig;
import com.garrefen.paysdk.ResourceIds.PayAnimations;
import com.garrefen.paysdk.ResourceIds.drawable;
import com.garrefen.paysdk.ResourceIds.id;
import com.garrefen.paysdk.ResourceIds.layout;
import com.garrefen.paysdk.bean.CardBindInfo;
import com.garrefen.paysdk.bean.PayResult;
import com.garrefen.paysdk.bean.PayVerifacation;
import com.garrefen.paysdk.listener.ProgressCallback;
import com.garrefen.paysdk.listener.TextCallback;
import com.garrefen.paysdk.listener.ViewResettable;
import com.garrefen.paysdk.util.BankUtils;
import com.garrefen.paysdk.view.KeyBoardView;
import com.garrefen.paysdk.view.dialog.NoticeDialog;
import com.garrefen.paysdk.view.dialog.SelectBankCardDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 验证码验证
 * 
 * 
 */
public class PayVerificationActivity extends BaseActivity implements
		ViewResettable, ProgressCallback {

	private KeyBoardView keyBoardView;
	private TextView digitView1, digitView2, digitView3, digitView4, digitView5,
			digitView6, bankNameView;
	public String payNote;
	private TextView totalView;
	private LinearLayout vcodeLayout, selectCardLayout;

	private TextView phoneHintView, closeButton;
	TextView resendButton;
	private ImageView bankIconView;
	/**
	 * smsCode holds the digits typed so far, from empty up to six characters; its length is also
	 * the index of the next digit box to fill.
	 */
	String smsCode = "", orderNo, payAmount, hid, produceType;
	CardBindInfo selectedCard;
	List<CardBindInfo> bankCardList;
	boolean hasBankCardList = false;
	TimeoutTimer timeoutTimer;
	ResendCodeTimer resendTimer;
	private AsyncTask statusTask;

	List<TextView> digitViews;
	PayVerifacation payVerifacation;
	PayResult payResult;

	public static final String STATUS_YES = "1";
	public static final String STATUS_NO = "0";
	/**
	 * True once the SMS request returned a result; together with payVerifacation it decides
	 * whether six digits may be submitted.
	 */
	boolean codeSent = false;
	/**
	 * While true, each status success callback triggers another query; the timeout timer sets it
	 * false and showError sets it back to true.
	 */
	private boolean canQueryStatus = true;

	@Override
	public void showMessage(String content) {
		// Appends a key only while fewer than six digits are stored and masks the matching box;
		// e.g. with "12345" stored, key "6" fills box index 5 with a dot, reaches six and submits.
		// Later keys are ignored.
		if (smsCode.length() != 6) {
			smsCode = smsCode + content;
			digitViews.get(smsCode.length() - 1).setText("●");
		} else {
			return;
		}
		if (smsCode.length() == 6) {
			// With no verification data and no code sent, the user is asked to request a code
			// first, and confirming goes to the home screen with payType 4 instead of submitting.
			if (payVerifacation == null && !codeSent) {
				new NoticeDialog(PayVerificationActivity.this, "请先获取验证码",true,
						null, new TextCallback() {

							@Override
							public void onResult(String result) {
								startActivity(new Intent(
										PayVerificationActivity.this,
										PayHomeActivity.class).putExtra(
										"payType", 4));

							}
						}).show();
			} else
				submitPay();
		}
	}

	/**
	 * Sizes the first character at 15dp, the rest up to the last three at 24dp, and the last three
	 * at 15dp; for a seven-character amount, index 0 is small, 1 to 3 large, 4 to 6 small. The
	 * string needs at least four characters or the middle span would end before it starts.
	 */
	public void setAmountText(String amount, TextView view) {
		SpannableString spannableString = new SpannableString(amount);
		spannableString.setSpan(new AbsoluteSizeSpan(15, true), 0, 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new AbsoluteSizeSpan(24, true), 1,
				spannableString.length() - 3,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new AbsoluteSizeSpan(15, true),
				spannableString.length() - 3, spannableString.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		view.setText(spannableString);
	}

	@Override
	public void onFinish2() {
		Intent addcard = new Intent(this, PayAddBankCardActivity.class);
		addcard.putExtra("orderNo", orderNo);
		startActivity(addcard);
	}

	@Override
	public void hideProgress() {
		if (smsCode.length() == 0) {
			return;
		}
		digitViews.get(smsCode.length() - 1).setText("");
		smsCode = smsCode.substring(0, smsCode.length() - 1);
	}

	@Override
	public void onPaySuccess(Object dto, final String api) {
		// Only callbacks for the status API are handled here; every other API goes to the base
		// class.
		if (api.contains("payment/S/S034")) {
			// While polling is allowed a success just queries again; after the timeout, the
			// payload is parsed as a PayResult JSON string and shown on the result screen, with
			// the timer and pending query stopped first.
			if (canQueryStatus) {
				queryPayStatus(orderNo);
			} else {
				canQueryStatus = false;
				if (timeoutTimer != null) {
					timeoutTimer.cancel();
					timeoutTimer = null;
				}
				if (statusTask != null) {
					statusTask.cancel(true);
				}
				payResult = JSON.parseObject((String) dto, PayResult.class);
				payResult.setOrderNo(orderNo);
				payResult.setPay_actual(payAmount);
				startActivity(new Intent(PayVerificationActivity.this,
						PayResultActivity.class).putExtra("payResult",
						payResult));

				loadingDialog.dismiss();
			}
		} else {
			super.onPaySuccess(dto, api);
		}
	}

	@Override
	public void showError(String msg) {
		if (!msg.contains("payment/S/S034"))
			super.showError(msg);
		if (statusTask != null) {
			statusTask.cancel(true);
		}
		canQueryStatus = true;
		handler.sendEmptyMessage(1);
	}

	@Override
	public void initViews() {
		// All values come from the launching intent's extras; the selected card, its number and a
		// phone number of at least four characters must be present, since they are read without
		// checks.
		hasBankCardList = getIntent().getExtras().getBoolean(
				"isHasBankCardList");
		hid = getIntent().getExtras().getString("hid");
		produceType = getIntent().getExtras().getString("produceType");
		payAmount = getIntent().getExtras().getString("pay_totalMoney");
		// 获取传入的卡列表
		bankCardList = (List<CardBindInfo>) getIntent().getExtras().get(
				"bankCardList");

		selectedCard = (CardBindInfo) getIntent().getExtras().get(
				"select_bankCardInfo");
		orderNo = getIntent().getExtras().getString("orderNo");
		keyBoardView = (KeyBoardView) findViewById(id.paykeyBoardView);
		closeButton = (TextView) findViewById(id.btn_closepay);
		phoneHintView = (TextView) findViewById(id.payverifactionphoneno);
		totalView = (TextView) findViewById(id.payverficationtotal);
		bankNameView = (TextView) findViewById(id.payverificationbankname);
		resendButton = (TextView) findViewById(id.getverification);
		bankIconView = (ImageView) findViewById(id.payverificationicon);
		bankIconView.setImageResource(BankUtils.getBankIconRes(selectedCard
				.getBindChannel()));
		setAmountText(payAmount, totalView);
		// Card numbers longer than ten characters show only the last four in brackets, e.g. a
		// 16-digit number becomes the card name plus " (" and its last four digits plus ")";
		// shorter numbers appear in full.
		bankNameView.setText(selectedCard
				.getCardName()
				+ (selectedCard.getCardNo().length() > 10 ? " ("
						+ selectedCard.getCardNo().substring(
								selectedCard.getCardNo().length() - 4) + ")"
						: " " + selectedCard.getCardNo()));
		String substring = selectedCard.getPhone().substring(
				selectedCard.getPhone().length() - 4);
		phoneHintView.setText("请输入短信验证码(手机尾号" + substring + ")");
		keyBoardView.setOnKeyBoardClickListener(this);
		resendButton.setOnClickListener(this);

		digitViews = new ArrayList<TextView>();
		digitView1 = (TextView) findViewById(id.v1);
		digitView2 = (TextView) findViewById(id.v2);
		digitView3 = (TextView) findViewById(id.v3);
		digitView4 = (TextView) findViewById(id.v4);
		digitView5 = (TextView) findViewById(id.v5);
		digitView6 = (TextView) findViewById(id.v6);
		digitViews.add(digitView1);
		digitViews.add(digitView2);
		digitViews.add(digitView3);
		digitViews.add(digitView4);
		digitViews.add(digitView5);
		digitViews.add(digitView6);
		vcodeLayout = (LinearLayout) findViewById(id.vcodelayout);
		vcodeLayout.setOnClickListener(this);
		selectCardLayout = (LinearLayout) findViewById(id.vcodeselectcard);
		selectCardLayout.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		sendSmsCode();
	}

	@Override
	public void bindLayout() {
		setContentView(layout.activity_payverification);
	}

	@Override
	public void clear() {
		smsCode = "";
		for (TextView view : digitViews) {
			view.setText("");
		}
	}

	@Override
	public void onClickEvent(View event) {
		if (event.getId() == id.vcodelayout) {
			keyBoardView.showKeyBoard();
		} else if (event.getId() == id.vcodeselectcard) {
			// Fetches cards from the server when the list is empty or the intent flagged that none
			// was passed; otherwise lets the user pick from the existing list.
			if (bankCardList.isEmpty() || !hasBankCardList) {
				loadBankCards(orderNo);
			} else {
				new SelectBankCardDialog(this, this, bankCardList,
						selectedCard, SelectBankCardDialog.MODE_SELECT).show();
			}
		} else if (event.getId() == id.btn_closepay) {
			// Closing returns to the home screen with payType 2, carrying the current card, the
			// card list and the list flag.
			startActivity(new Intent(this, PayHomeActivity.class).putExtra("select_bankCardInfo", selectedCard).putExtra(
					"bankcardlist", (Serializable) bankCardList).putExtra("isHasBankCardList", hasBankCardList)
					.putExtra("payType", 2));
			overridePendingTransition(PayAnimations.payverification_bottom_in,
					PayAnimations.payverificatioin_bottom_out);
		}
		else if (event.getId() == id.getverification) {
			sendSmsCode();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the home screen with the same extras as the close button, then still defers
		// to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(this, PayHomeActivity.class).putExtra(
					"select_bankCardInfo", selectedCard).putExtra("bankcardlist",
					(Serializable) bankCardList).putExtra("isHasBankCardList",
					hasBankCardList).putExtra("payType", 2));
			overridePendingTransition(PayAnimations.payverification_bottom_in,
					PayAnimations.payverificatioin_bottom_out);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onProgress(int current, int total) {
		// Treats current as an index into bankCardList and switches to that card, showing its name
		// with the full card number, phone hint and icon; total is not read.
		selectedCard = bankCardList.get(current);
		bankNameView.setText(selectedCard.getCardName() + " "
				+ selectedCard.getCardNo());
		phoneHintView.setText("请输入短信验证码(手机尾号"
				+ selectedCard.getPhone().substring(selectedCard.getPhone().length() - 4) + ")");
		bankIconView.setImageResource(BankUtils.getBankIconRes(selectedCard
				.getBindChannel()));
	}

	@Override
	public void showDialog(String title, String api) {
		// Failed-transaction titles show nothing; an unsigned-agreement title goes to handler
		// message 0; other titles appear only when the API is not the status API. Every call
		// cancels the pending status query.
		if (!title.contains("交易失败")) {
			if (title.contains("未签订相关协议")) {
				handler.sendEmptyMessage(0);
			} else if (!api.contains("payment/S/S034")){
				super.showDialog(title, api);
				}

		}
		if (statusTask != null) {
			statusTask.cancel(true);
		}

	}

	public void finishAll3() {
		for (Activity activity : activityStack) {
			activity.finish();
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Message 0 shows the unsigned-agreement notice, whose confirm returns to the home
			// screen with payType 2; any other message blanks the digit boxes and hides the
			// loading dialog.
			if (msg.what == 0) {
				new NoticeDialog(PayVerificationActivity.this, "未签订相关协议", true,null, new TextCallback() {

					@Override
					public void onResult(String result) {
						startActivity(new Intent(
								PayVerificationActivity.this,
								PayHomeActivity.class).putExtra("select_bankCardInfo",
										selectedCard).putExtra("bankcardlist",
												(Serializable) bankCardList)
										.putExtra("isHasBankCardList",
												hasBankCardList).putExtra("payType", 2));
						overridePendingTransition(PayAnimations.payverification_bottom_in,
								PayAnimations.payverificatioin_bottom_out);
				
					}
				}).show();
			} else {
				for (TextView view : digitViews) {
					view.setText("");
				}
				loadingDialog.dismiss();
			}
		};
	};

	public class TimeoutTimer extends CountDownTimer {

		public TimeoutTimer() {
			// Runs 20 seconds with ticks that do nothing; only the finish matters, switching
			// status polling off.
			super(20000, 1000);
		}

		@Override
		public void onFinish() {
			canQueryStatus = false;
		}

		@Override
		public void onTick(long arg0) {
		}
	}

	public class ResendCodeTimer extends CountDownTimer {
		public ResendCodeTimer() {
			super(90000, 1000);
		}

		@Override
		public void onFinish() {
			resendButton.setText("重新获取");
			resendButton.setEnabled(true);
			resendButton.setTextColor(Color.parseColor("#FF9000"));
			selectCardLayout.setEnabled(true);
			selectCardLayout
					.setBackgroundResource(drawable.white_grey_selector);
			bankNameView.setTextColor(Color.parseColor("#000000"));
		}

		@Override
		public void onTick(long time) {
			// Shows whole seconds left, e.g. 45000 ms displays "( 45s )", and keeps card selection
			// locked and greyed until onFinish re-enables it.
			resendButton.setText("( " + time / 1000 + "s )");
			selectCardLayout.setEnabled(false);
			bankNameView.setTextColor(Color.parseColor("#9A9A9A"));
		}
	}

	public void queryPayStatus(String orderNo) {
		// The URL and order number become params[0] and params[1] of PayStatusTask; the running
		// task is kept so it can be cancelled.
		statusTask = new PayStatusTask(this, orderNo).execute(
				PayConfig.PAYMENT_S034_URL, orderNo);
	}

	public void loadBankCards(String orderNo) {
		new VerifyBankCardListTask(this).execute(PayConfig.PAYMENT_S039_URL, orderNo);
	}

	public void sendSmsCode() {
		new SendSmsTask(this).execute(PayConfig.PAYMENT_S037_URL);
	}

	public void submitPay() {
		new VerifyPayTask(this).execute(PayConfig.PAYMENT_S040_URL);
	}
}
