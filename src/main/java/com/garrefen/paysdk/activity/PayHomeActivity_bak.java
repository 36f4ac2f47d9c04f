/*
 * Shows the payment home screen for one order and routes the user to a bank card, Alipay or
 * UnionPay web page, or WeChat payment. The order number and coupon extras come from the launch
 * intent, and the screen loads order data through background tasks. Sub-screens come back through
 * onNewIntent, whose "payType" extra picks the next step. Result polling relies on flags shared by
 * onPaySuccess, showError, showDialog and PollTimer: queryTimedOut decides whether a success
 * response re-queries or opens the result screen, while resultShown and errorHandled stop that
 * screen from opening twice.
 */
package com.garrefen.paysdk.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.garrefen.paysdk.GlobalParams;
import com.garrefen.paysdk.PayConfig;
import com.garrefen.paysdk.ResourceIds;
import com.garrefen.paysdk.bean.CardAboutInfo;
import com.garrefen.paysdk.bean.CardBindInfo;
import com.garrefen.paysdk.bean.CheckBankCard;
import com.garrefen.paysdk.bean.GetWeChatArg;
import com.garrefen.paysdk.bean.JudgeBankCardInfo;
import com.garrefen.paysdk.bean.PayControl;
import com.garrefen.paysdk.bean.PayHome;
import com.garrefen.paysdk.bean.PayResult;
import com.garrefen.paysdk.listener.ProgressCallback;
import com.garrefen.paysdk.listener.TextCallback;
import com.garrefen.paysdk.util.BankUtils;
import com.garrefen.paysdk.view.dialog.ConfirmDialog;
import com.garrefen.paysdk.view.dialog.SelectBankCardDialog;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Dialogs built in onClickEvent get this activity as their callback, so the user's choices come
 * back through onProgress and onFinish2.
 */
