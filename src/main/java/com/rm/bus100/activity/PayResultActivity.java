/*
 * Shows the outcome of paying for one order passed in the Intent, with an optional overlay that
 * offers to share a discount banner. onCreate calls initViews, readIntent, fillData and
 * bindListeners in that order, because readIntent and fillData both change views that initViews
 * looks up. fillData fills in the order fields, then sets the icon, text, colour and visibility
 * according to isPaySucess. Clicks and the back key close the overlay, open the order detail page
 * or start WeChat sharing of the banner's link.
 */
package com.rm.bus100.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ecx.bus.R;
import com.rm.bus100.entity.BannerInfo;
import com.rm.bus100.entity.response.OrderInfoResponseBean;
import com.rm.bus100.utils.DialogCallbacks;
import com.rm.bus100.utils.PriceUtils;
import com.rm.bus100.utils.AppStateUtils;
import com.rm.bus100.utils.ShareUtils;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.view.DialogFactory;

/**
 * 支付结果页面
 *
 */
public class PayResultActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout backLayout;
	private TextView titleView;

	private TextView payStatusText,orderNumText,dateText,timeText,routeText;
	private TextView busTypeText,ticketNumText,moneyText;
	private ImageView payIcon;

	private OrderInfoResponseBean orderInfo;
	/**
	 * Banner read from the "discount" extra; when it is null the share button does nothing.
	 */
	private BannerInfo discountInfo;
	private Button shareButton;
	private Button goButton;
	/**
	 * Overlay holding the share offer; tapping it, tapping share or pressing back dismisses it.
	 */
	private View shareLayout;

	private ViewGroup moneyContainer;

	@Override
	protected void readIntent() {
		orderInfo = (OrderInfoResponseBean) getIntent().getSerializableExtra("mOrderInfo");
		discountInfo = (BannerInfo) getIntent().getSerializableExtra("discount");
		// fillData runs after this and, on a successful payment, sets the overlay's visibility
		// again from isShareDisabled, overriding this hide.
		if (null == discountInfo) {
			shareLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void bindListeners() {
		backLayout.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		goButton.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
	}

	@Override
	protected void initViews() {
		backLayout = (LinearLayout) findViewById(R.id.ll_tab_back);

		titleView = (TextView) findViewById(R.id.tv_head_title);

		payStatusText = (TextView) findViewById(R.id.tv_pay);

		orderNumText = (TextView) findViewById(R.id.tv_order_num);

		dateText = (TextView) findViewById(R.id.tv_date);

		timeText = (TextView) findViewById(R.id.tv_time);

		routeText = (TextView) findViewById(R.id.tv_from_to);

		busTypeText = (TextView) findViewById(R.id.tv_bus_type);

		ticketNumText = (TextView) findViewById(R.id.tv_ticket_num);

		moneyText = (TextView) findViewById(R.id.tv_money);

		payIcon = (ImageView) findViewById(R.id.iv_pay);

		shareButton = (Button) findViewById(R.id.btn_share);

		goButton = (Button) findViewById(R.id.btn_go);

		shareLayout = findViewById(R.id.fl_share);

		titleView.setText("支付结果");

		moneyContainer = (ViewGroup)findViewById(R.id.ll_money_container);
	}

	@Override
	protected void fillData() {
		// Without an order, every field keeps its layout default, but listeners are still bound.
		if (null == orderInfo) {
			return;
		}

		// Prefers the sub-order id; e.g. an empty subOrderId with orderId "A1" shows "A1".
		orderNumText.setText(StringUtils.isEmpty(orderInfo.getSubOrderId())?orderInfo.getOrderId():orderInfo.getSubOrderId());

		String route = orderInfo.getSendCityName()+" - "+orderInfo.getEndPortName();
		routeText.setText(route);
		
		busTypeText.setText(orderInfo.getBusType());
		
		dateText.setText(StringUtils.formatDate(orderInfo.getSendDate()));
		
		timeText.setText(orderInfo.getSendTime()+" 出发");
		
		// Appends the ticket-count suffix, e.g. billNum 2 shows "2张".
		ticketNumText.setText(orderInfo.getBillNum()+"张");
		
		moneyText.setText("¥" + PriceUtils.formatPrice(orderInfo.getSettleAmount()));

		// On failure the amount becomes INVISIBLE rather than GONE, so its space in the layout is
		// kept, and the share overlay is always hidden.
		if (orderInfo.isPaySucess()) {
			moneyContainer.setVisibility(View.VISIBLE);
			shareLayout.setVisibility(AppStateUtils.isShareDisabled() ? View.GONE : View.VISIBLE);
			payStatusText.setText(getString(R.string.pay_sucess));
			payStatusText.setTextColor(getResources().getColor(R.color.c_pay_sucess));
			payIcon.setBackgroundResource(R.drawable.icon_pay_success);
		}else{
			shareLayout.setVisibility(View.GONE);
			moneyContainer.setVisibility(View.INVISIBLE);
			payStatusText.setText(getString(R.string.pay_fail));
			payStatusText.setTextColor(getResources().getColor(R.color.c_pay_fail));
			payIcon.setBackgroundResource(R.drawable.icon_pay_error);
		}

	}

	@Override
	public void onClick(View v) {
		if (v == backLayout) {
			finish();
			// The close animation is set after finish so it applies to this activity's exit.
			overridePendingTransition(R.anim.activity_close_enter,R.anim.activity_close_exit);
		}else if (v == shareLayout) {
			shareLayout.setVisibility(View.GONE);
		}else if (v == goButton) {
			// Hands the same order to the detail page with "isFromPay" set, then finishes so back
			// does not return here.
			Intent intent = new Intent(this,OrderInfoActivity.class);
			intent.putExtra("isFromPay", true);
			intent.putExtra("mOrderInfo", orderInfo);
			startActivity(intent);
			finish();
		}else if (v == shareButton) {
			// Hidden before the checks so the overlay closes even when there is nothing to share.
			shareLayout.setVisibility(View.GONE);
			if (null == discountInfo) {
				return;
			}

			// A banner with no share URL offers no sharing.
			if(StringUtils.isEmpty(discountInfo.shareurl)){
				return;
			}

			// onWeixinPyq passes 2 and onWeixin passes 1 to ShareUtils.share, along with the
			// banner's title, text and both URLs; the two QQ callbacks do nothing.
			DialogFactory.showWechatShareDialog(true, PayResultActivity.this, new DialogCallbacks.ActionListener() {

				@Override
				public void onWeixinPyq() {
					ShareUtils.share(PayResultActivity.this, 2,discountInfo.sharetitle,discountInfo.sharetext, discountInfo.shareurl,discountInfo.surl);
				}

				@Override
				public void onWeixin() {
					ShareUtils.share(PayResultActivity.this, 1,discountInfo.sharetitle,discountInfo.sharetext, discountInfo.shareurl,discountInfo.surl);
				}

				@Override
				public void onQqFriend() {
				}

				@Override
				public void onQqZone() {
				}
			});
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_result);
		initViews();
		readIntent();
		fillData();
		bindListeners();

		setPageName("支付结果页面");
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{

		// Back is consumed only to close a visible overlay; otherwise default back handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (shareLayout.getVisibility() == View.VISIBLE) {
				shareLayout.setVisibility(View.GONE);
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

}
