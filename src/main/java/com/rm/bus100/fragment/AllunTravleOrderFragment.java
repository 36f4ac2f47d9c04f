/*
 * Shows the member's untraveled bus orders in a pull-to-refresh list and carries out cancel,
 * delete, refund, ticket change and pay actions on them. Orders reach the shared `orders` list in
 * three ways: the encrypted list request in requestOrderList, OrderListResponseBean events, and
 * refresh() calls from the hosting MyNewOrderActivity. Other server replies arrive as EventBus
 * events on the main thread. Each reply handler acts only when the response's currentClass is this
 * fragment's class. Action results usually end in a reload through loadOrders, or in an OrderEvent
 * that removes one order locally. classifyOrders groups the list into per-state buckets and feeds
 * one filter entry per bucket to the filter adapter.
 */
package com.rm.bus100.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import b.c.a.k.a_2;
import b.c.a.k.g;
import b.c.a.k.h.h;
import com.rm.bus100.event.LoginStateEvent;
import com.rm.bus100.event.OrderEvent;
import com.rm.bus100.event.OrderRefreshEvent2;
import com.rm.bus100.listener.OrderActionListener;

import com.ecx.bus.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.request.param.HttpMethods;
import com.rm.bus100.activity.BusShiftActivity;
import com.rm.bus100.activity.MyNewOrderActivity;
import com.rm.bus100.activity.MyOrderActivity;
import com.rm.bus100.activity.TravelDetailActivity;
import com.rm.bus100.adapter.OrderFilterAdapter;
import com.rm.bus100.adapter.OrderListAdapter;
import com.rm.bus100.app.AppPreferences;
import com.rm.bus100.app.BusApiClient;
import com.rm.bus100.entity.ContactInfo;
import com.rm.bus100.entity.OrderFilter;
import com.rm.bus100.entity.request.BaseRequestBean;
import com.rm.bus100.entity.request.GetRefundInfoRequestBean;
import com.rm.bus100.entity.request.OrderNotravleRequestBean;
import com.rm.bus100.entity.request.RefundAllRequestBean;
import com.rm.bus100.entity.response.CancelOrderResponseBean;
import com.rm.bus100.entity.response.DeleteOrderResponseBean;
import com.rm.bus100.entity.response.GetRefundMoneyInfoResponseBean;
import com.rm.bus100.entity.response.OrderInfoResponseBean;
import com.rm.bus100.entity.response.OrderListResponseBean;
import com.rm.bus100.entity.response.RefundAllResponseBean;
import com.rm.bus100.entity.response.RefundResponseBean;
import com.rm.bus100.utils.ApiUrls;
import com.rm.bus100.utils.AppConstants;
import com.rm.bus100.utils.DialogCallbacks;
import com.rm.bus100.utils.JsonUtils;
import com.rm.bus100.utils.PriceUtils;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.ToastUtils;
import com.rm.bus100.utils.crypto.ResponseDecryptor;
import com.rm.bus100.utils.request.RequestManager;
import com.rm.bus100.view.DialogFactory;
import com.rm.bus100.view.PullToRefreshLayout;
import com.rm.bus100.view.pullableview.PullableListView;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * The hosting activity must be a MyNewOrderActivity, because loading dialogs, the shared HTTP
 * client and the listener registration are all reached through that cast.
 */
public class AllunTravleOrderFragment extends Fragment implements View.OnClickListener, DialogFactory.CancelTicketListener,MyNewOrderActivity.OrderListListener{

	/**
	 * The list, its refresh wrapper and the two placeholder views are looked up in findViews; the
	 * visibility helpers switch between them.
	 */
	private PullableListView listView;
	private PullToRefreshLayout refreshLayout;
	private ViewGroup noOrderView;
	private View noNetView;

	/**
	 * Opens MyOrderActivity with the tab index in the "page" extra.
	 */
	public static void startWithPage(Context context, int page) {
		Intent intent = new Intent(context, MyOrderActivity.class);
		intent.putExtra("page", page);
		context.startActivity(intent);
	}

	public static void start(Context context) {
		context.startActivity(new Intent(context, MyOrderActivity.class));
	}

	private static final int PAGE_SIZE = 10;

	/**
	 * Built over the `orders` list object itself, so every update clears or refills that same list
	 * and then calls notifyDataSetChanged; assigning a new list to `orders` would disconnect it
	 * from the adapter.
	 */
	private OrderListAdapter orderAdapter;
	private List<OrderInfoResponseBean> orders = new ArrayList<OrderInfoResponseBean>();