public class PayHomeActivity_bak extends BaseActivity implements
		ProgressCallback, TextCallback {
	/**
	 * Clickable payment rows; initViews binds each to this activity's click handling and
	 * setupPayChannels may hide some of them.
	 */
	private RelativeLayout alipayLayout, wechatLayout, addCardLayout,
			unionPayLayout;
	private TextView quickText;
	private RelativeLayout selectOtherPayLayout;
	private LinearLayout otherPayLayout;// 第三方支付
	private ScrollView scrollView;
	PayHome payHome;
	TextView totalMoneyText, actualMoneyText, orderNumText,
			startTimeText, ticketInfoText, ticketCountText, couponText,
			bottomMoney;
	/**
	 * Starts empty in initViews and is replaced by the list returned with payType TYPE_2;
	 * onProgress indexes into it with the position picked in the select dialog.
	 */
	List<CardBindInfo> bankCardList;
	/**
	 * Built by setupPayChannels; each entry's bind channel is "0" for Alipay or "1" for UnionPay,
	 * and onProgress in MODE_OTHER picks the web page from that value.
	 */
	private List<CardBindInfo> otherPayCards;
	private TextView lastTimeText;
	TextView payNowButton;
	TextView payWarningText;
	private boolean checked = false;
	String displayText = "";
	String orderNo = "";// 订单号
	String couponId = "";// 优惠券id
	String couponType = "";// 优惠券类型
	/**
	 * selectedCard is the card shown on screen and handed to PayVerificationActivity; pendingCard
	 * holds the card returned with payType TYPE_3 until its state check or binding runs.
	 */
	CardBindInfo selectedCard, pendingCard, extraCard;
	RelativeLayout couponLayout;// 优惠券布局
	RelativeLayout bankCouponLayout;// 专享优惠券布局
	TextView bankCouponTitle, bankCouponMoney;
	private int payType = 0;// =0为查询支付结果,=1为银行卡支付,=2为选择卡返回，=3为新增卡返回，=5为放弃支付
	private AsyncTask asyncTask;
	TextView bankCardInfo;
	ImageView bankIcon;
	PayResult payResult;
	// 微信支付
	final IWXAPI wxApi = WXAPIFactory.createWXAPI(this, null);
	GetWeChatArg weChatArg;
	private CheckBankCard checkBankCard;
	private JudgeBankCardInfo judgeBankCardInfo;
	private String extraText;
	/**
	 * Reset to false when payType TYPE_1 arrives, so the next tap on the card row reloads the list
	 * before offering the select dialog.
	 */
	boolean hasBankCardList = false;// 记录是否获取了银行卡列表
	/**
	 * Compared with payType in onNewIntent; values 4, 6 and 7 match no branch there and only reach
	 * the final pay-button check.
	 */
	public static final int TYPE_0 = 0, TYPE_1 = 1, TYPE_2 = 2, TYPE_3 = 3,
			TYPE_4 = 4, TYPE_5 = 5, TYPE_6 = 6, TYPE_7 = 7;
	OrderTimeoutTimer orderTimer;// 订单超时时间超时
	/**
	 * Used only inside the coupon loops to decide whether to stop at the first activity matching
	 * the card's channel.
	 */
	boolean discountApplied = false;
	/**
	 * Read from the "threePayType" extra in onNewIntent; the value 6 shortens the polling window
	 * and stops the result screen from opening.
	 */
	private int threePayType;
	/**
	 * Set by showDialog for errors on non-query requests, and blocks onPaySuccess from opening the
	 * result screen afterwards.
	 */
	private boolean errorHandled = false;// 是否错误已经处理 true
	private boolean resultShown = false; // 处理页是否展示

	/**
	 * Cancelling the order timer here keeps its onFinish from showing a toast and finishing
	 * activities after this screen is gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (orderTimer != null) {
			orderTimer.cancel();
		}
	}

	/**
	 * Set when the polling window ends or a request fails; while it is false each success response
	 * starts another result query, and once true the next response opens the result screen.
	 */
	boolean queryTimedOut = false; // 是否取消查询定时器
	// 异步查询支付结果
	PollTimer queryTimer;
	private boolean autoRefresh = true;// 是否自动刷新

	// 轮询定时器
	public class PollTimer extends CountDownTimer {
		private int tickCount;

		public PollTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			Log.i("轮询", "=========================" + tickCount++);
		}

		@Override
		public void onFinish() {
			// Setting the flag before cancelling makes the next success callback show the result
			// instead of polling again.
			queryTimedOut = true;
			if (asyncTask != null) {
				asyncTask.cancel(true);
			}
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			// Clearing the reference lets onPaySuccess skip cancelling a timer that has already
			// finished.
			queryTimer = null;
		}

	}

	// 0 显示加载框，1 启动轮询定时器
	Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					loadingDialog.show();
					break;
				case 1:
					queryTimer = threePayType == 6 ? new PollTimer(5000, 1000) : new PollTimer(20000, 1000);
					queryTimer.start();
					break;
			}
		}
	};

	/**
	 * Ignores methodName, so every success callback follows the same path. Before the window ends
	 * it waits 2 seconds and queries again with the current payType. After the window ends it
	 * resets the flag, stops the timer, and builds the result from this response.
	 */
	@Override
	public void onPaySuccess(Object result, String methodName) {
		super.onPaySuccess(result, methodName);
		if (!queryTimedOut) {
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			queryPayResult(orderNo, payType);
		} else {
			// 停止定时器，隐藏加载圈
			queryTimedOut = false;
			if (queryTimer != null) {
				queryTimer.cancel();
				queryTimer = null;
			}
			// The response is cast to String and parsed as a PayResult. The order number and the
			// amount now shown in actualMoneyText are copied in so the result screen can display
			// them.
			payResult = JSON.parseObject((String) result, PayResult.class);
			payResult.setOrderNo(orderNo);
			payResult.setPay_actual(actualMoneyText.getText().toString());
			// Only the first response that gets here opens the result screen, and an earlier
			// handled error blocks it entirely.
			if (!resultShown && !errorHandled) {
				startActivity(new Intent(PayHomeActivity_bak.this,
						PayResultActivity.class).putExtra("payResult", payResult));
				resultShown = true;
			}
			loadingDialog.dismiss();
		}
	}

	@Override
	public void showError(String url) {
		// 判断是查询请求还是其他请求；
		if (!url.contains("030.do")) {
			super.showError(url);
			messageHandler.sendEmptyMessage(1);
			if (asyncTask != null) {
				queryTimedOut = true;
				asyncTask.cancel(true);
			}
		} else {

			Message msg = Message.obtain();
			msg.arg1 = 1;
			Bundle data = new Bundle();
			data.putString("msg", "请检查网络");
			data.putString("orderNo", orderNo);
			msg.setData(data);
			messageHandler.sendMessage(msg);

		}

		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	// 启动支付首页
	public static void startPayHome(Context packageContext, String search,
									String hid, String yhqType) {
		Intent intent = new Intent(packageContext, PayHomeActivity_bak.class);
		intent.putExtra("orderNo", search);
		intent.putExtra("yhqid", hid);
		intent.putExtra("yhqType", yhqType);
		packageContext.startActivity(intent);
	}

	@Override
	public void initViews() {
		orderNo = getIntent().getExtras().getString("orderNo");
		new GlobalParams().token = orderNo;
		couponId = getIntent().getExtras().getString("yhqid");
		couponType = getIntent().getExtras().getString("yhqType");
		wxApi.registerApp("YOUR_WECHAT_APP_ID");

		bankCardList = new ArrayList<CardBindInfo>();

		findViewById(ResourceIds.id.paytitleback).setOnClickListener(this);// 返回
		// 绑定银行卡,支付宝支付布局,微信支付布局,银联支付

		addCardLayout = (RelativeLayout) findViewById(ResourceIds.id.payaddcard);
		alipayLayout = (RelativeLayout) findViewById(ResourceIds.id.alipay);
		wechatLayout = (RelativeLayout) findViewById(ResourceIds.id.wechatpay);
		unionPayLayout = (RelativeLayout) findViewById(ResourceIds.id.unionpay);
		// 总金额,实际支付,订单号,起始时间,门票信息,票的张数
		totalMoneyText = (TextView) findViewById(ResourceIds.id.pay_totalmoney);
		actualMoneyText = (TextView) findViewById(ResourceIds.id.pay_actual);
		orderNumText = (TextView) findViewById(ResourceIds.id.payhome_ordernum);
		startTimeText = (TextView) findViewById(ResourceIds.id.payhome_starttime);
		ticketInfoText = (TextView) findViewById(ResourceIds.id.Payhome_ticketinfo);
		ticketCountText = (TextView) findViewById(ResourceIds.id.payhome_ticketcount);

		otherPayLayout = (LinearLayout) findViewById(ResourceIds.id.payhome_otherpay);
		selectOtherPayLayout = (RelativeLayout) findViewById(ResourceIds.id.selectotherpay);

		lastTimeText = (TextView) findViewById(ResourceIds.id.payhomelasttime);
		quickText = (TextView) findViewById(ResourceIds.id.quicktext);
		payNowButton = (TextView) findViewById(ResourceIds.id.paynow);
		payWarningText = (TextView) findViewById(ResourceIds.id.paymywarning);

		couponLayout = (RelativeLayout) findViewById(ResourceIds.id.couponlayout);
		bankCouponLayout = (RelativeLayout) findViewById(ResourceIds.id.bankcouponlayout);
		couponText = (TextView) findViewById(ResourceIds.id.payhome_coupon);
		bankCouponTitle = (TextView) findViewById(ResourceIds.id.bankcoupontitle);
		bankCouponMoney = (TextView) findViewById(ResourceIds.id.bankcouponmoney);
		bankCardInfo = (TextView) findViewById(ResourceIds.id.bankcardinfo);
		scrollView = (ScrollView) findViewById(ResourceIds.id.payhomescrollview);
		bankIcon = (ImageView) findViewById(ResourceIds.id.payhomebankicon);
		bottomMoney = (TextView) findViewById(ResourceIds.id.bottommoney);
		alipayLayout.setOnClickListener(this);
		addCardLayout.setOnClickListener(this);
		wechatLayout.setOnClickListener(this);
		unionPayLayout.setOnClickListener(this);
		selectOtherPayLayout.setOnClickListener(this);
		payNowButton.setOnClickListener(this);
		otherPayLayout.setVisibility(View.GONE);
		// 获取数据
		loadPayHome();
	}

	// 检测支付结果
	public void queryPayResult(String orderNo, int queryFlag) {
		new PayResultQueryTaskBak(this, queryFlag, orderNo)
				.execute(PayConfig.PAYMENT_S034_URL, orderNo);
	}

	// 进入微信支付
	public void payWithWeChat(String search, String hid, String yhqType) {
		new WeChatPayTaskBak(this)
				.execute(PayConfig.PAYMENT_S038_URL, search, hid, yhqType);
	}

	// 判断是否安装微信
	public boolean isWeChatInstalled() {
		List<PackageInfo> pInfo = getPackageManager().getInstalledPackages(0);
		for (int i = 0; i < pInfo.size(); i++) {
			if (TextUtils.equals("com.tencent.mm", pInfo.get(i).packageName)) {
				return true;
			}
		}
		return false;
	}

	// 查看银行卡状态
	public void checkCardState(String cardNo, String bankchannel, String search) {
		new CardStateTask(this)
				.execute(PayConfig.PAYMENT_S031_URL, cardNo, bankchannel, search);
	}

	// 绑卡
	public void startCardBind() {
		new CardBindTaskBak(this).execute(PayConfig.PAYMENT_S041_URL);
	}

	// 结束所有的activity
	public void finishAllActivities() {
		for (Activity activity : activityStack) {
			activity.finish();
		}
	}

	// 加载银行卡列表
	public void loadBankCardList(String orderNo) {
		new BankCardListTaskBak(this).execute(PayConfig.PAYMENT_S039_URL, orderNo);
	}

	@Override
	public void bindLayout() {
		setContentView(ResourceIds.layout.activity_payhome);
	}

	public void loadPayHome() {
		new LoadPayHomeTask(this).execute(PayConfig.PAYMENT_S030_URL);
	}

	// 添加配置支付方式
	final void setupPayChannels(PayControl payControl) {
		otherPayCards = new ArrayList<CardBindInfo>();
		if (payControl != null) {
			// 微信
			if (TextUtils.equals("1", payControl.getWeixin())) {
				wechatLayout.setVisibility(View.GONE);
			}
			// 支付宝
			if (TextUtils.equals("0", payControl.getAlipay())) {
				CardBindInfo alipay = new CardBindInfo();
				alipay.setCardName("支付宝支付");
				alipay.setBindChannel("0");
				otherPayCards.add(alipay);
			}
			// 银联
			if (TextUtils.equals("0", payControl.getUnionPay())) {
				CardBindInfo unionPay = new CardBindInfo();
				unionPay.setCardName("银联支付");
				unionPay.setBindChannel("1");
				otherPayCards.add(unionPay);
			}
			// 添加银行卡
			if (TextUtils.equals("1", payControl.getQuickPay())) {
				addCardLayout.setVisibility(View.GONE);
				quickText.setVisibility(View.GONE);
			}
			// 其他支付
			if (TextUtils.equals("1", payControl.getUnionPay())
					&& TextUtils.equals("1", payControl.getAlipay())) {
				selectOtherPayLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClickEvent(View v) {

		Dialog dialog = null;
		Intent intent;
		// 添加绑定支付
		if (v.getId() == ResourceIds.id.payaddcard) {
			// With no card (or an empty card number) the add-card screen opens. Otherwise the
			// select dialog needs a loaded list: if the list is empty or not yet fetched it is
			// loaded, and the method returns without a dialog, so the user must tap again.
			if (selectedCard == null || selectedCard.getCardNo() == null
					|| TextUtils.equals("", selectedCard.getCardNo())) {
				intent = new Intent(PayHomeActivity_bak.this,
						PayAddBankCardActivity.class).putExtra("orderNo",
						orderNo);
				startActivity(intent.putExtra("hid", couponId).putExtra(
						"produceType", couponType));
			} else {
				if (bankCardList.isEmpty() || !hasBankCardList) {
					loadBankCardList(orderNo);// 加载银行卡列表
					return;
				}
				dialog = new SelectBankCardDialog(PayHomeActivity_bak.this,
						this, bankCardList, selectedCard,
						SelectBankCardDialog.MODE_SELECT);
			}
		}
		// 放弃支付
		else if (v.getId() == ResourceIds.id.paytitleback) {
			dialog = new ConfirmDialog(
					PayHomeActivity_bak.this,
					"您的支付尚未完成，是否取消本次交易？", false,
					1, orderNo);
		}
		// 支付宝支付
		else if (v.getId() == ResourceIds.id.alipay) {
			// The Alipay and UnionPay pages need the loaded payHome, so taps before it arrives do
			// nothing.
			if (payHome == null) {
				return;
			}
			intent = new Intent(PayHomeActivity_bak.this,
					AliPayWebActivity.class);
			// 携带payhome
			intent = intent.putExtra("payHome", payHome);
			startActivity(intent.putExtra("hid", couponId).putExtra(
					"produceType", couponType));
		}
		// 银联支付
		else if (v.getId() == ResourceIds.id.unionpay) {
			if (payHome == null) {
				return;
			}
			intent = new Intent(PayHomeActivity_bak.this,
					UnionPayWebActivity.class);
			intent = intent.putExtra("payHome", payHome);
			startActivity(intent.putExtra("hid", couponId).putExtra(
					"produceType", couponType));
		}
		// 微信支付
		else if (v.getId() == ResourceIds.id.wechatpay) {
			// Starts the WeChat request only when the app is present; otherwise the confirm dialog
			// offers a download.
			if (isWeChatInstalled()) {
				payWithWeChat(orderNo, couponId, couponType);
			} else {
				dialog = new ConfirmDialog(PayHomeActivity_bak.this,
						"您尚未安装微信，是否现在下载安装？", false, 3, null);
			}
		}

		// 选择其他支付
		else if (v.getId() == ResourceIds.id.selectotherpay) {
			dialog = new SelectBankCardDialog(PayHomeActivity_bak.this, this,
					otherPayCards, SelectBankCardDialog.MODE_OTHER);
		}
		// 立即支付
		else if (v.getId() == ResourceIds.id.paynow) {
			// The amount passed is the text currently in actualMoneyText, which already reflects
			// any card-specific discount applied by onProgress or onNewIntent.
			startActivity(new Intent(PayHomeActivity_bak.this,
					PayVerificationActivity.class)
					.putExtra("bankCardList", (Serializable) bankCardList)
					.putExtra("select_bankCardInfo", selectedCard)
					.putExtra("orderNo", orderNo)
					.putExtra("pay_totalMoney", actualMoneyText.getText().toString())
					.putExtra("hid", couponId).putExtra("produceType",
							couponType).putExtra(
							"isHasBankCardList", hasBankCardList).putExtra(
							"sendVerificationFlag", "1"));
			overridePendingTransition(ResourceIds.anim.payverification_bottom_in,
					ResourceIds.anim.payverificatioin_bottom_out);

		}

		if (dialog != null) {
			dialog.show();
		}
	}

	/**
	 * 屏蔽返回按键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key opens the same cancel-confirmation dialog as the title back button;
		// returning true consumes the event so the activity does not close.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Dialog dialog = new ConfirmDialog(
					PayHomeActivity_bak.this,
					"您的支付尚未完成，是否取消本次交易？", false,
					1, orderNo);
			dialog.show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			payType = intent.getExtras().getInt("payType");
			try {
				threePayType = intent.getExtras().getInt("threePayType");
				if (threePayType == 6) {
					// 微信阻止跳转处理页。
					resultShown = true;
				}
			} catch (Exception e) {
				threePayType = -1;
			}

			if (payType == TYPE_1) {
				hasBankCardList = false;
				selectedCard = (CardBindInfo) intent.getExtras().get("cardBindInfo");
				// Card numbers longer than 10 characters show only the last four in parentheses.
				// For example, a 16-digit number ending in 1234 displays as "Name (1234)"; shorter
				// numbers are shown whole after a space.
				if (selectedCard.getCardNo().length() > 10) {
					bankCardInfo.setText(selectedCard.getCardName() + " ("
							+ selectedCard.getCardNo().substring(selectedCard.getCardNo().length() - 4) + ")");
				} else {
					bankCardInfo.setText(selectedCard.getCardName() + " " + selectedCard.getCardNo());
				}
				bankIcon.setImageResource(BankUtils.getBankIconRes(selectedCard
						.getBindChannel()));
				// Starts from the order's settle amount. The settle amount of the last activity
				// whose channel equals the card's bind channel replaces it, so that card-specific
				// total is what verification receives.
				String actualTotalText = "¥" + payHome.getSettleAmt();
				for (int i = 0; i < payHome.getActivities().size(); i++) {
					if (TextUtils.equals(selectedCard.getBindChannel(), payHome.getActivities().get(i).getChannel())) {
						actualTotalText = "¥" + payHome.getActivities().get(i).getSettleAmt();
					}
				}
				startActivity(new Intent(PayHomeActivity_bak.this,
						PayVerificationActivity.class)
						.putExtra("bankCardList", (Serializable) bankCardList)
						.putExtra("select_bankCardInfo", selectedCard).putExtra(
								"orderNo", orderNo).putExtra("pay_totalMoney",
								actualTotalText).putExtra("hid", couponId).putExtra(
								"produceType", couponType).putExtra(
								"isHasBankCardList", hasBankCardList).putExtra(
								"sendVerificationFlag", "1"));
				overridePendingTransition(ResourceIds.anim.payverification_bottom_in,
						ResourceIds.anim.payverificatioin_bottom_out);
			} else if (payType == TYPE_2) {
				if (intent != null) {
					selectedCard = (CardBindInfo) intent.getExtras().get(
							"select_bankCardInfo");
					bankCardList = (List<CardBindInfo>) intent.getExtras().get(
							"bankcardlist");
					hasBankCardList = intent.getExtras().getBoolean(
							"isHasBankCardList");
				}
				if (selectedCard == null) {
					payNowButton.setEnabled(false);
					payNowButton.setBackgroundResource(ResourceIds.drawable.btn_pay_shape);
					return;
				} else {
					payNowButton.setEnabled(true);
					payNowButton.setBackgroundResource(ResourceIds.drawable.btn_pay_selector);
				}
				if (selectedCard.getCardNo().length() > 10) {
					bankCardInfo.setText(selectedCard.getCardName() + " ("
							+ selectedCard.getCardNo().substring(selectedCard.getCardNo().length() - 4) + ")");
				} else {
					bankCardInfo.setText(selectedCard.getCardName() + " "
							+ selectedCard.getCardNo());
				}
				bankIcon.setImageResource(BankUtils.getBankIconRes(selectedCard
						.getBindChannel()));
				// 设置优惠金额
				for (CardAboutInfo card : payHome.getActivities()) {
					if (TextUtils.equals(card.getChannel(), selectedCard
							.getBindChannel())) {
						// 是否显示专享优惠券
						bankCouponLayout.setVisibility(View.VISIBLE);
						bankCouponTitle.setText(card.getTitle() + ":");
						setDiscountText(card.getDiscount(), bankCouponMoney);
						setAmountText(card.getSettleAmt(), actualMoneyText);
						setTotalText(card.getSettleAmt(), bottomMoney);
						discountApplied = false;
					} else {
						setAmountText(payHome.getSettleAmt(), actualMoneyText);
						setTotalText(payHome.getSettleAmt(), bottomMoney);
						bankCouponLayout.setVisibility(View.GONE);
						discountApplied = true;
					}
					if (!discountApplied) {
						bankCouponLayout.setVisibility(View.VISIBLE);
						discountApplied = true;
						return;
					} else {
						bankCouponLayout.setVisibility(View.GONE);
						discountApplied = true;
					}
				}
			} else if (payType == TYPE_3) {
				pendingCard = (CardBindInfo) intent.getExtras().get("cardBindInfo");

				// Bind channel "2" goes through a card-state check; any other channel starts
				// binding directly.
				if (TextUtils.equals(pendingCard.getBindChannel(), "2")) {
					checkCardState(pendingCard.getCardNo(),
							pendingCard.getBindChannel(), orderNo);
				} else {
					startCardBind();
				}
			} else if (payType == TYPE_0) {
				queryPayResult(orderNo, payType);

			} else if (payType == TYPE_5) {
				finish();
			}
		} else {
			queryPayResult(orderNo, payType);
		}
		// Runs after every branch that does not return early: any selected card with a non-empty
		// number enables the pay button.
		if (selectedCard != null) {
			if (selectedCard.getCardNo() != null
					&& !TextUtils.equals("", selectedCard.getCardNo())) {
				payNowButton.setEnabled(true);
				payNowButton.setBackgroundResource(ResourceIds.drawable.btn_pay_selector);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onProgress(int type, int mode) {
		if (mode == SelectBankCardDialog.MODE_SELECT) {
			selectedCard = bankCardList.get(type);

			bankCardInfo.setText(selectedCard.getCardName() + " "
					+ selectedCard.getCardNo());
			bankIcon.setImageResource(BankUtils.getBankIconRes(selectedCard
					.getBindChannel()));

			// 设置优惠金额
			for (CardAboutInfo card : payHome.getActivities()) {
				if (TextUtils.equals(card.getChannel(), selectedCard
						.getBindChannel())) {
					// 是否显示专享优惠券
					bankCouponLayout.setVisibility(View.VISIBLE);
					bankCouponTitle.setText(card.getTitle() + ":");
					setDiscountText(card.getDiscount(), bankCouponMoney);
					setAmountText(card.getSettleAmt(), actualMoneyText);
					setTotalText(card.getSettleAmt(), bottomMoney);
					discountApplied = false;
				} else {
					setAmountText(payHome.getSettleAmt(), actualMoneyText);
					setTotalText(payHome.getSettleAmt(), bottomMoney);
					bankCouponLayout.setVisibility(View.GONE);
					discountApplied = true;
				}
				if (!discountApplied) {
					bankCouponLayout.setVisibility(View.VISIBLE);
					discountApplied = true;
					return;
				} else {
					bankCouponLayout.setVisibility(View.GONE);
					discountApplied = true;
				}
			}
		} else if (mode == SelectBankCardDialog.MODE_ADD) {

		} else if (mode == SelectBankCardDialog.MODE_OTHER) {
			if (payHome != null) {
				Intent intent = new Intent();
				if (TextUtils.equals("0",
						otherPayCards.get(type).getBindChannel())) {
					// 支付宝
					intent.setClass(PayHomeActivity_bak.this,
							AliPayWebActivity.class);
				} else {
					// 银联
					intent.setClass(PayHomeActivity_bak.this,
							UnionPayWebActivity.class);
				}
				intent
						.putExtra("payHome", payHome)
						.putExtra("hid", couponId)
						.putExtra("produceType", couponType);
				this.startActivity(intent);
			}
		}
	}

	@Override
	public void onFinish2() {
		startActivity(new Intent(PayHomeActivity_bak.this,
				PayAddBankCardActivity.class).putExtra("orderNo", orderNo));
	}

	@Override
	public void showDialog(String msg, String methodName) {
		// 判断是查询请求还是其他请求；
		if (!methodName.contains("030.do")) {
			if (!resultShown) {
				super.showDialog(msg, methodName);
				Toast.makeText(PayHomeActivity_bak.this, msg, Toast.LENGTH_SHORT)
						.show();
				resultShown = true;
				queryTimedOut = true;
			}
			if (asyncTask != null) {
				asyncTask.cancel(true);
			}
			errorHandled = true;
		} else {
			Message message = Message.obtain();
			message.arg1 = 1;
			Bundle data = new Bundle();
			data.putString("msg", msg);
			data.putString("orderNo", orderNo);
			message.setData(data);
			messageHandler.sendMessage(message);
		}
	}

	// 添加显示优惠信息
	public void setDiscountText(String text, TextView textView) {
		text = "-¥" + text;
		SpannableString spannableString;
		if (text.contains(".")) {
			spannableString = new SpannableString(text);
		} else {
			spannableString = new SpannableString(text + ".00");
		}
		spannableString.setSpan(new AbsoluteSizeSpan(10, true), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new AbsoluteSizeSpan(15, true), 2,
				spannableString.length() - 3,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new AbsoluteSizeSpan(10, true),
				spannableString.length() - 3, spannableString.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(spannableString);
	}

	// 添加显示支付金额文字
	public void setAmountText(String text, TextView textView) {

		SpannableString spannableString = new SpannableString("¥" + text);
		spannableString.setSpan(new AbsoluteSizeSpan(10, true), 0, 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new AbsoluteSizeSpan(15, true), 1,
				spannableString.length() - 3,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new AbsoluteSizeSpan(10, true),
				spannableString.length() - 3, spannableString.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(spannableString);
	}

	// 添加显示合计金额文字
	public void setTotalText(String text, TextView textView) {

		SpannableString spannableString = new SpannableString("¥" + text);
		spannableString.setSpan(new AbsoluteSizeSpan(16, true), 0, 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new AbsoluteSizeSpan(22, true), 1,
				spannableString.length() - 3,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new AbsoluteSizeSpan(16, true),
				spannableString.length() - 3, spannableString.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(spannableString);
	}

	// 订单超时处理
	class OrderTimeoutTimer extends CountDownTimer {

		public OrderTimeoutTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			Toast.makeText(getApplicationContext(), "订单超时！", Toast.LENGTH_LONG)
					.show();
			PayResultActivity.listener
					.displayImage(PayHomeActivity_bak.this, orderNo);

			finishAllActivities();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			String time;
			long minutes = millisUntilFinished / 1000 / 60;
			long seconds = millisUntilFinished / 1000 % 60;
			time = minutes + "分" + seconds + "秒";
			lastTimeText.setText(time);
		}

	}
}
