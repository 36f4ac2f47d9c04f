/*
 * Shows one bus order's details and lets the user change or refund tickets for the passengers that
 * allow it. An order may arrive in the intent, but the screen still fetches it again by id. It
 * only fills the views once the response comes back through an EventBus handler, which ignores
 * responses whose currentClass is another screen. A refund goes through a protocol dialog and then
 * a refund dialog. That dialog asks for a fee quote each time the selection changes and hands over
 * its own views, which later handlers update, before it posts the refund itself. Registration in
 * onCreate must come before any request, and unregistering happens in onDestroy.
 */
package com.rm.bus100.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rm.bus100.event.RefreshEvent;
import com.rm.bus100.listener.PopupDismissListener;

import com.ecx.bus.R;
import com.rm.bus100.adapter.ContactAdapter;
import com.rm.bus100.app.AppPreferences;
import com.rm.bus100.entity.BannerInfo;
import com.rm.bus100.entity.ContactInfo;
import com.rm.bus100.entity.request.GetRefundInfoRequestBean;
import com.rm.bus100.entity.request.OrderInfoRequestBean;
import com.rm.bus100.entity.request.RefundAllRequestBean;
import com.rm.bus100.entity.response.DeleteOrderResponseBean;
import com.rm.bus100.entity.response.DiscountResponseBean;
import com.rm.bus100.entity.response.GetRefundMoneyInfoResponseBean;
import com.rm.bus100.entity.response.OrderInfoResponseBean;
import com.rm.bus100.entity.response.RedpaperResponseBean;
import com.rm.bus100.entity.response.RefundAllResponseBean;
import com.rm.bus100.utils.ApiUrls;
import com.rm.bus100.utils.DialogCallbacks;
import com.rm.bus100.utils.PriceUtils;
import com.rm.bus100.utils.ShareUtils;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.ToastUtils;
import com.rm.bus100.utils.request.HttpRequestTask;
import com.rm.bus100.utils.request.RequestManager;
import com.rm.bus100.view.DialogFactory;
import com.rm.bus100.view.PopupHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单详情
 */