	/**
	 * Set just before a delete request and read by the DeleteOrderResponseBean handler, so it
	 * names the order to remove; a second delete before the reply arrives overwrites it.
	 */
	private OrderInfoResponseBean orderToDelete;
	/**
	 * Reset to 1 by every loadOrders call, so requests always ask for the first page.
	 */
	private int pageNo = 1;
	private int filterIndex = 0;
	/**
	 * Read only by loadIfNeeded and starts false.
	 */
	private boolean shouldLoad = false;
	private OrderFilterAdapter filterAdapter;


	/**
	 * Fee views belong to the refund dialog and are handed over in onContactsChanged; they stay
	 * null until that callback has run once.
	 */
	protected TextView  refundFeeView;  //退款手续费

	public LinearLayout refundFeeLayout;
	public LinearLayout refundDiscountLayout;




	/**
	 * 展示订单列表
	 */
	private void showOrderList() {
		// Hides both placeholders and shows the list wrapper; showNoOrder below leaves the
		// wrapper's visibility as it is.
		noNetView.setVisibility(View.GONE);
		refreshLayout.setVisibility(View.VISIBLE);
		noOrderView.setVisibility(View.GONE);
	}


	// 按订单类型分组的订单
	private Map<String, List<OrderInfoResponseBean>> ordersByType = new HashMap<String, List<OrderInfoResponseBean>>();
	/**
	 * Buckets stay null until classifyOrders first meets an order of that kind; from then on
	 * ordersByType maps the bucket's filter type to the same list object.
	 */
	private List<OrderInfoResponseBean> issuingOrders;// 出票中
	private List<OrderInfoResponseBean> failedOrders;// 出票失败
	private List<OrderInfoResponseBean> successOrders;// 已出票（出票成功）
	private List<OrderInfoResponseBean> refundedOrders;// 已退票
	private List<OrderInfoResponseBean> changedOrders;// 已改签
	private List<OrderInfoResponseBean> unpaidOrders;// 未付款
	private List<OrderInfoResponseBean> allFilteredOrders;// 全部订单
	/**
	 * Filter entries for the filter adapter; index 0 holds the "all" entry once classifyOrders has
	 * run.
	 */
	List<OrderFilter> filters = new ArrayList<OrderFilter>();


