/*
 * Runs the payment screen for one order. initViews reads the order number and coupon extras, wires
 * the click listeners and starts the page-load request. The user then either picks a bound card
 * and goes to verification, adds a card, or leaves for a web or WeChat channel. Those flows come
 * back through onNewIntent, where a payType extra decides whether to show a card, open
 * verification, charge a card, query the result or close. The paid, cancelled and timedOut flags,
 * the task field and the two CountDownTimer subclasses work together to control result polling, so
 * the result screen opens only while neither paid nor cancelled is set.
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
import com.garrefen.paysdk.listener.ImageLoader;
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
 * SelectBankCardDialog instances are built with this activity as the callback, and each pick comes
 * back through onProgress with the dialog mode that was used.
 */
public class PayHomeActivity extends BaseActivity implements
                                                 ProgressCallback,TextCallback {
    /**
     * Set after the result screen is started, when onNewIntent gets a timeout-type third-party
     * return, or after showDialog shows a server message. Once true, onPaySuccess no longer opens
     * the result screen and showDialog shows no further messages.
     */
    private boolean paid;
    /**
     * Set by showDialog for every response not tied to "030.do". It blocks onPaySuccess from
     * opening the result screen afterwards.
     */
    private boolean cancelled = false;
    TextView warningText;
    java.lang.String unusedText = "";
    /**
     * Read from the "orderNo" extra in initViews and sent with every payment request and child
     * screen.
     */
    java.lang.String orderNo = "";
    /**
     * Read from the "yhqid" extra and forwarded as "hid" to the channel and verification screens.
     */
    java.lang.String couponId = "";
    /**
     * Read from the "yhqType" extra and forwarded as "produceType".
     */
    java.lang.String couponType = "";
    /**
     * Values of the "payType" extra that onNewIntent uses to choose its branch.
     */
    public static final int PAY_TYPE_BANK_CARD = 0;
    public static final int PAY_TYPE_ADD_CARD = 1;
    public static final int PAY_TYPE_THREE_PARTY = 2;
    public static final int PAY_TYPE_SELECT_CARD = 3;
    public static final int PAY_TYPE_WECHAT = 4;
    public static final int PAY_TYPE_FINISH = 5;
    /**
     * Values of the "threePayType" extra. TIMEOUT shortens the polling window in uiHandler and
     * marks the payment as paid.
     */
    public static final int THREE_PAY_TYPE_TIMEOUT = 6;
    public static final int THREE_PAY_TYPE_SHORT = 7;
    private int threePayType;
    /**
     * Starts at 0, which is PAY_TYPE_BANK_CARD.
     */
    private int payType = 0;
    /**
     * When false, a click on the card row requests the list again instead of opening the selection
     * dialog.
     */
    boolean hasBankCardList = false;
    /**
     * Cancelled with interruption when polling times out, when an error arrives, or when
     * showDialog runs. The null checks skip the cancel when nothing is held.
     */
    private AsyncTask task;
    List<CardBindInfo> bankCardList;
    PayHome payHome;
    /**
     * Chooses the onPaySuccess branch: false means wait and query again, true means parse and show
     * the result. The flag is reset after use.
     */
    boolean timedOut = false;
    PayResult payResult;
    TextView totalMoneyText;
    // 支付页面-实付金额
    TextView actualMoneyText;
    // 支付页面-总价
    TextView totalPriceText;
    TextView orderNumText;
    TextView startTimeText;
    TextView ticketInfoText;
    TextView ticketCountText;
    TextView couponText;
    ImageView bankIcon;

    // 支付页面显示银行卡
    TextView bankCardInfo;
    // 微信请求数据
    GetWeChatArg weChatArg;
    // 支付页面优惠劵标题和钱数
    TextView bankCouponTitle;
    TextView bankCouponMoney;
    private RelativeLayout alipayLayout;
    private RelativeLayout unionPayLayout;
    //微信支付布局
    private RelativeLayout wechatLayout;
    private RelativeLayout addCardLayout;
    private RelativeLayout selectOtherPayLayout;
    private LinearLayout otherPayLayout;
    TextView payNowButton;
    private TextView titleText;
    private TextView countdownText;
    private TextView countdownText2;
    // 底部金额
    TextView bottomMoney;
    private ScrollView scrollView;
    /**
     * Cleared by its own onFinish and by onPaySuccess, so a null value means no polling window is
     * open.
     */
    PayPollTimer pollTimer;
    /**
     * Cancelled in onDestroy so its onFinish cannot close activities after this screen is gone.
     */
    OrderTimeoutTimer orderTimer;
    private TextView quickPayText;
    boolean discountApplied = false;
    /**
     * The card shown in the card row and passed to verification. The pay button is enabled only
     * when this card has a non-empty number.
     */
    CardBindInfo selectedCard;
    /**
     * The card chosen for direct charging in the PAY_TYPE_SELECT_CARD branch.
     */
    CardBindInfo payCard;
    private CheckBankCard checkBankCard;
    private JudgeBankCardInfo judgeBankCardInfo;

    /**
     * what 0 shows the loading dialog. what 1 starts a PayPollTimer ticking each second, lasting 5
     * s for a timeout-type return and 20 s otherwise. The cast holds because CountDownTimer.start
     * returns the same timer.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                loadingDialog.show();
            } else if (msg.what == 1) {
                // 启动支付结果轮询计时
                if (threePayType == THREE_PAY_TYPE_TIMEOUT) {
                    pollTimer = (PayPollTimer) new PayPollTimer(5000, 1000).start();
                } else {
                    pollTimer = (PayPollTimer) new PayPollTimer(20000, 1000).start();
                }
            }
        }
    };

	/**
	 * Created without an app id; initViews registers one before any WeChat request can be made
	 * from this screen.
	 */
	final IWXAPI wxApi = WXAPIFactory.createWXAPI(
			PayHomeActivity.this,
			null); // 初始化微信api
    CardBindInfo tempCard;
    /**
     * Backs the other-pay dialog. applyPayControl rebuilds it, and the select-other-pay click
     * replaces its contents.
     */
    private List<CardBindInfo> payChannels;

    
 // 支付方式控制
	final void applyPayControl(PayControl pc) {
		
        // The flags are compared as strings. weixin "1" hides the WeChat row, unionPay "0" adds an
        // entry with bind channel "1", and quickPay "1" hides the add-card row and its text. When
        // both unionPay and alipay are "1", the other-pay row is hidden. A null pc leaves the list
        // empty and every row unchanged.
        payChannels = new ArrayList<CardBindInfo>();
		if (pc != null) {
			if (TextUtils.equals("1", pc.getWeixin())) {
				wechatLayout.setVisibility(View.GONE);
			}
			if (TextUtils.equals("0", pc.getAlipay())) {
		        
				CardBindInfo bindCardInfo = new CardBindInfo();
				bindCardInfo.setCardName("支付宝支付");
				bindCardInfo.setBindChannel("0");
			}
			
			if (TextUtils.equals("0", pc.getUnionPay())) {
		        
				CardBindInfo bindcard = new CardBindInfo();
				bindcard.setCardName("银联支付");
				bindcard.setBindChannel("1");
				payChannels.add(bindcard);
			}
			if (TextUtils.equals("1", pc.getQuickPay())) {
				addCardLayout.setVisibility(View.GONE);
				quickPayText.setVisibility(View.GONE);
			}
			
			// Both flags must be exactly "1"; any other pair keeps the other-pay row visible.
			if (TextUtils.equals("1", pc.getUnionPay())&&TextUtils.equals("1", pc.getAlipay())) {
				selectOtherPayLayout.setVisibility(View.GONE);
			}
		}
	}

    /**
     * 开始支付时Intent传入的参数
     * @param context 上下文环境
     * @param orderNo 订单号
     * @param hid 优惠劵号
     * @param produceType 优惠劵类型
     */
    public static void start(Context context,java.lang.String orderNo,java.lang.String hid,java.lang.String produceType){
        // The extra keys must match the ones initViews reads back: "orderNo", "yhqid" and
        // "yhqType".
        Intent intent = new Intent(context, PayHomeActivity.class);
        intent.putExtra("orderNo", orderNo);
        intent.putExtra("yhqid", hid);
        intent.putExtra("yhqType", produceType);
        context.startActivity(intent);
    }

    /**
     * 跳转到添加银行卡页面
     */
	@Override
	public void onFinish2() {
		// Passes only the order number to the add-card page, while the add-card row click also
		// passes the coupon extras.
		startActivity(new Intent(PayHomeActivity.this,PayAddBankCardActivity.class).putExtra("orderNo",orderNo));
	}

	
	/**
	 * 支付成功订单查询
	 */
    @Override
    public void onPaySuccess(java.lang.Object result, java.lang.String callbackUrl) {
        // While the polling window is open (timedOut false), a reported success leads to another
        // query rather than the result screen.
        super.onPaySuccess(result, callbackUrl);

        if(!timedOut){
            try {
                // Blocks the calling thread for two seconds before querying the same order and pay
                // type again.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            queryPayResult(orderNo, payType);
        }else{
            timedOut = false;
            // Stops any running poll timer so its onFinish cannot later cancel the task or dismiss
            // the dialog.
            if(pollTimer!=null){
                pollTimer.cancel();
                pollTimer=null;
            }
            // result must be a JSON string that maps onto PayResult. The order number and the
            // shown actual amount are added to it before it is handed on.
            payResult = JSON.parseObject((java.lang.String) result, PayResult.class);
            payResult.setOrderNo(orderNo);
            payResult.setPay_actual(actualMoneyText.getText().toString());
            if(!paid&&!cancelled){
                startActivity(new Intent(PayHomeActivity.this, PayResultActivity.class).putExtra("payResult", payResult));
                paid = true;
            }
            loadingDialog.dismiss();
        }

    }

    @Override
    public void showError(java.lang.String msg) {
        // Errors whose text contains "030.do" go to messageHandler with arg1 1, a network-check
        // text and the order number. All other errors go to the base handler, send empty message 1
        // and, when a task is held, set timedOut and cancel it.
        if(msg.contains("030.do")){
            Message msg1 = Message.obtain();
            msg1.arg1 = 1;
            Bundle data = new Bundle();
            data.putString("msg", "请检查网络");
            data.putString("orderNo", orderNo);
            msg1.setData(data);
            messageHandler.sendMessage(msg1);
        }else{
            super.showError(msg);
            messageHandler.sendEmptyMessage(1);
            if(task!=null){
                timedOut = true;
                task.cancel(true);

            }
        }

        // The loading dialog is dismissed on both paths.
        if(loadingDialog!=null)loadingDialog.dismiss();
    }

    @Override
        public void initViews() {
        titleText = (TextView)findViewById(ResourceIds.id.paytitletext);
        titleText.setText(getResources().getString(ResourceIds.string.payhometitle));
        // getExtras() is used without a null check, so this screen needs the extras that start()
        // always supplies.
        orderNo = getIntent().getExtras().getString("orderNo");
        new GlobalParams().token = orderNo;
        couponId = getIntent().getExtras().getString("yhqid");
        couponType = getIntent().getExtras().getString("yhqType");

        // Registration must happen before requestWeChatPay can be reached from the WeChat row.
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        // Starts empty, so the first card-row click with a selected card requests the list.
        bankCardList = new ArrayList<CardBindInfo>();
        findViewById(ResourceIds.id.paytitleback).setOnClickListener(this);
        //支付宝 快捷支付 银联支付
        addCardLayout = (RelativeLayout) findViewById(ResourceIds.id.payaddcard);
        alipayLayout = (RelativeLayout) findViewById(ResourceIds.id.alipay);
        wechatLayout = (RelativeLayout) findViewById(ResourceIds.id.wechatpay);
        unionPayLayout = (RelativeLayout) findViewById(ResourceIds.id.unionpay);
        totalMoneyText = (TextView) findViewById(ResourceIds.id.pay_totalmoney);
        actualMoneyText = (TextView) findViewById(ResourceIds.id.pay_actual);
        totalPriceText = (TextView) findViewById(ResourceIds.id.tv_total_price);
        orderNumText = (TextView) findViewById(ResourceIds.id.payhome_ordernum);
        startTimeText = (TextView) findViewById(ResourceIds.id.payhome_starttime);
        ticketInfoText = (TextView) findViewById(ResourceIds.id.Payhome_ticketinfo);
        ticketCountText = (TextView) findViewById(ResourceIds.id.payhome_ticketcount);
        otherPayLayout = (LinearLayout) findViewById(ResourceIds.id.payhome_otherpay);
        selectOtherPayLayout = (RelativeLayout) findViewById(ResourceIds.id.selectotherpay);
        countdownText = (TextView) findViewById(ResourceIds.id.payhomelasttime);
        countdownText2 = (TextView) findViewById(ResourceIds.id.payhomelasttime2);
        quickPayText = (TextView) findViewById(ResourceIds.id.quicktext);
        payNowButton = (TextView) findViewById(ResourceIds.id.paynow);
        warningText = (TextView) findViewById(ResourceIds.id.paymywarning);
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
        otherPayLayout.setVisibility(View.VISIBLE);
        // Runs last because the loaded page data is shown in the views bound above.
        loadPayHome();
    }
    
    
    public void queryWeChatInfo(){
        // Starts CardBindTask against the S041 endpoint. Called when a card picked for charging is
        // not on bind channel "2".
        new CardBindTask(this).execute(new java.lang.String[]{PayConfig.PAYMENT_S041_URL});
    }
    
    public void finishAllActivities() {
        // activityStack comes from BaseActivity. Each entry in it is finished, which can include
        // this activity.
        for(Activity act : activityStack){
            act.finish();
        }
    }

    @Override
    public void bindLayout() {
        setContentView(ResourceIds.layout.activity_payhome2);
    }

    /**
     * 获取银行卡列表
     * @param orderNo 订单号
     */
    public void requestBankCardInfo(final java.lang.String orderNo) {
        // The order number goes with the S039 request for the bound-card list.
        new BankCardListTask(this).execute(new java.lang.String[]{PayConfig.PAYMENT_S039_URL, orderNo});
    }

    /**
     * 加载支付界面
     */
    public void loadPayHome() {

        // Page data comes from the S030 endpoint, which is why "030.do" errors and dialogs get
        // their own handling.
        new PayHomeLoadTask(this).execute(new java.lang.String[]{PayConfig.PAYMENT_S030_URL});
    }

    /**
     * 订单查询接口
     * @param orderNo 订单号
     * @param type 交易类型
     */
    public void queryPayResult(final java.lang.String orderNo, final int type) {
        // The pay type is handed to PayResultQueryTask along with the order number for the S034
        // query.
        new PayResultQueryTask(this,type,orderNo).execute(new java.lang.String[]{PayConfig.PAYMENT_S034_URL, orderNo});
    }

    /**
     * 微信支付
     * @param orderNo 订单号
     * @param hid 优惠劵号
     * @param produceType 优惠劵类型
     */
    public void requestWeChatPay(final java.lang.String orderNo,final java.lang.String hid,final java.lang.String produceType) {
        // Sends the order and the coupon id and type to the S038 endpoint.
        new WeChatPayTask(this).execute(new java.lang.String[]{PayConfig.PAYMENT_S038_URL, orderNo,hid,produceType});
    }

    /**
     * 判断是否安装微信
     * @return 是否安装微信
     */
    public boolean isWeChatInstalled() {
        // Scans every installed package for the WeChat package name and returns true on the first
        // match.
        List<PackageInfo> installedPackages = getPackageManager().getInstalledPackages(0);
        for(PackageInfo pInfo : installedPackages){
            if(TextUtils.equals("com.tencent.mm",pInfo.packageName))
                return true;
        }
        return false;
    }
    /**
     * @param clientAddress 卡号
     * @param request 绑定渠道
     * @param orderNo 订单号
     */
    public void requestBankPay(final java.lang.String clientAddress, final java.lang.String request, final java.lang.String orderNo) {
        // Starts CardStateCheckTask against S031 with the card number, bind channel and order
        // number, in that order.
        new CardStateCheckTask(this).execute(new java.lang.String[]{PayConfig.PAYMENT_S031_URL, clientAddress, request, orderNo});

    }

    /**
     * 设置优惠劵金额
     */
    public void setDiscountText(final java.lang.String num, final TextView textView) {
        // The last three characters are taken as a point and two digits. Input without a point
        // gets ".00" added, so "5" becomes "-¥5.00": "-¥" is 10dp, "5" is 15dp and ".00" is 10dp.
        // Input that already has a point should carry two decimals, as in "12.50".
        SpannableString spanStr=null;
        if(num.contains(".")){
            spanStr = new SpannableString("-¥" + num);
        }else{
            spanStr = new SpannableString("-¥" + num + ".00");
        }

        AbsoluteSizeSpan redSpan = new AbsoluteSizeSpan(10, true); // 设置文字大小
        spanStr.setSpan(redSpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // -¥
        redSpan = new AbsoluteSizeSpan(15, true); // 设置文字大小
        spanStr.setSpan(redSpan, 2, spanStr.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 数字
        redSpan = new AbsoluteSizeSpan(10, true); // 设置文字大小
        spanStr.setSpan(redSpan, spanStr.length() - 3, spanStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // .00
        textView.setText(spanStr);
    }

    /**
     * 设置订单金额
     */
    public void setAmountText(final java.lang.String amount, final TextView textView) {
        // The amount gets no padding, so it must end in a point and two digits. For "36.00" the
        // text is "¥36.00": "¥" is 10dp, "36" is 15dp and ".00" is 10dp. An amount shorter than
        // two characters gives a negative span end.
        SpannableString spanStr = new SpannableString("¥" + amount);
        AbsoluteSizeSpan Span = new AbsoluteSizeSpan(10, true); // 设置文字大小
        spanStr.setSpan(Span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        Span = new AbsoluteSizeSpan(15, true); // 设置文字大小
        spanStr.setSpan(Span, 1, spanStr.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 数字
        Span = new AbsoluteSizeSpan(10, true); // 设置文字大小
        spanStr.setSpan(Span, spanStr.length() - 3, spanStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spanStr);
    }

    /**
     *设置实付金额，金额放大
     */
    public void setBigAmountText(final java.lang.String amount, final TextView textView) {
        // Same layout as setAmountText, but at 16dp and 22dp for the large bottom total.
        SpannableString spanStr = new SpannableString("¥" + amount);
        AbsoluteSizeSpan Span = new AbsoluteSizeSpan(16, true); // 设置文字大小
        spanStr.setSpan(Span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        Span = new AbsoluteSizeSpan(22, true); // 设置文字大小
        spanStr.setSpan(Span, 1, spanStr.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 数字
        Span = new AbsoluteSizeSpan(16, true); // 设置文字大小
        spanStr.setSpan(Span, spanStr.length() - 3, spanStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spanStr);
    }

    /**
     * 前台点击事件处理
     * @param v 被点击的控件
     */
    @Override
    public void onClickEvent(View v) {
        // Branches that need a dialog build one here, and a single show call at the end displays
        // it.
        Dialog dialog = null;
        // 点击事件监听
		if (v.getId() == ResourceIds.id.payaddcard) {
			
            // With no card, or a card with an empty number, the add-card page opens with the
            // coupon extras.
            if (selectedCard == null
                    || selectedCard.getCardNo() == null
                    || TextUtils.equals("", selectedCard.getCardNo())) {
                // 跳入添加银行卡页面
                startActivity(new Intent(PayHomeActivity.this, PayAddBankCardActivity.class)
                        .putExtra("orderNo", orderNo).putExtra("hid",
                                couponId).putExtra("produceType", couponType));
            } else {
				// 列表为空，或者不认为有列表的话,重新请求银行卡列表
                if (bankCardList.isEmpty() || !hasBankCardList) {
                    // The list is fetched again when it is empty or when hasBankCardList is false.
                    requestBankCardInfo(orderNo);
                } else {
					// 显示银行列表
                    dialog = new SelectBankCardDialog(this, this, bankCardList, selectedCard, SelectBankCardDialog.MODE_SELECT);
                }
            }
		} else if (v.getId() == ResourceIds.id.paytitleback) {
			// 询问是否取消本次交易
	    	dialog = new ConfirmDialog(PayHomeActivity.this, "您的支付尚未完成，是否取消本次交易？", false, 1,orderNo);
		} else if (v.getId() == ResourceIds.id.alipay) {
			// payHome stays null until the page data is set, and channel clicks are ignored until
			// then.
			if (payHome == null)
				return;
            startActivity(new Intent(PayHomeActivity.this, AliPayWebActivity.class)
                    .putExtra("payHome", payHome).putExtra("hid",
                            couponId).putExtra("produceType", couponType));
		} else if (v.getId() == ResourceIds.id.unionpay) {
			if (payHome == null)
				return;
            startActivity(new Intent(PayHomeActivity.this, UnionPayWebActivity.class)
                    .putExtra("payHome", payHome).putExtra("hid",
                            couponId).putExtra("produceType", couponType));
		} else if (v.getId() == ResourceIds.id.wechatpay) {
			
			//检查是否安装微信
			if(isWeChatInstalled()){
				// The WeChat payment request is sent only when the WeChat package is found;
				// otherwise mode 3 offers to install it.
				requestWeChatPay(orderNo, couponId, couponType);
			}else{
				dialog = new ConfirmDialog(this, "您尚未安装微信，是否现在下载安装？", false, 3, null);
			}
			
		} else if (v.getId() == ResourceIds.id.selectotherpay) {
            // Each click replaces the list with a single "暂无" entry, so onProgress sees a null
            // bind channel at index 0 and opens UnionPayWebActivity.
            payChannels.clear();
        		CardBindInfo c = new CardBindInfo();
        		c.setCardName("暂无");
                payChannels.add(c);
        		dialog = new SelectBankCardDialog(this, this, payChannels, SelectBankCardDialog.MODE_OTHER);
        } else if (v.getId() == ResourceIds.id.paynow) {
			// Verification gets the displayed actual amount text, the current list and selected
			// card, and flag "1".
			startActivity(new Intent(PayHomeActivity.this,PayVerificationActivity.class)
                    .putExtra("bankCardList",(Serializable)bankCardList)
                    .putExtra("select_bankCardInfo",selectedCard).putExtra("orderNo", orderNo)
                    .putExtra("pay_totalMoney",actualMoneyText.getText().toString())
                    .putExtra("hid",couponId).putExtra("produceType", couponType)
                    .putExtra("isHasBankCardList",hasBankCardList)
                    .putExtra("sendVerificationFlag", "1"));
            // Plays the slide-up animation for the verification page opened just above.
            overridePendingTransition(ResourceIds.anim.payverification_bottom_in, ResourceIds.anim.payverificatioin_bottom_out);
        }
        if(dialog!=null) dialog.show();
    }

    /**
     * Counts down the order's time left, shows the remaining time in both countdown views, and
     * closes the payment flow when it reaches zero.
     */
    class OrderTimeoutTimer extends CountDownTimer{

        /**
         *
         * @param millisInFuture The number of millis in the future from the call
         *   to {@link #start()} until the countdown is done and {@link #onFinish()}
         *   is called.
         * @param countDownInterval The interval along the way to receive
         *   {@link #onTick(long)} callbacks.
         */
        public OrderTimeoutTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Shows the timeout toast, calls PayResultActivity.listener with this activity and the
            // order number, then finishes every activity in the stack. The static listener must be
            // set before this runs.
            Toast.makeText(getApplicationContext(), "订单超时！", Toast.LENGTH_LONG).show();
			ImageLoader  w = PayResultActivity.listener;
			w.displayImage(PayHomeActivity.this,orderNo);
            finishAllActivities();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            java.lang.String time = "";
            java.lang.String min="";
            java.lang.String sec ="";
            // For 125000 ms, min is 125000/1000/60 = 2 and sec is 125 % 60 = 5, which gives
            // "2分5秒". Seconds are not zero-padded.
            min = "" + millisUntilFinished / 1000 / 60;
            sec = "" + millisUntilFinished/1000%60;
            time = min+"分"+sec+"秒";
            countdownText.setText(time);
            countdownText2.setText(time);
        }
    }
    /**
     * ,自定义支付行为轮询
     */
    public class PayPollTimer extends CountDownTimer {
        /**
         * Counts ticks for the log line only.
         */
        private int tickCount ;
        public PayPollTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);

        }

        @Override
        public void onFinish() {
            // Closes the polling window so the next onPaySuccess shows the result. Nulling
            // pollTimer lets onPaySuccess skip its own cancel.
            timedOut = true;
            if(task!=null){
                task.cancel(true);
            }
            if(loadingDialog!=null)loadingDialog.dismiss();
            pollTimer = null;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            Log.i("轮询", "=========================" + tickCount++);

        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the order countdown so its onFinish cannot fire after destruction.
        if(orderTimer!=null){
            orderTimer.cancel();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back asks the same cancel question as the title back button instead of leaving directly.
        if (keyCode == KeyEvent.KEYCODE_BACK
                ) {
			new ConfirmDialog(PayHomeActivity.this, "您的支付尚未完成，是否取消本次交易？", false, 1,orderNo).show();
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(intent!=null){
            // getInt returns 0 for a missing key, so a missing "payType" becomes
            // PAY_TYPE_BANK_CARD and a missing "threePayType" becomes 0.
            payType = intent.getExtras().getInt("payType");
            try{
                threePayType = intent.getExtras().getInt("threePayType");
                if(threePayType==THREE_PAY_TYPE_TIMEOUT)paid = true;
            }catch (Exception e){
                threePayType = -1;
            }

            // A newly added card is shown, then verification opens straight away with that card
            // and the amount for its channel.
            if(payType ==PAY_TYPE_ADD_CARD){
                hasBankCardList = false;
                selectedCard = (CardBindInfo) intent.getExtras().get("cardBindInfo");
                // Numbers longer than ten characters show only the last four: "6222021234567890"
                // is shown as "(7890)".
                if(selectedCard.getCardNo().length() > 10){
                    bankCardInfo.setText(selectedCard.getCardName() + " ("
                            + selectedCard.getCardNo().substring(selectedCard.getCardNo().length() - 4 )+")");
                }else{
                    bankCardInfo.setText(selectedCard.getCardName() + " "
                            + selectedCard.getCardNo() );
                }

                bankIcon.setImageResource(BankUtils.getBankIconRes(selectedCard.getBindChannel()));

                // Starts from the order's settle amount and takes the settle amount of the last
                // activity matching the card's channel. With a base of "100.00" and a matching
                // activity at "95.00", the result is "¥95.00". payHome must already be loaded.
                java.lang.String actualMoney = "¥" + payHome.getSettleAmt();
                for(int i = 0; i < payHome.getActivities().size(); i++){
                    if(TextUtils.equals(selectedCard.getBindChannel(),payHome.getActivities().get(i).getChannel())){
                        actualMoney = "¥" + payHome.getActivities().get(i).getSettleAmt();
                    }
                }
                startActivity(new Intent(PayHomeActivity.this,PayVerificationActivity.class)
                        .putExtra("bankCardList",(Serializable)bankCardList).putExtra("select_bankCardInfo",selectedCard)
                        .putExtra("orderNo", orderNo).putExtra("pay_totalMoney",actualMoney)
                        .putExtra("hid",couponId).putExtra("produceType", couponType)
                        .putExtra("isHasBankCardList",hasBankCardList).putExtra("sendVerificationFlag", "1"));

                overridePendingTransition(ResourceIds.anim.payverification_bottom_in, ResourceIds.anim.payverificatioin_bottom_out);
            }if(payType ==PAY_TYPE_SELECT_CARD){
                payCard = (CardBindInfo) intent.getExtras().get("cardBindInfo");
                // Bind channel "2" charges the card directly. Any other channel fetches WeChat
                // data instead.
                if(TextUtils.equals(payCard.getBindChannel(), "2")){
                    requestBankPay(payCard.getCardNo(),payCard.getBindChannel(),orderNo);

                }else{
                    queryWeChatInfo();
                }
            }
            if(payType ==PAY_TYPE_FINISH){
                finish();
            }else if (payType == PAY_TYPE_BANK_CARD) {
                // 请求支付结果
                queryPayResult(orderNo, payType);
            } else if (payType == PAY_TYPE_THREE_PARTY) {
                // Extras carried back from the other screen replace the current selection, list
                // and list flag.
                if (intent != null) {
                    selectedCard = (CardBindInfo) intent.getExtras().get("select_bankCardInfo");
                    bankCardList = (List<CardBindInfo>) intent.getExtras().get("bankcardlist");
                    hasBankCardList = intent.getExtras().getBoolean("isHasBankCardList");
                }
                // Without a card the pay button is disabled and the method returns, skipping the
                // enable step at the end.
                if (selectedCard == null) {
                    payNowButton.setEnabled(false);
                    payNowButton.setBackgroundResource(ResourceIds.drawable.btn_pay_shape);
                    return;
                } else {
                    payNowButton.setEnabled(true);
                    payNowButton.setBackgroundResource(ResourceIds.drawable.btn_pay_selector);
                }
                if (selectedCard.getCardNo().length() > 10) {
                    bankCardInfo.setText(selectedCard.getCardName() + " (" + selectedCard.getCardNo().substring(selectedCard.getCardNo().length() - 4) + ")");
                } else {
                    bankCardInfo.setText(selectedCard.getCardName() + " " + selectedCard.getCardNo());
                }
                bankIcon.setImageResource(BankUtils.getBankIconRes(selectedCard.getBindChannel()));

                // Non-matching activities show the base amount until the first activity on the
                // card's channel shows its discount and returns. With activities on channels "1"
                // and "2" and a card on "2", the first pass shows the base amount and the second
                // shows the discount and stops. With no match, the base amount stays and the
                // coupon title keeps its earlier text.
                for (CardAboutInfo cardAboutInfo : payHome.getActivities()) {
                    if (TextUtils.equals(cardAboutInfo.getChannel(), selectedCard.getBindChannel())) {
                        bankCouponTitle.setText(cardAboutInfo.getTitle() + ":");
                        setDiscountText(cardAboutInfo.getDiscount(), bankCouponMoney);
                        setAmountText(cardAboutInfo.getSettleAmt(), totalPriceText);
                        setAmountText(cardAboutInfo.getSettleAmt(), actualMoneyText);
                        setBigAmountText(cardAboutInfo.getSettleAmt(), bottomMoney);
                        discountApplied = false;
                    } else {
                        setAmountText(payHome.getSettleAmt(), totalPriceText);
                        setAmountText(payHome.getSettleAmt(), actualMoneyText);
                        setBigAmountText(payHome.getSettleAmt(), bottomMoney);
                        discountApplied = true;
                    }
                    // discountApplied is false only right after a match. That is the signal to
                    // stop looping, and the flag is set back to true.
                    boolean wasApplied = discountApplied;
                    discountApplied = true;
                    if (!wasApplied) return;
                }
            }
        }else{
            // A null intent is handled as a result query for the current pay type.
            queryPayResult(orderNo, payType);
        }
        // Re-enables pay for any branch that left a card with a non-empty number.
        if(selectedCard!=null  && selectedCard.getCardNo()!=null && !TextUtils.equals("", selectedCard.getCardNo())){
            payNowButton.setEnabled(true);
            payNowButton.setBackgroundResource(ResourceIds.drawable.btn_pay_selector);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onProgress(int currentItem, int dialogMode) {
        if (dialogMode == SelectBankCardDialog.MODE_SELECT) {
            // currentItem indexes bankCardList. The full card number is shown here, with no
            // last-four masking.
            selectedCard = bankCardList.get(currentItem);
            bankCardInfo.setText(selectedCard.getCardName() + " " + selectedCard.getCardNo());
            bankIcon.setImageResource(BankUtils.getBankIconRes(selectedCard.getBindChannel()));

            // Same amount update and early return as the matching loop in onNewIntent.
            for (CardAboutInfo cardAboutInfo : payHome.getActivities()) {
                if (TextUtils.equals(cardAboutInfo.getChannel(), selectedCard.getBindChannel())) {
					bankCouponTitle.setText(cardAboutInfo.getTitle() + ":");
					setDiscountText(cardAboutInfo.getDiscount(), bankCouponMoney);
					setAmountText(cardAboutInfo.getSettleAmt(), totalPriceText);
					setAmountText(cardAboutInfo.getSettleAmt(), actualMoneyText);
					setBigAmountText(cardAboutInfo.getSettleAmt(), bottomMoney);
					discountApplied = false;
				} else {
					setAmountText(payHome.getSettleAmt(), totalPriceText);
					setAmountText(payHome.getSettleAmt(), actualMoneyText);
					setBigAmountText(payHome.getSettleAmt(), bottomMoney);
					discountApplied = true;
				}
                boolean wasApplied = discountApplied;
                discountApplied = true;
                if (!wasApplied) return;
            }
		} else if (dialogMode == SelectBankCardDialog.MODE_ADD) {
		} else if (dialogMode == SelectBankCardDialog.MODE_OTHER) {
			
			// Bind channel "0" opens AliPayWebActivity; any other value, including null, opens
			// UnionPayWebActivity.
			if (payHome == null)
				return;
			Intent intent2 = new Intent();
			intent2.setClass(
					this,
					TextUtils.equals("0", payChannels.get(currentItem).getBindChannel()) ? AliPayWebActivity.class
					: UnionPayWebActivity.class);
            startActivity(intent2.putExtra("payHome", payHome).putExtra("hid",couponId).putExtra("produceType", couponType));
		}
    }

    @Override
    public void showDialog(java.lang.String response, java.lang.String shortAddress) {
        // Responses tied to "030.do" go to messageHandler with the order number. All other
        // responses show the dialog and toast once, set paid and timedOut, cancel any held task
        // and set cancelled.
        if(shortAddress.contains("030.do")){
            Message msg = Message.obtain();
            msg.arg1 = 1;
            Bundle data = new Bundle();
            data.putString("msg", response);
            data.putString("orderNo", orderNo);
            msg.setData(data);
            messageHandler.sendMessage(msg);
        }else{
            if(!paid){
                super.showDialog(response, shortAddress);
                Toast.makeText(this, response, Toast.LENGTH_SHORT).show();
                paid = true;
                timedOut = true;
            }
            if(task!=null)task.cancel(true);
            cancelled = true;
        }



    }

}