public class OrderInfoActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout backLayout;
	/**
	 * Change, refund and refund-rules buttons are plain TextViews used as clickable views.
	 */
	private TextView titleView, dateText,
	timeText, trainNumText, billNumText, departStationText, destinationText,
			changeButton, refundButton, refundChangeButton, priceText;
	/**
	 * Content container. It is made invisible by hideLoading during initData and made visible
	 * again by showLoading when bindOrderInfo runs.
	 */
	private View containerView;
	private ListView contactList;
	private RelativeLayout arrowLayout, topLayout;
	private ImageButton arrowButton;

	/**
	 * Starts as the intent's order (or null) and is replaced by each successful detail response.
	 * The click handlers read its passenger list.
	 */
	private OrderInfoResponseBean orderInfo;

	/**
	 * Result code that makes onActivityResult reload the order; the request code is not checked.
	 */
	private static final int RESULT_CODE_REFRESH = 88;
	private String orderId;

	/**
	 * Red-packet entry. bindOrderInfo always hides it; only the red-paper response handler can
	 * show it again.
	 */
	private ViewGroup redPaperLayout;

	DiscountResponseBean discount;

	/**
	 * First item of the red-paper response. The share click does nothing while this is null.
	 */
	BannerInfo banner = null;

	/**
	 * Fee label inside the refund dialog, stored by onContactsChanged so the quote handler can
	 * fill it.
	 */
	private TextView refundChargeText;

	/**
	 * Rows inside the refund dialog, also stored by onContactsChanged; onRefundConfirmed and the
	 * quote handler act on them.
	 */
	private LinearLayout refundInfoLayout;
	private LinearLayout discountLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderinfo);
		// Every server reply is delivered as an event, so registration has to happen before
		// initData sends the first request.
		EventBus.getDefault().register(this);
		initViews();
		initData();
		initTitle();
		bindListeners();
		setPageName(getString(R.string.page_order_detail));
	}

	@Override
	protected void initData() {
		orderInfo = (OrderInfoResponseBean) getIntent().getSerializableExtra(
				"mOrderInfo");
		// Hides the content so that no empty fields show before the server response arrives.
		hideLoading();

		// The id comes from the passed order when there is one, otherwise from the "key_orderId"
		// extra. Either way a fresh fetch follows.
		orderId = orderInfo == null ? getIntent().getStringExtra("key_orderId")
				: orderInfo.getOrderId();

		loadOrderDetail(orderId);
	}

	@Override
	protected void bindListeners() {
		backLayout.setOnClickListener(this);
		arrowLayout.setOnClickListener(this);
		redPaperLayout.setOnClickListener(this);
		arrowButton.setOnClickListener(this);
		changeButton.setOnClickListener(this);
		refundButton.setOnClickListener(this);
		refundChangeButton.setOnClickListener(this);
	}

	@Override
	protected void initViews() {
		containerView = findViewById(R.id.rl_container);
		titleView = (TextView) findViewById(R.id.tv_head_title);
		backLayout = (LinearLayout) findViewById(R.id.ll_tab_back);
		dateText = (TextView) findViewById(R.id.tv_date);
		timeText = (TextView) findViewById(R.id.tv_time);
		billNumText = (TextView) findViewById(R.id.tv_shifuNum);
		trainNumText = (TextView) findViewById(R.id.tv_trainnumber);
		departStationText = (TextView) findViewById(R.id.tv_depart_station);
		destinationText = (TextView) findViewById(R.id.tv_destination_station);
		changeButton = (TextView) findViewById(R.id.tv_gaiqian);
		refundButton = (TextView) findViewById(R.id.tv_tuipiao);
		refundChangeButton = (TextView) findViewById(R.id.tv_tuigaiqian);
		priceText = (TextView) findViewById(R.id.tv_real_price1);
		contactList = (ListView) findViewById(R.id.lv_contact);
		arrowLayout = (RelativeLayout) findViewById(R.id.rl_arrow01);
		topLayout = (RelativeLayout) findViewById(R.id.rl_main_top);
		redPaperLayout = (ViewGroup) findViewById(R.id.ll_hongbao);
		arrowButton = (ImageButton) findViewById(R.id.ib_tanchu_jiantou);
	}

	@Override
	protected void initTitle() {
		titleView.setText(getString(R.string.order_detail));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads through loadOrderInfo, which shows no progress dialog.
		if (RESULT_CODE_REFRESH == resultCode) {
			loadOrderInfo(orderId);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == backLayout) {
			finish();
		} else if (v == arrowButton) {
			// The arrow is hidden while the details popup is open and shown again by the dismiss
			// listener.
			PopupHelper.showOrderDetails(this, topLayout, orderInfo, new PopupDismissListener() {

				@Override
				public void onPopupDismissed() {
					arrowButton.setVisibility(View.VISIBLE);
				}
			});
			arrowButton.setVisibility(View.GONE);
		} else if (v == changeButton) {
			// Keeps only passengers whose change flag is set. The narrowed list goes on a copy
			// built from orderInfo, so orderInfo's own list is not replaced.
			List<ContactInfo> targetContacts = new ArrayList<ContactInfo>();
			List<ContactInfo> contacts = orderInfo.getDetailList();
			for (ContactInfo contact : contacts) {
				if (contact.isAllowChange()) {// 能改签
					targetContacts.add(contact);
				}
			}
			final OrderInfoResponseBean orderCopy = new OrderInfoResponseBean(
					orderInfo);
			orderCopy.setDetailList(targetContacts);
			DialogFactory.showChangeShiftDialog(this, orderCopy,
					new DialogCallbacks.ContactSelectCallback() {

						@Override
						public void onContactsSelected(List<ContactInfo> selectedContacts) {
							// Narrows the copy again to what the user picked before the shift
							// search screen is opened for the change.
							orderCopy.setDetailList(selectedContacts);
							BusShiftActivity
									.startForChange(OrderInfoActivity.this,
											orderCopy);
						}
					});
		} else if (v == refundChangeButton) {// 退改签规定
			DialogFactory.showBuyTicketInformDialog(this, getString(
					R.string.get_ticket_agreement), orderInfo.getProtocol());
		} else if (v == refundButton) {// 退票
			// Same filtering as for change, but on the refund flag.
			List<ContactInfo> targetContacts = new ArrayList<ContactInfo>();
			List<ContactInfo> contacts = orderInfo.getDetailList();
			for (ContactInfo contact : contacts) {
				if (contact.isAllowRefund()) {// 能退票
					targetContacts.add(contact);
				}
			}
			final OrderInfoResponseBean orderCopy = new OrderInfoResponseBean(
					orderInfo);
			orderCopy.setDetailList(targetContacts);

			DialogFactory.showRefundProtocolDialog(this, new DialogCallbacks.ConfirmCallback() {

				@Override
				public void onConfirm() {
					DialogFactory.showRefundDialog(OrderInfoActivity.this,
							orderCopy, new DialogCallbacks.ContactCallback() {

								@Override
								public void onRefundConfirmed(List<ContactInfo> contacts) {

									// An empty selection hides the fee and discount rows and sends
									// no request.
									if (contacts == null || contacts.isEmpty()) {
										refundInfoLayout.setVisibility(View.GONE);
										discountLayout.setVisibility(View.GONE);
										return;
									}

									refundInfoLayout.setVisibility(View.VISIBLE);

									// Seat numbers are joined with commas and no trailing comma;
									// seats "3" and "7" become "3,7".
									StringBuffer sb = new StringBuffer();
									for (int i = 0; i < contacts.size(); i++) {
										sb.append(contacts.get(i).getSeatNO());

										if (i != contacts.size() - 1) {
											sb.append(",");
										}
									}
									String seatNos = sb.toString();
									showProgressDialog(getString(R.string.data_loading));
									RefundAllRequestBean requestBean = new RefundAllRequestBean();

									requestBean.orderId = orderCopy.getOrderId();
									requestBean.seatNos = seatNos;
									requestBean.mId = AppPreferences
											.getInstance().getMemberId();
									// The reply arrives as a RefundAllResponseBean event.
									RequestManager
											.getInstance()
											.sendRequest(
													2,
													ApiUrls.getRefundAllConfirmUrl(),
													requestBean,
													RefundAllResponseBean.class,
													OrderInfoActivity.this);
								}

								@Override
								public void onContactsChanged(List<ContactInfo> contactList,
										TextView refundChargeTextView,
										LinearLayout refundInfoLayout,
										LinearLayout discountLayout) {
									// Keeps the dialog's views so that the
									// GetRefundMoneyInfoResponseBean handler can write the quote
									// into them.
									refundChargeText = refundChargeTextView;

									OrderInfoActivity.this.refundInfoLayout = refundInfoLayout;
									OrderInfoActivity.this.discountLayout = discountLayout;

									if (contactList == null
											|| contactList.isEmpty()) {
										refundInfoLayout.setVisibility(View.GONE);
										discountLayout.setVisibility(View.GONE);
										return;
									}
									// Builds the same comma-separated seat list as the confirm
									// path, here to ask for a fee quote for the current selection.
									StringBuffer sb = new StringBuffer();
									for (int i = 0; i < contactList.size(); i++) {
										sb.append(contactList.get(i).getSeatNO());

										if (i != contactList.size() - 1) {
											sb.append(",");
										}
									}
									String seatNos = sb.toString();
									showProgressDialog(getString(R.string.data_loading));
									GetRefundInfoRequestBean requestBean = new GetRefundInfoRequestBean();
									requestBean.orderId = orderCopy.getOrderId();
									requestBean.seatNos = seatNos;
									requestBean.mId = AppPreferences
											.getInstance().getMemberId();
									RequestManager
											.getInstance()
											.sendRequest(
													2,
													ApiUrls.getRefundTckAllUrl(),
													requestBean,
													GetRefundMoneyInfoResponseBean.class,
													OrderInfoActivity.this);
								}
							});
				}
			});
		} else if (v.getId() == R.id.ll_hongbao) {
			// Sharing needs the banner's texts and links; without a loaded banner the click is
			// ignored.
			if (null == banner) {
				return;
			}
			// Only the two WeChat entries share the banner's title, text and links, each with its
			// own channel number; the QQ entries do nothing.
			DialogFactory.showWechatShareDialog(true, this,
					new DialogCallbacks.ActionListener() {

						@Override
						public void onQqFriend() {
						}

						@Override
						public void onWeixinPyq() {
							ShareUtils.share(
									OrderInfoActivity.this,
									2,
									banner.sharetitle,
									banner.sharetext,
									banner.shareurl,
									banner.surl);
						}

						@Override
						public void onQqZone() {
						}

						@Override
						public void onWeixin() {
							ShareUtils.share(
									OrderInfoActivity.this,
									1,
									banner.sharetitle,
									banner.sharetext,
									banner.shareurl,
									banner.surl);
						}
					});
		}
	}

	/**
	 * 获取订单详情
	 * 
	 * @param orderId
	 */
	private void loadOrderInfo(String orderId) {
		// Sends the same request as loadOrderDetail but shows no progress dialog; the response
		// handler dismisses the dialog anyway.
		OrderInfoRequestBean requestBean = new OrderInfoRequestBean();
		requestBean.orderId = orderId;
		RequestManager.getInstance().sendRequest(HttpRequestTask.METHOD_POST,
				ApiUrls.getOrderDetailUrl(), requestBean,
				OrderInfoResponseBean.class, this);
	}

	private void showLoading() {
		containerView.setVisibility(View.VISIBLE);
	}

	public void hideLoading() {
		containerView.setVisibility(View.INVISIBLE);
	}

	private String getTotalPrice() {
		return orderInfo.getTotPrice();
	}

	/**
	 * Requires a non-null orderInfo. Shows the content, then sets the change and refund buttons
	 * from the order-level flags and fills every field.
	 */
	private void bindOrderInfo() {
		showLoading();

		if (orderInfo.isAllowChange()) {
			changeButton.setVisibility(View.VISIBLE);
		} else {
			changeButton.setVisibility(View.GONE);
		}

		if (orderInfo.isAllowRefund()) {
			refundButton.setVisibility(View.VISIBLE);
		} else {
			refundButton.setVisibility(View.GONE);
		}

		dateText.setText(StringUtils.formatDate(orderInfo
				.getSendDate()));
		timeText.setText(orderInfo.getSendTime());
		// The shift number gets the "次" suffix, so shift 12 shows as "12次".
		trainNumText.setText(orderInfo.getShiftNum() + "次");
		// Replaces the generic title with the route, departure city then destination.
		titleView.setText(orderInfo.getSendCityName() + "—"
				+ orderInfo.getEndPortName());
		departStationText.setText(orderInfo.getSendStationName());
		destinationText.setText(orderInfo.getEndPortName());

		// The settled amount is shown if present, otherwise the total price, formatted in red
		// through Html.fromHtml. An empty settle amount with a total of 50 shows the formatted 50.
		String htmlString = StringUtils.isEmpty(orderInfo
				.getSettleAmount()) ? "<font color = red>"
				+ PriceUtils.formatPrice(orderInfo.getTotPrice())
				+ "</font>" : "<font color = red>"
				+ PriceUtils.formatPrice(orderInfo.getSettleAmount())
				+ "</font>";
		priceText.setText(Html.fromHtml(htmlString));
		billNumText.setText(orderInfo.getBillNum());
		contactList.setAdapter(new ContactAdapter(orderInfo.getDetailList(),
				this, orderInfo));

		// Runs on every bind, so a red packet shown earlier is hidden again after a reload.
		redPaperLayout.setVisibility(View.GONE);// 隐藏红包功能
	}

	private void loadOrderDetail(String orderId) {
		showProgressDialog(getString(R.string.data_loading));
		OrderInfoRequestBean requestBean = new OrderInfoRequestBean();
		requestBean.orderId = orderId;
		RequestManager.getInstance().sendRequest(HttpRequestTask.METHOD_POST,
				ApiUrls.getOrderDetailUrl(), requestBean,
				OrderInfoResponseBean.class, this);
	}

	/**
	 * A failed response shows a toast only when it carries a non-empty error text; orderInfo keeps
	 * its previous value.
	 */
	public void onEventMainThread(OrderInfoResponseBean response) {
		if (response != null && OrderInfoActivity.class == response.currentClass) {
			dismissProgressDialog();
			if (response.isSucess()) {
				orderInfo = response;
				bindOrderInfo();
			} else {
				if (!StringUtils.isEmpty(response.error)) {
					ToastUtils.showToast(this, response.error);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Uses only the first red-paper item. An empty list makes the entry INVISIBLE, so its space
	 * stays in the layout.
	 */
	public void onEventMainThread(RedpaperResponseBean response) {
		if (response != null && OrderInfoActivity.class == response.currentClass) {
			dismissProgressDialog();
			if (response.isSucess()) {
				if (!StringUtils.isListEmpty(response.data)) {
					this.banner = response.data.get(0);
					redPaperLayout.setVisibility(View.VISIBLE);
				} else {
					redPaperLayout.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	/**
	 * After a refund succeeds, it shows a result dialog, posts RefreshEvent(true) to other
	 * subscribers and reloads the order. The failure dialog is shown only when the error text is
	 * non-empty.
	 */
	public void onEventMainThread(RefundAllResponseBean responseBean) {
		if (responseBean != null
				&& OrderInfoActivity.class == responseBean.currentClass) {
			dismissProgressDialog();
			if (responseBean.isSucess()) {
				DialogFactory.showTicketResultDialog(this, "退票成功");
				EventBus.getDefault().post(new RefreshEvent(true));
				loadOrderInfo(orderId);
			} else {
				if (!StringUtils.isEmpty(responseBean.error)) {
					ToastUtils.showToast(this, responseBean.error);
					DialogFactory.showTicketResultDialog(this, "退票失败");
				}
			}
		}
	}

	/**
	 * Writes the quoted refund charge into the dialog's fee label. The discount row appears only
	 * when refundDiscountFee is above zero, so a value of 0 hides it.
	 */
	public void onEventMainThread(GetRefundMoneyInfoResponseBean info) {
		if (info != null
				&& OrderInfoActivity.class == info.currentClass) {
			dismissProgressDialog();

			if (info.isSucess()) {
				refundInfoLayout.setVisibility(View.VISIBLE);

				refundChargeText.setText(PriceUtils.formatPrice(info.refundChargeFee));

				if (info.refundDiscountFee > 0) {
					discountLayout.setVisibility(View.VISIBLE);
				} else {
					discountLayout.setVisibility(View.GONE);
				}
			} else {
				if (!StringUtils.isEmpty(info.error)) {
					ToastUtils.showToast(this, info.error);
				}
			}
		}
	}

	/**
	 * On failure, the error text is shown as a toast without an empty check.
	 */
	public void onEventMainThread(DeleteOrderResponseBean responseBean) {
		if (responseBean != null
				&& OrderInfoActivity.class == responseBean.currentClass) {
			dismissProgressDialog();
			if (!responseBean.isSucess()) {
				ToastUtils.showToast(this, responseBean.error);
			}
		}
	}

	@Override
	public void finish() {
		// Every close, including the back button, broadcasts "change_search_date" with date -1
		// before the screen finishes.
		Intent intent = new Intent("change_search_date");
		intent.putExtra("date", -1);
		sendBroadcast(intent);
		super.finish();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