	/**
	 * 显示无订单提示
	 */
	private void showNoOrder() {
		// Shows the empty placeholder and hides the no-network one.
		noOrderView.setVisibility(View.VISIBLE);
		noNetView.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * 删除订单
	 *
	 * @param orderId
	 */
	private void deleteOrder(String orderId) {
		((MyNewOrderActivity) getActivity()).showLoadingDialog("正在删除订单");
		// The outcome comes back as a DeleteOrderResponseBean event to the handler further down.
		BusApiClient.getInstance().deleteOrder(this, orderId);
	}

	/**
	 * 加载订单
	 *
	 * @param showLoading
	 * 加载时是否显示进度条
	 */
	private void loadOrders(boolean showLoading) {
		if (showLoading) {
			((MyNewOrderActivity) getActivity()).showLoadingDialog("正在获取订单列表");
		}
		// Every load starts from page one; pull-up does not move to later pages.
		pageNo = 1;
		requestOrderList();
	}

	/*
	 * 请求未出行订单列表
	 */
	private void requestOrderList(){
		// Builds the member id and paging fields into a query string, encrypts it and posts it as
		// form pairs.
		OrderNotravleRequestBean localOrderListRequestBean = new OrderNotravleRequestBean();
		localOrderListRequestBean.mId = AppPreferences
				.getInstance().getMemberId();
		localOrderListRequestBean.pageNo = pageNo + "";
		localOrderListRequestBean.pageSize = "10";
		// For example, fields a=1 and b=2 become "&a=1&b=2".
		String str = toQueryString(localOrderListRequestBean);
		try {
			// The plain query is encrypted with the app's public key before sending.
			str = ResponseDecryptor.encrypt(str, AppConstants.PUBLIC_KEY);
		}catch(Exception e){
			e.printStackTrace();
			// If encryption throws, the "param" pair is still sent, with a null value.
			str = null;
		}
		// The server reads the three pairs by name: the encrypted query, the scheme name and a
		// fixed terminal type.
		List<NameValuePair> lp = new LinkedList<NameValuePair>();
		lp.add(new NameValuePair("param",str));
		lp.add(new NameValuePair("encrypt_type","RSA"));
		lp.add(new NameValuePair("terminalType","S1"));


		// The overrides below dismiss the loading dialog, finish the refresh indicator and fill
		// the list from the decrypted reply.
		a_2 ap = new g(
				ApiUrls.getNoTravelTicketListUrl()).i0(HttpMethods.Post).e0(new b.c.a.h.b_2<String>(true, false, true) {
					@Override
					public void x(String t, b.c.a.l.b_2<String> v) { // 请求成功回调
						super.x(t, v);
						// The reply can arrive after the fragment has left its activity; without
						// this check the activity cast below would dereference null.
						if (getActivity() == null) {
							return;
						}
						((MyNewOrderActivity) getActivity()).dismissLoadingDialog();
						// The indicator is finished as succeeded before parsing, so a parse
						// exception leaves it in that state.
						refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
						try {
							// The JSON read from v carries an encrypted "result" string, which is
							// decrypted with the private key and parsed again.
							JSONObject jo = new JSONObject(v.c());
							String result = jo.getString("result");
							result = ResponseDecryptor.decrypt(result, AppConstants.PRIVATE_KEY);

							JSONObject datas = new JSONObject(result);
							// Only is_success equal to 1 counts as success; any other value goes
							// to the no-network branch.
							if(datas.getInt("is_success")==1){
								OrderListResponseBean orderListResponseBean = JsonUtils.fromJson(datas.optJSONObject("response").toString(), OrderListResponseBean.class);

								// A total of "0" empties the list; a nonzero total with a missing
								// or empty orderList also ends on the empty placeholder. Unlike
								// the event handler, this path does not call classifyOrders.
								if (!orderListResponseBean.total.equals("0")) {
									orders.clear();
									if (!StringUtils.isListEmpty(orderListResponseBean.orderList)) {
										orders.addAll(orderListResponseBean.orderList);
										if (orders.size() > 0) {
											orderAdapter
													.notifyDataSetChanged();
											showOrderList();
										} else {
											orderAdapter
													.notifyDataSetChanged();
											showNoOrder();
										}

									} else {
										orderAdapter.notifyDataSetChanged();
										showNoOrder();
									}

								} else {
									orders.clear();
									orderAdapter.notifyDataSetChanged();
									showNoOrder();
								}
							}else{
								// A reported failure empties the list, shows the no-network
								// placeholder and finishes the indicator again, as failed this
								// time.
								orders.clear();
								orderAdapter.notifyDataSetChanged();
								noNetView.setVisibility(View.VISIBLE);
								noOrderView.setVisibility(View.GONE);
								refreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
							}
						} catch (Exception e) {
							// Parse or decrypt errors are only printed, so the list keeps whatever
							// it held before.
							e.printStackTrace();
						}
					}

					@Override
					public void s(HttpException e, b.c.a.l.b_2<String> v) // 请求失败回调
					{
						super.s(e, v);
						// Same detach guard as the other override; a failed request leaves the
						// list untouched.
						if (getActivity() == null) {
							return;
						}
						((MyNewOrderActivity) getActivity()).dismissLoadingDialog();
						refreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
					}
				});

		// The form pairs are attached before the request is handed to the activity's shared
		// client.
		ap.c0(new h(lp));
		MyNewOrderActivity.httpClient.k(ap);

	}















	/**
	 * Receives the row actions from OrderListAdapter and turns each one into a dialog, a request
	 * or a screen change.
	 */
	private OrderActionListener actionListener = new OrderActionListener() {

		@Override
		public void onCancel(final String orderId) {
			// Asks for confirmation first; the request is sent only from the dialog's callback,
			// with the order id it passes back.
			DialogFactory.showCancelTicketDialog(getActivity(),
					new DialogFactory.CancelTicketListener() {

						@Override
						public void onCancel(View v, String orderId) {
							((MyNewOrderActivity) getActivity())
									.showLoadingDialog("正在取消订单...");
							BusApiClient.getInstance()
									.cancelOrderWithNotes(getActivity(), orderId);
						}
					}, orderId);
		}

		@Override
		public void onDeleteOrder(OrderInfoResponseBean orderInfoBean) {
			// Must be set before deleteOrder so that the reply handler can post the right order.
			orderToDelete = orderInfoBean;
			deleteOrder(orderInfoBean.getOrderId());
		}

		@Override
		public void onRefund(String orderId, String code,
				 OrderInfoResponseBean orderInfoBean) {
			// Only passengers whose ticket allows a refund are offered in the refund dialog.
			List<ContactInfo> refundableList = new ArrayList<ContactInfo>();
			for (ContactInfo info : orderInfoBean.getDetailList()) {
				if (info.isAllowRefund()) {
					refundableList.add(info);
				}
			}

			// The dialog gets a new order object built from the row's order, and its detail list
			// is set to the refundable passengers only.
			final OrderInfoResponseBean refundOrder = new OrderInfoResponseBean(
					orderInfoBean);
			refundOrder.setDetailList(refundableList);
			// Two steps in order: the protocol dialog first, then, on confirm, the refund dialog
			// where passengers are picked.
			DialogFactory.showRefundProtocolDialog(getActivity(),
					new DialogCallbacks.ConfirmCallback() {

						@Override
						public void onConfirm() {
							DialogFactory.showRefundDialog(getActivity(),
									refundOrder,

									new DialogCallbacks.ContactCallback() {

										@Override
										public void onRefundConfirmed(
												List<ContactInfo> selectedList) {
											// Seats are joined with commas without a trailing one;
											// for example, seats 3, 7 and 9 give "3,7,9".
											if (selectedList != null
													&& !selectedList.isEmpty()) {
												refundFeeLayout.setVisibility(View.VISIBLE);

												// Uses refundFeeLayout, which is assigned in
												// onContactsChanged, so that callback has to have
												// run before confirmation.
												StringBuffer seatNOs = new StringBuffer();
												for (int i = 0; i < selectedList
														.size(); i++) {
													seatNOs.append(selectedList
															.get(i).getSeatNO());
													if (i != selectedList
															.size() - 1) {
														seatNOs.append(",");
													}
												}
												String seatNoStr = seatNOs
														.toString();
												((MyNewOrderActivity) getActivity())
														.showLoadingDialog(getString(R.string.data_loading));

												RefundAllRequestBean localRefundAllRequestBean = new RefundAllRequestBean();
												localRefundAllRequestBean.orderId = refundOrder.getOrderId();
												localRefundAllRequestBean.seatNos = seatNoStr;
												localRefundAllRequestBean.mId = AppPreferences
														.getInstance().getMemberId();
												// The result returns as a RefundAllResponseBean
												// event, which reloads the list on success.
												RequestManager.getInstance()
														.sendRequest(
																2,
																ApiUrls.getRefundAllConfirmUrl(),
																localRefundAllRequestBean,
																RefundAllResponseBean.class,
																AllunTravleOrderFragment.this);

											}else{
												// With nothing selected, no request is sent and the
												// fee rows are hidden.
												refundFeeLayout.setVisibility(View.GONE);
												refundDiscountLayout.setVisibility(View.GONE);
											}
										}

										@Override
										public void onContactsChanged(
												List<ContactInfo> selectedList,
												TextView fee,
												LinearLayout fee2,
												LinearLayout fee3) {
											// Keeps the dialog's fee views so the
											// GetRefundMoneyInfoResponseBean handler can fill them
											// when the fee quote arrives.
											refundFeeView = fee;
											refundFeeLayout = fee2;
											refundDiscountLayout = fee3;

											// Each change in the passenger selection asks for a
											// new fee quote for the selected seats.
											if (selectedList != null
													&& !selectedList.isEmpty()) {
												StringBuffer seatNOs = new StringBuffer();
												for (int i = 0; i < selectedList
														.size(); i++) {
													seatNOs.append(selectedList
															.get(i).getSeatNO());
													if (i != selectedList
															.size() - 1) {
														seatNOs.append(",");
													}
												}
												String seatNoStr = seatNOs
														.toString();
												((MyNewOrderActivity) getActivity())
														.showLoadingDialog(getString(R.string.data_loading));
												GetRefundInfoRequestBean localGetRefundInfoRequest = new GetRefundInfoRequestBean();
												localGetRefundInfoRequest.orderId = refundOrder.getOrderId();
												localGetRefundInfoRequest.seatNos = seatNoStr;
												localGetRefundInfoRequest.mId = AppPreferences
														.getInstance().getMemberId();
												// The quote returns as a
												// GetRefundMoneyInfoResponseBean event and is
												// written into the stored fee views.
												RequestManager.getInstance()
														.sendRequest(
																2,
																ApiUrls.getRefundTckAllUrl(),
																localGetRefundInfoRequest,
																GetRefundMoneyInfoResponseBean.class,
																AllunTravleOrderFragment.this);
											}else {
												refundFeeLayout.setVisibility(View.GONE);
												refundDiscountLayout.setVisibility(View.GONE);
											}
										}
									});
						}
					});
		}

		@Override
		public void onChangeTicket(int position) {
			// Position indexes the `orders` list that backs the adapter.
			OrderInfoResponseBean orderInfoBean = orders.get(position);
			List<ContactInfo> changableList = new ArrayList<ContactInfo>();
			for (ContactInfo info : orderInfoBean.getDetailList()) {
				if (info.isAllowChange()) {
					changableList.add(info);
				}
			}

			final OrderInfoResponseBean changeOrder = new OrderInfoResponseBean(
					orderInfoBean);
			changeOrder.setDetailList(changableList);
			// Only passengers allowed to change are listed; the chosen ones replace the detail
			// list before BusShiftActivity opens.
			DialogFactory.showChangeShiftDialog(getActivity(), changeOrder,
					new DialogCallbacks.ContactSelectCallback() {

						@Override
						public void onContactsSelected(List<ContactInfo> selectedList) {
							// The same filtered copy is reused, so passengers left unselected are
							// dropped before the change screen opens.
							changeOrder.setDetailList(selectedList);
							BusShiftActivity.startForChange(getActivity(), changeOrder);
						}
					});
		}

		@Override
		public void onPay(OrderInfoResponseBean orderInfoBean) {
			// Opens the order detail screen with request code 200, the same request code that a
			// row tap uses.
			Intent localIntent =new Intent(getActivity(),TravelDetailActivity.class);
			localIntent.putExtra("key_from", "VALUE_FROM_ORDERLIST");
			localIntent.putExtra("mOrderInfo", orderInfoBean);
			startActivityForResult(localIntent, 200);
		}
	};

	/**
	 * 获取几个月前的日期
	 *
	 * @param lastTimeType
	 * 时间类型：1为一个月前，2为三个月前，3为一年前，4为固定起始日期
	 * @return
	 */
	private String getDateBefore(int lastTimeType) {
		// Starts from today, moves back by the chosen span and formats the result with the app's
		// date pattern.
		GregorianCalendar currentDate = new GregorianCalendar();

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				getString(R.string.date_fmt), Locale.CHINESE);
		String strDate = simpleDateFormat.format(currentDate.getTime());

		// Types 1 to 3 subtract calendar months or a year, and day overflow is clamped: the 31st
		// minus one month gives the last day of a 30-day month. Type 4 returns a fixed string. Any
		// other value returns today's date.
		switch (lastTimeType) {
		case 1:
			currentDate.add(GregorianCalendar.MONTH, -1);
			strDate = simpleDateFormat.format(currentDate.getTime());
			break;
		case 2:
			currentDate.add(GregorianCalendar.MONTH, -3);
			strDate = simpleDateFormat.format(currentDate.getTime());
			break;

		case 3:
			currentDate.add(GregorianCalendar.YEAR, -1);
			strDate = simpleDateFormat.format(currentDate.getTime());
			break;
		case 4:
			strDate = "2015-04-01";
			break;
		}

		return strDate;
	}

	public void onEventMainThread(LoginStateEvent event) {
		// Logging in reloads without a dialog; logging out only empties the list and does not
		// change the placeholders.
		if (event.loggedIn) {
			loadOrders(false);
		} else {
			orders.clear();
			orderAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 取消订单结果返回
	 *
	 * @param response
	 */
	public void onEventMainThread(CancelOrderResponseBean response) {
		// Cancel replies addressed to another screen are ignored here.
		if (response != null && AllunTravleOrderFragment.class == response.currentClass) {
			((MyNewOrderActivity) getActivity()).dismissLoadingDialog();
			// A successful cancel reloads the whole list instead of editing one row, so the
			// order's new state comes from the server.
			if (response.isSucess()) {
				loadOrders(true);
			} else if (!StringUtils.isEmpty(response.error)) {
				ToastUtils.showToast(getActivity(), response.error);
			}
		}
	}

	/**
	 * 删除订单结果返回
	 *
	 * @param response
	 */
	public void onEventMainThread(DeleteOrderResponseBean response) {
		if (response != null && AllunTravleOrderFragment.class == response.currentClass) {
			((MyNewOrderActivity) getActivity()).dismissLoadingDialog();
			if (response.isSucess()) {
				// Removal is done through an OrderEvent, which the OrderEvent handler below also
				// receives; there it matches the order by id.
				EventBus.getDefault().post(new OrderEvent(orderToDelete));
				orderToDelete = null;
			} else if (!StringUtils.isEmpty(response.error)) {
				ToastUtils.showToast(getActivity(), response.error);
			}
		}
	}

	/**
	 * 获取退款手续费信息
	 *
	 * @param response
	 */
	public void onEventMainThread(GetRefundMoneyInfoResponseBean response) {
		// Fills the fee views that onContactsChanged stored from the refund dialog.
		if (response != null && AllunTravleOrderFragment.class == response.currentClass) {
			((MyNewOrderActivity) getActivity()).dismissLoadingDialog();
			if (response.isSucess()) {
				// The fee row is shown whenever a quote succeeds; the discount row only when the
				// discount is greater than zero.
				refundFeeLayout.setVisibility(View.VISIBLE);
				refundFeeView.setText(PriceUtils.formatPrice(response.refundChargeFee));

				if(response.refundDiscountFee > 0) {
					refundDiscountLayout.setVisibility(View.VISIBLE);
				}else{
					refundDiscountLayout.setVisibility(View.GONE);
				}
			} else if (!StringUtils.isEmpty(response.error)) {
				ToastUtils.showToast(getActivity(), response.error);
			}
		}
	}

	/**
	 * 获取订单列表结果
	 *
	 * @param response
	 */
	public void onEventMainThread(OrderListResponseBean response) {
		if (response != null && AllunTravleOrderFragment.class == response.currentClass) {
			((MyNewOrderActivity) getActivity()).dismissLoadingDialog();
			// On success the list is replaced, the placeholder chosen by whether any orders came
			// back, and the buckets rebuilt.
			if (response.isSucess()) {
				refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);

				orders.clear();
				if (!StringUtils.isListEmpty(response.orderList)) {
					orders.addAll(response.orderList);
					if (orders.size() > 0) {
						orderAdapter.notifyDataSetChanged();
						showOrderList();
					} else {
						orderAdapter.notifyDataSetChanged();
						showNoOrder();
					}
				} else {
					orderAdapter.notifyDataSetChanged();
					showNoOrder();
				}

				// Rebuilds the filter buckets from the new list, so filter counts follow each
				// reload.
				classifyOrders(orders);
			} else {
				// On failure a network outage clears the list and shows the no-network view. Any
				// other error leaves a non-empty list untouched, and only an empty one gets the
				// empty placeholder and the error toast.
				if (response.isNetUnavailable()) {
					orders.clear();
					orderAdapter.notifyDataSetChanged();
					noNetView.setVisibility(View.VISIBLE);
					noOrderView.setVisibility(View.GONE);
				} else {
					// 当前没有订单时显示无订单提示，并提示错误信息
					if (StringUtils.isListEmpty(orders)) {
						showNoOrder();
						if (!StringUtils.isEmpty(response.error)) {
							ToastUtils.showToast(getActivity(), response.error);
						}
					}
				}
				// The refresh indicator is finished on both failure paths.
				refreshLayout.refreshFinish(
						2);
			}
		}
	}

	/**
	 * 全部退票结果
	 *
	 * @param response
	 */
	public void onEventMainThread(RefundAllResponseBean response) {
		// On success a result dialog is shown and the list reloaded. On failure both a toast and a
		// failure dialog appear, but only when the error text is non-empty.
		if (response != null && AllunTravleOrderFragment.class == response.currentClass) {
			((MyNewOrderActivity) getActivity()).dismissLoadingDialog();
			if (response.isSucess()) {
				DialogFactory.showTicketResultDialog(getActivity(), "退票成功");
				loadOrders(true);
			} else if (!StringUtils.isEmpty(response.error)) {
				ToastUtils.showToast(getActivity(), response.error);
				DialogFactory.showTicketResultDialog(getActivity(), "退票失败");
			}
		}
	}

	/**
	 * 退票结果
	 *
	 * @param response
	 */
	public void onEventMainThread(RefundResponseBean response) {
		if (response != null && AllunTravleOrderFragment.class == response.currentClass) {
			((MyNewOrderActivity) getActivity()).dismissLoadingDialog();

			// Posted whatever the outcome; this fragment's own OrderRefreshEvent2 handler then
			// reloads the list.
			EventBus.getDefault().post(new OrderRefreshEvent2());

			if (response.isSucess()) {
				ToastUtils.showToast(getActivity(), "退票成功");
			} else if (!StringUtils.isEmpty(response.error)) {
				ToastUtils.showToast(getActivity(), response.error);
			}
		}

	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {

		// Inflated without a parent, so the layout's root parameters are not applied from a
		// container.
		View localView = inflater.inflate(R.layout.fragment_all_order, null);


		return localView;
	}


	@Override
	public void onViewCreated(View view,@Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Registers with the activity so it can push order lists in through refresh().
		MyNewOrderActivity.setUnTravelOrderListener(this);

		// Order matters: initAdapter uses the views found here, and loadIfNeeded relies on the
		// adapter created in initAdapter.
		findViews(view);
		initAdapter();
		loadIfNeeded();
		initData();
	}

	@Override
	public void onAttach(android.app.Activity context) {
		super.onAttach(context);
		// Event handlers receive events from attach until onDestroy unregisters them.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * 从列表中移除已删除的订单
	 * @param event
     */
	public void onEventMainThread(OrderEvent event) {
		// Nothing to remove when the event has no order or the list is empty.
		if (event.order == null || orders == null || orders.isEmpty()) {
			return;
		}
		OrderInfoResponseBean targetOrder = null;
		// Matches by order id, not object identity, since the event's order can be a different
		// instance; only the first match is removed.
		for (OrderInfoResponseBean order : orders) {
			if (order.getOrderId().equals(event.order.getOrderId())) {
				targetOrder = order;
				break;
			}
		}
		if (targetOrder != null) {
			// After the removal the placeholder follows whether any orders are left.
			orders.remove(targetOrder);
			orderAdapter.notifyDataSetChanged();
			if (!orders.isEmpty()) {
				showOrderList();
			} else {
				showNoOrder();
			}
		}
	}

	public void onEventMainThread(OrderRefreshEvent2 event) {
		// Reloads quietly, without the loading dialog.
		loadOrders(false);
	}

	@Override
	public void onCancel(View v, String orderId) {
		((MyNewOrderActivity) getActivity()).showLoadingDialog("正在取消订单");
		// Passes this fragment to the client; the reply is handled by the CancelOrderResponseBean
		// handler above.
		BusApiClient.getInstance().cancelOrderWithNotes(this, orderId);
	}

	/**
	 * 用传入的订单刷新列表
	 */
	@Override
	public void  refresh(List<OrderInfoResponseBean> mOrders) {
		   // Replaces the contents of the shared list in place so the adapter keeps seeing the
		   // same list object.
		   orders.clear();
			if (!StringUtils.isListEmpty(mOrders)) {
				if (mOrders.size() > 0) {
					orders.addAll(mOrders);
					orderAdapter.notifyDataSetChanged();
					showOrderList();
				} else {
					orderAdapter.notifyDataSetChanged();
					showNoOrder();
				}
			} else {
				orderAdapter.notifyDataSetChanged();
				showNoOrder();
			}
			// Buckets are rebuilt here too, so the filters match the pushed list.
			classifyOrders(orders);
	}

	/**
	 * 分类订单
	 * @param orders
     */
	private void classifyOrders(List<OrderInfoResponseBean> orders) {
		// Existing buckets are emptied but kept. Null ones stay null, so their filter entry is
		// only created when an order of that kind first appears.
		if (!StringUtils.isListEmpty(issuingOrders)) {
			issuingOrders.clear();
		}
		if (!StringUtils.isListEmpty(failedOrders)) {
			failedOrders.clear();
		}
		if (!StringUtils.isListEmpty(successOrders)) {
			successOrders.clear();
		}
		if (!StringUtils.isListEmpty(refundedOrders)) {
			refundedOrders.clear();
		}
		if (!StringUtils.isListEmpty(changedOrders)) {
			changedOrders.clear();
		}

		if (!StringUtils.isListEmpty(unpaidOrders)) {
			unpaidOrders.clear();
		}
		if (!StringUtils.isListEmpty(allFilteredOrders)) {
			allFilteredOrders.clear();
		}

		// The first call creates the "all" bucket under type "0" and puts its filter first. Later
		// calls refill that same list and re-map it under the filter at index 0.
		if (!ordersByType.containsKey("0")) {
			OrderFilter allFilter = new OrderFilter("0", "全部");
			allFilteredOrders = new ArrayList<OrderInfoResponseBean>();
			allFilteredOrders.addAll(orders);

			filters.add(0, allFilter);
			ordersByType.put(allFilter.orderType, allFilteredOrders);
		} else {
			allFilteredOrders.addAll(orders);
			ordersByType.put(filters.get(0).orderType, allFilteredOrders);
		}

		// Order states map to filter types: "0" to "6" (unpaid), "1" to "2" (issuing), "2" to "3"
		// (failed) and "4" to "1" (success). Orders in any other state appear only under "all".
		if (!StringUtils.isListEmpty(orders)) {
			for (OrderInfoResponseBean order : orders) {

				// 未付款
				if ("0".equals(order.getOrderStateNew())) {
					// Lazy creation adds the filter entry once. Since buckets are never set back
					// to null, a filter stays listed after its bucket becomes empty.
					if (unpaidOrders == null) {
						unpaidOrders = new ArrayList<OrderInfoResponseBean>();

						OrderFilter orderFilter = new OrderFilter("6", "待支付 ");
						filters.add(orderFilter);
						ordersByType.put(orderFilter.orderType, unpaidOrders);
					}
					unpaidOrders.add(order);

				}
				// 出票中
				else if ("1".equals(order.getOrderStateNew())) {
					if (issuingOrders == null) {
						issuingOrders = new ArrayList<OrderInfoResponseBean>();

						OrderFilter orderFilter = new OrderFilter("2", "正在出票 ");
						filters.add(orderFilter);
						ordersByType.put(orderFilter.orderType, issuingOrders);
					}
					issuingOrders.add(order);
				}
				// 出票失败
				else if ("2".equals(order.getOrderStateNew())) {
					if (failedOrders == null) {
						failedOrders = new ArrayList<OrderInfoResponseBean>();

						OrderFilter orderFilter = new OrderFilter("3", "出票失败 ");
						filters.add(orderFilter);
						ordersByType.put(orderFilter.orderType, failedOrders);
					}
					failedOrders.add(order);
				}
				// 出票成功
				else if ("4".equals(order.getOrderStateNew())) {

					if (successOrders == null) {
						successOrders = new ArrayList<OrderInfoResponseBean>();

						OrderFilter filter = new OrderFilter("1", "购票成功 ");
						filters.add(filter);
						ordersByType.put(filter.orderType, successOrders);
					}
					successOrders.add(order);

					// Refunded and changed buckets are filled only from successful orders, one
					// check per passenger. For example, order A in state "0" and order B in state
					// "4" with one refunded passenger give filters all, unpaid, success and
					// refunded, with B in both success and refunded.
					for (ContactInfo info : order.getDetailList()) {
						// 已退票
						if (info.isRefund()) {
							if (refundedOrders == null) {
								refundedOrders = new ArrayList<OrderInfoResponseBean>();

								OrderFilter filter = new OrderFilter("4", "已退票");
								filters.add(filter);
								ordersByType.put(filter.orderType, refundedOrders);
							}
							// The contains check keeps an order once per bucket even when several
							// of its passengers are refunded or changed.
							if (!refundedOrders.contains(order)) {
								refundedOrders.add(order);
							}
						}

						// 已改签
						if (info.isChange()) {
							if (changedOrders == null) {
								changedOrders = new ArrayList<OrderInfoResponseBean>();

								OrderFilter filter = new OrderFilter("5",
										"已改签");
								filters.add(filter);
								ordersByType.put(filter.orderType, changedOrders);
							}
							if (!changedOrders.contains(order)) {
								changedOrders.add(order);
							}
						}
					}
				}
				}
		}

		// Hands the current filter list to the adapter after every rebuild.
		if (!filters.isEmpty()) {
			filterAdapter.setFilters(filters);
		}
	}

	/**
	 * 各项控件初始化
	 */
	protected void initAdapter() {

		// Created before the first classifyOrders call can reach it through refresh or a list
		// reply.
		filterAdapter = new OrderFilterAdapter(getActivity());

		// Pull-down reloads page one without a dialog.
		refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshLayout layout) {
				// 下拉刷新操作
				loadOrders(false);
			}

			// Load-more finishes at once without a request, since every request asks only for page
			// one.
			@Override
			public void onLoadMore(PullToRefreshLayout layout) {
				// 加载更多操作
				refreshLayout.loadMoreFinish(1);
			}
		});

		// The adapter reports row actions to actionListener and reads rows straight from `orders`.
		orderAdapter = new OrderListAdapter(orders,
				getActivity(), actionListener);
		listView.setAdapter(orderAdapter);
		// A row tap opens the order detail screen with the same extras and request code as onPay.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 打开订单详情
				Intent localIntent =new Intent(getActivity(),TravelDetailActivity.class);
				// The clicked position is used directly as an index into `orders`.
				localIntent.putExtra("mOrderInfo", orders.get(position));
				localIntent.putExtra("key_from", "VALUE_FROM_ORDERLIST");
				startActivityForResult(localIntent, 200);

			}
		});
	}


	/**
	 * 开始初始化数据
	 */
	protected void initData() {

	}

	/**
	 * 初始化各个组件
	 * @param localView
     */
	protected void findViews(View localView) {
		// The ids must exist in fragment_all_order or the casts and later calls will fail.
		refreshLayout = (PullToRefreshLayout) localView
				.findViewById(R.id.refresh_view);
		noOrderView = (ViewGroup) localView.findViewById(R.id.rl_no_order);
		noNetView = localView.findViewById(R.id.rl_no_net);
		listView = (PullableListView) localView.findViewById(R.id.content_view);
	}

	/**
	 * 开始加载
     */
	protected void loadIfNeeded() {
		// Runs a load with the dialog only when shouldLoad is true.
		if (shouldLoad) {
			loadOrders(true);
		}
	}

	/**
	 * 将json转换为查询条件
	 *
	 * @param baseReq
	 * @return
     */
	private String toQueryString(BaseRequestBean baseReq) {
		// Serializes the bean to JSON and reads it back as a string map, so field names become
		// query keys.
		Gson gson = new Gson();
		String jsonString = gson.toJson(baseReq);
		java.lang.reflect.Type type = new TypeToken<Map<String, String>>() {
		}.getType();
		// Keys come out in the iteration order of the map that JsonUtils returns.
		Map<String, String> map = (Map<String, String>) JsonUtils.fromJson(jsonString, type);
		StringBuffer querybuffer = new StringBuffer();
		for (Map.Entry entry : map.entrySet()) {
			// Null fields are skipped; every kept entry is written as "&key=value", so the result
			// starts with "&" and is empty when all fields are null.
			if(entry.getValue()==null)continue;
			querybuffer.append("&");
			querybuffer.append((String) entry.getKey() + "="
					+ (String) entry.getValue());
		}
		return querybuffer.toString();
	}
}
