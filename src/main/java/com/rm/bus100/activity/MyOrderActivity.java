/*
 * Shows the signed-in member's ticket orders as a pull-to-refresh list with a slide-down filter
 * panel, and runs the change, refund, cancel, pay and delete actions for each order. Each server
 * call goes through BusApiClient or RequestManager, and its answer comes back as an EventBus event
 * handled by one of the onEventMainThread methods. Each of those methods first checks that the
 * response's currentClass is this activity. A successful order-list response replaces the orders
 * field and rebuilds the per-status lists behind the filter panel. Choosing a filter copies that
 * status list back into orders, the list the adapter and the row clicks read from.
 */
package com.rm.bus100.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rm.bus100.event.LoginStateEvent;
import com.rm.bus100.event.OrderEvent;
import com.rm.bus100.event.OrderRefreshEvent2;
import com.rm.bus100.listener.OrderActionListener;

import com.ecx.bus.R;
import com.rm.bus100.adapter.OrderFilterAdapter;
import com.rm.bus100.adapter.OrderListAdapter2;
import com.rm.bus100.app.AppPreferences;
import com.rm.bus100.app.BusApiClient;
import com.rm.bus100.entity.ContactInfo;
import com.rm.bus100.entity.OrderFilter;
import com.rm.bus100.entity.request.GetRefundInfoRequestBean;
import com.rm.bus100.entity.request.RefundAllRequestBean;
import com.rm.bus100.entity.response.CancelOrderResponseBean;
import com.rm.bus100.entity.response.DeleteOrderResponseBean;
import com.rm.bus100.entity.response.GetRefundMoneyInfoResponseBean;
import com.rm.bus100.entity.response.OrderInfoResponseBean;
import com.rm.bus100.entity.response.OrderListResponseBean;
import com.rm.bus100.entity.response.RefundAllResponseBean;
import com.rm.bus100.entity.response.RefundResponseBean;
import com.rm.bus100.utils.ApiUrls;
import com.rm.bus100.utils.DialogCallbacks;
import com.rm.bus100.utils.PriceUtils;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.ToastUtils;
import com.rm.bus100.utils.request.RequestManager;
import com.rm.bus100.view.DialogFactory;
import com.rm.bus100.view.NoScorllListView;
import com.rm.bus100.view.PullToRefreshLayout;
import com.rm.bus100.view.pullableview.PullableListView;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * @功能:我的订单Activity
 */

public class MyOrderActivity extends BaseActivity implements View.OnClickListener, DialogFactory.CancelTicketListener {

	/**
	 * Page size sent with every order-list query; loadOrders always asks for page 1.
	 */
	private static final int PAGE_SIZE = 10;

	private View backButton;
	private TextView headTitleText;
	private ImageView arrowIcon;

	private PullToRefreshLayout refreshLayout;
	private ViewGroup noOrderLayout;
	private View noNetLayout;
	private PullableListView listView;

	private OrderListAdapter2 orderAdapter;

	/**
	 * Set when a row asks to delete its order, and read when the delete response arrives so the
	 * success event can name that same order; cleared after a successful delete.
	 */
	private OrderInfoResponseBean pendingDeleteOrder;

	/**
	 * 筛选菜单
	 */
	private ViewGroup filterLayout;
	/**
	 * Adapter for the filter panel; it receives the filters list after each classification.
	 */
	private OrderFilterAdapter filterAdapter;
	private NoScorllListView filterListView;
	/**
	 * Created lazily on first use and then reused for every later open or close of the filter
	 * panel.
	 */
	TranslateAnimation slideInAnim, slideOutAnim;

	/**
	 * List shared with orderAdapter: row positions from the adapter and from item clicks index
	 * into it, so it must be changed in place rather than replaced.
	 */
	private List<OrderInfoResponseBean> orders = new ArrayList<OrderInfoResponseBean>();

	private int pageIndex = 1;
	private int dateRangeType = 0; // 0：当天 1：近一月 2：近三月 3：近一年 4：自2015-04-01起

	/**
	 * Maps an OrderFilter.orderType key to the list of orders shown when that filter is chosen;
	 * the status lists below are the values stored here.
	 */
	private Map<String, List<OrderInfoResponseBean>> ordersByFilter = new HashMap<String, List<OrderInfoResponseBean>>();

	/**
	 * Each status list stays null until an order of that kind first appears. It is then created
	 * and registered with its filter, and later reloads only clear it, so its filter entry stays
	 * in the panel.
	 */
	private List<OrderInfoResponseBean> unpaidOrders;
	private List<OrderInfoResponseBean> issuingOrders;
	private List<OrderInfoResponseBean> ticketFailedOrders;
	private List<OrderInfoResponseBean> paidOrders;
	private List<OrderInfoResponseBean> refundedOrders;
	private List<OrderInfoResponseBean> changedOrders;
	private List<OrderInfoResponseBean> allOrders;

	/**
	 * Filter entries in panel order: the all-orders entry at index 0, then one entry per status in
	 * the order each status first appeared.
	 */
	List<OrderFilter> filters = new ArrayList<OrderFilter>();

	/**
	 * These point at views owned by the refund dialog. They are assigned in onContactsChanged and
	 * used by the refund confirm callback and the refund-fee response handler.
	 */
	protected LinearLayout refundInfoLayout;
	protected TextView refundChargeText;
	protected LinearLayout refundDiscountLayout;

	/**
	 * Row actions called by OrderListAdapter2; position and order arguments refer to entries of
	 * the orders field.
	 */
	private OrderActionListener orderActionListener = new OrderActionListener() {

		@Override
		public void onChangeTicket(int position) {

			// 查询可改签乘客
			OrderInfoResponseBean order = orders.get(position);
			// Only passengers the server marks as changeable are offered in the change-shift
			// dialog.
			List<ContactInfo> allowChangeContacts = new ArrayList<>();
			for (ContactInfo contact : order.getDetailList()) {
				if (contact.isAllowChange()) {
					allowChangeContacts.add(contact);
				}
			}

			// Works on a copy so that narrowing the passenger list does not alter the order shown
			// in the list.
			final OrderInfoResponseBean copy = new OrderInfoResponseBean(order);
			copy.setDetailList(allowChangeContacts);

			DialogFactory.showChangeShiftDialog(MyOrderActivity.this, copy, new DialogCallbacks.ContactSelectCallback() {

				@Override
				public void onContactsSelected(List<ContactInfo> selected) {
					// The passengers picked in the dialog replace the copy's list, so the next
					// screen receives only those passengers.
					copy.setDetailList(selected);
					BusShiftActivity.startForChange(MyOrderActivity.this, copy);
				}
			});

		}

		// Refund flow: a protocol dialog, then a passenger dialog that asks for the fee on every
		// selection change and submits the refund on confirm.
		@Override
		public void onRefund(String from, String OrderNo, OrderInfoResponseBean orderBean) {
			//查询可退票的乘客
			List<ContactInfo> allowRefundContacts = new ArrayList<>();
			for (ContactInfo contact : orderBean.getDetailList()) {
				if (contact.isAllowRefund()) {
					allowRefundContacts.add(contact);
				}
			}

			// Copy whose passenger list is limited to refundable passengers, leaving the listed
			// order untouched.
			final OrderInfoResponseBean copy = new OrderInfoResponseBean(orderBean);
			copy.setDetailList(allowRefundContacts);
			DialogFactory.showRefundProtocolDialog(MyOrderActivity.this,
					new DialogCallbacks.ConfirmCallback() {

						@Override
						public void onConfirm() {
							DialogFactory.showRefundDialog(MyOrderActivity.this, copy, new DialogCallbacks.ContactCallback() {

								@Override
								public void onRefundConfirmed(
										List<ContactInfo> contacts2) {

									// With no passenger selected, nothing is sent; the fee views
									// are hidden instead.
									if (contacts2 == null || contacts2.isEmpty()) {
										refundInfoLayout.setVisibility(View.GONE);
										refundDiscountLayout.setVisibility(View.GONE);
										return;
									}

									refundInfoLayout.setVisibility(View.VISIBLE);
									// Joins seat numbers with commas, with none after the last,
									// e.g. seats 03 and 07 give "03,07".
									StringBuffer sb = new StringBuffer();
									for (int i = 0; i < contacts2.size(); i++) {

										sb.append(contacts2.get(i).getSeatNO());
										if (i != contacts2.size() - 1) {
											sb.append(",");
										}
									}

									String seats = sb.toString();

									// 退票提交处理界面
									showLoading(getString(R.string.data_loading));
									RefundAllRequestBean mRefundAllRequestBean = new RefundAllRequestBean();
									mRefundAllRequestBean.orderId = copy.getOrderId();
									mRefundAllRequestBean.seatNos = seats;
									mRefundAllRequestBean.mId = AppPreferences.getInstance().getMemberId();

									// The RefundAllResponseBean this yields is handled in
									// onEventMainThread(RefundAllResponseBean).
									RequestManager.getInstance().sendRequest(
											2,
											ApiUrls.getRefundAllConfirmUrl(),
											mRefundAllRequestBean,
											RefundAllResponseBean.class,
											MyOrderActivity.this
									);

								}

								@Override
								public void onContactsChanged(
										List<ContactInfo> contacts2,
										TextView refundChargeText2, LinearLayout refundInfoLayout2, LinearLayout refundDiscountLayout) {

									// The dialog's views are kept in fields so the fee response
									// handler, which runs later, can write into them.
									MyOrderActivity.this.refundChargeText = refundChargeText2;
									MyOrderActivity.this.refundInfoLayout = refundInfoLayout2;
									MyOrderActivity.this.refundDiscountLayout = refundDiscountLayout;

									// Uses the views just stored; an empty selection hides the fee
									// rows and skips the fee request.
									if (contacts2 == null || contacts2.isEmpty()) {

										refundInfoLayout.setVisibility(View.GONE);
										refundDiscountLayout.setVisibility(View.GONE);

										return;
									}

									StringBuffer sb = new StringBuffer();
									for (int i = 0; i < contacts2.size(); i++) {
										sb.append(contacts2.get(i).getSeatNO());
										if (i != contacts2.size() - 1) {
											sb.append(",");
										}
									}

									String seats = sb.toString();

									// 获取退票手续费信息
									showLoading(getString(R.string.data_loading));
									GetRefundInfoRequestBean mRefundInfoBean = new GetRefundInfoRequestBean();
									mRefundInfoBean.orderId = copy.getOrderId();
									mRefundInfoBean.seatNos = seats;
									mRefundInfoBean.mId = AppPreferences.getInstance().getMemberId();

									// Answered by
									// onEventMainThread(GetRefundMoneyInfoResponseBean), which
									// fills the fee text and shows or hides the discount row.
									RequestManager.getInstance().sendRequest(
											2,
											ApiUrls.getRefundTckAllUrl(),
											mRefundInfoBean,
											GetRefundMoneyInfoResponseBean.class,
											MyOrderActivity.this
									);
								}
							});
						}
					}
			);

		}

		// Confirmation dialog first; only its callback starts the cancel request, whose answer
		// arrives as CancelOrderResponseBean.
		@Override
		public void onCancel(String refundUrl) {
			DialogFactory.showCancelTicketDialog(MyOrderActivity.this, new DialogFactory.CancelTicketListener() {

				@Override
				public void onCancel(View view, String url) {
					showLoading("正在取消订单...");
					BusApiClient.getInstance().cancelOrderWithNotes(MyOrderActivity.this, url);
				}
			}, refundUrl);
		}

		// Opens the trip detail screen with the same extras and request code as a row tap.
		@Override
		public void onPay(OrderInfoResponseBean order) {
			Intent intent = new Intent(MyOrderActivity.this, TravelDetailActivity.class);
			intent.putExtra("key_from", "VALUE_FROM_ORDERLIST");
			intent.putExtra("mOrderInfo", order);
			startActivityForResult(intent, 200);
		}

		// The order is remembered before the request so the delete response can announce which
		// order went away.
		@Override
		public void onDeleteOrder(OrderInfoResponseBean order) {
			pendingDeleteOrder = order;
			deleteOrder(order.getOrderId());
		}

	};

	public static void start(Context context) {
		Intent intent = new Intent(context, MyOrderActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Passes the page number as an int extra under the key "page".
	 */
	public static void startWithPage(Context context, int page) {
		Intent intent = new Intent(context, MyOrderActivity.class);
		intent.putExtra("page", page);
		context.startActivity(intent);
	}

	/**
	 * Always restarts from page 1 and asks for orders from the start date chosen by dateRangeType
	 * up to today's date; with the field's initial value 0, both dates are today. The result
	 * arrives in onEventMainThread(OrderListResponseBean).
	 */
	private void loadOrders(boolean showLoading) {

		if (showLoading) {
			showLoading("正在获取订单列表");
		}

		pageIndex = 1;

		String startDate = getDateByOffset(dateRangeType);
		String endDate = getDateByOffset(0);
		BusApiClient.getInstance().queryOrderList(pageIndex, PAGE_SIZE, "", startDate, endDate, this);
	}

	/**
	 * The answer arrives as DeleteOrderResponseBean; pendingDeleteOrder must already be set by the
	 * caller.
	 */
	private void deleteOrder(String orderNo) {
		showLoading("正在删除订单");
		BusApiClient.getInstance().deleteOrder(this, orderNo);
	}

	/**
	 * Returns a date string in the app's date_fmt pattern, counted back from today by the given
	 * range type. Any value outside 0 to 4 yields today's date.
	 */
	private String getDateByOffset(int dateRangeType) {

		Calendar calendar = new GregorianCalendar();
		SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.date_fmt), Locale.CHINESE);

		String date = sdf.format(calendar.getTime());

		switch (dateRangeType) {
			case 0:
				return date;

			// Calendar.add clamps the day of month, so one month back from 31 March gives the last
			// day of February.
			case 1:
				calendar.add(Calendar.MONTH, -1);
				date = sdf.format(calendar.getTime());
				break;

			case 2:
				calendar.add(Calendar.MONTH, -3);
				date = sdf.format(calendar.getTime());
				break;

			case 3:
				calendar.add(Calendar.YEAR, -1);
				date = sdf.format(calendar.getTime());
				break;

			// Returned as a fixed literal, not passed through date_fmt.
			case 4:
				date = "2015-04-01";

		}

		return date;
	}

	/**
	 * Needs initViews to have run, because it uses filterListView, refreshLayout and listView.
	 */
	@Override
	protected void initData() {
		filterAdapter = new OrderFilterAdapter(this);
		filterListView.setAdapter(filterAdapter);

		refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				loadOrders(false);
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// Load-more is closed at once: every query fetches page 1 only.
				refreshLayout.loadMoreFinish(1);
			}
		});

		// The adapter holds the orders field itself, so filling that list and calling
		// notifyDataSetChanged is enough to refresh the rows.
		orderAdapter = new OrderListAdapter2(orders, this, orderActionListener);
		listView.setAdapter(orderAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// 从已购车票进入，跳转至行程详情
				Intent newIntent = new Intent(MyOrderActivity.this, TravelDetailActivity.class);

				// The position indexes orders, which holds only the chosen filter's orders when a
				// filter is active.
				newIntent.putExtra("mOrderInfo", orders.get(position));
				newIntent.putExtra("key_from", "VALUE_FROM_ORDERLIST");
				startActivityForResult(newIntent, 200);
			}
		});
	}

	/**
	 * Rebuilds the all-orders list and the status lists from the given orders. The null checks
	 * keep clear from running on lists not yet created.
	 */
	private void classifyOrders(List<OrderInfoResponseBean> orders) {

		if (!StringUtils.isListEmpty(issuingOrders)) {
			issuingOrders.clear();
		}

		if (!StringUtils.isListEmpty(ticketFailedOrders)) {
			ticketFailedOrders.clear();
		}

		if (!StringUtils.isListEmpty(paidOrders)) {
			paidOrders.clear();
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

		if (!StringUtils.isListEmpty(allOrders)) {
			allOrders.clear();
		}

		OrderFilter allOrderFilter;

		// The all-orders entry is created once and put at index 0; later reloads only refill its
		// list.
		if (!ordersByFilter.containsKey("0")) {
			// 全部
			allOrderFilter = new OrderFilter("0", "全部");
			allOrders = new ArrayList<>();
			allOrders.addAll(orders);
			filters.add(0, allOrderFilter);
			ordersByFilter.put(allOrderFilter.orderType, allOrders);
		} else {
			allOrders.addAll(orders);
			ordersByFilter.put(filters.get(0).orderType, allOrders);
		}

		// The server's order state maps to a filter key: state "0" goes to key "6", "1" to "2",
		// "2" to "3" and "4" to "1", and any other state is skipped. For example, an order in
		// state "1" lands in issuingOrders, shown under key "2".
		if (!StringUtils.isListEmpty(orders)) {

			List<OrderInfoResponseBean> filterOrders;

			for (OrderInfoResponseBean order : orders) {

				if ("0".equals(order.getOrderStateNew())) {

					if (unpaidOrders == null) {
						unpaidOrders = new ArrayList<OrderInfoResponseBean>();
						OrderFilter filter = new OrderFilter("6", "待支付 ");
						filters.add(filter);
						ordersByFilter.put(filter.orderType, unpaidOrders);
					}
					filterOrders = unpaidOrders;
				} else if ("1".equals(order.getOrderStateNew())) {

					if (issuingOrders == null) {
						issuingOrders = new ArrayList<OrderInfoResponseBean>();
						OrderFilter filter = new OrderFilter("2", "正在出票 ");
						filters.add(filter);
						ordersByFilter.put(filter.orderType, issuingOrders);
					}
					filterOrders = issuingOrders;

				} else if ("2".equals(order.getOrderStateNew())) {

					if (ticketFailedOrders == null) {
						ticketFailedOrders = new ArrayList<OrderInfoResponseBean>();
						OrderFilter filter = new OrderFilter("3", "出票失败 ");
						filters.add(filter);
						ordersByFilter.put(filter.orderType, ticketFailedOrders);
					}
					filterOrders = ticketFailedOrders;

				} else if ("4".equals(order.getOrderStateNew())) {

					// Successful orders are added right here and not through filterOrders, because
					// one order may also be filed as refunded or changed.
					if (paidOrders == null) {
						paidOrders = new ArrayList<OrderInfoResponseBean>();
						OrderFilter filter = new OrderFilter("1", "购票成功 ");
						filters.add(filter);
						ordersByFilter.put(filter.orderType, paidOrders);
					}
					paidOrders.add(order);

					// 是否有改签和退票
					for (ContactInfo contact : order.getDetailList()) {

						// One refunded passenger is enough to list the order under key "4"; the
						// contains check stops an order with several refunded passengers from
						// appearing twice. Key "5" works the same for changed passengers.
						if (contact.isRefund()) {

							if (refundedOrders == null) {
								refundedOrders = new ArrayList<OrderInfoResponseBean>();
								OrderFilter filter = new OrderFilter("4", "已退票");
								filters.add(filter);
								ordersByFilter.put(filter.orderType, refundedOrders);
							}

							if (!refundedOrders.contains(order)) {
								refundedOrders.add(order);
							}
						}

						if (contact.isChange()) {

							if (changedOrders == null) {
								changedOrders = new ArrayList<OrderInfoResponseBean>();
								OrderFilter filter = new OrderFilter("5", "已改签");
								filters.add(filter);
								ordersByFilter.put(filter.orderType, changedOrders);
							}

							if (!changedOrders.contains(order)) {
								changedOrders.add(order);
							}
						}
					}

					// Skips the shared add at the bottom, which would file this order a second
					// time.
					continue;

				} else {
					continue;
				}

				// Reached only for states "0", "1" and "2", whose branches set filterOrders.
				filterOrders.add(order);
			}
		}

		// The list always holds at least the all-orders entry at this point, so the adapter is
		// updated on every call.
		if (filters.isEmpty()) {
			headTitleText.setOnClickListener(null);
			arrowIcon.setOnClickListener(null);
		} else {
			filterAdapter.setFilters(filters);
		}
	}

	/**
	 * Slides the panel up by its own height over 200 ms and hides it only when the slide ends, so
	 * it stays visible while it moves.
	 */
	private void hideFilterPanel() {

		if (slideOutAnim == null) {
			slideOutAnim = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
					0, Animation.RELATIVE_TO_SELF, -1);
		}

		slideOutAnim.setDuration(200);
		filterLayout.startAnimation(slideOutAnim);
		// The listener is attached after startAnimation, which still works because the end
		// callback comes at least 200 ms later.
		slideOutAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				filterLayout.setVisibility(View.GONE);
				arrowIcon.setImageResource(R.drawable.icon_arrow_down);
			}
		});
	}

	@Override
	protected void bindListeners() {
		headTitleText.setOnClickListener(this);
		arrowIcon.setOnClickListener(this);

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Consumes every touch on the panel so taps do not pass through to the order list
		// underneath.
		filterLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		filterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				hideFilterPanel();

				OrderFilter filter = filters.get(position);

				// Clears and refills orders in place, so the adapter and later row clicks see the
				// chosen subset.
				orders.clear();
				orders.addAll(ordersByFilter.get(filter.orderType));
				orderAdapter.setOrders(orders);
				filterAdapter.setSelectedIndex(position);
			}
		});
	}

	@Override
	protected void initViews() {
		headTitleText = (TextView) findViewById(R.id.tv_head_title);
		arrowIcon = (ImageView) findViewById(R.id.iv_icon_arraw);

		headTitleText.setText(getString(R.string.my_order));

		backButton = findViewById(R.id.iv_back);

		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		noOrderLayout = (ViewGroup) findViewById(R.id.rl_no_order);

		filterLayout = (ViewGroup) findViewById(R.id.rl_shaixuan);
		filterLayout.setVisibility(View.GONE);
		filterListView = (NoScorllListView) findViewById(R.id.nsl_shaixuan);
		noNetLayout = findViewById(R.id.rl_no_net);
		listView = (PullableListView) findViewById(R.id.content_view);
	}

	@Override
	protected void initList() {
		loadOrders(true);
	}

	private void showList() {
		noNetLayout.setVisibility(View.GONE);
		refreshLayout.setVisibility(View.VISIBLE);
		noOrderLayout.setVisibility(View.GONE);
	}

	private void showEmpty() {
		noOrderLayout.setVisibility(View.VISIBLE);
		noNetLayout.setVisibility(View.GONE);
	}

	/**
	 * Makes the panel visible first, then slides it down from one panel height above its place
	 * over 200 ms.
	 */
	private void showFilterPanel() {

		filterLayout.setVisibility(View.VISIBLE);
		arrowIcon.setImageResource(R.drawable.icon_arrow_up);

		if (slideInAnim == null) {
			slideInAnim = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF,
					0, Animation.RELATIVE_TO_SELF,
					-1, Animation.RELATIVE_TO_SELF, 0);
		}

		slideInAnim.setDuration(200);
		filterLayout.startAnimation(slideInAnim);
	}

	/**
	 * The title and the arrow both toggle the filter panel, depending on whether it is visible
	 * now.
	 */
	@Override
	public void onClick(View v) {

		if (v == arrowIcon || v == headTitleText) {

			if (filterLayout.getVisibility() == View.VISIBLE) {
				hideFilterPanel();
			} else {
				showFilterPanel();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myorder);

		// Registered before initList, so the first order-list response, which is delivered as an
		// event, reaches this activity.
		EventBus.getDefault().register(this);

		// Order matters: initData uses the views found by initViews, and initList needs the
		// adapter set up by initData before any response can arrive.
		initViews();

		initData();

		initList();

		bindListeners();

		setPageName(getString(R.string.my_order));
	}

	/**
	 * Unregistering stops later responses from reaching an activity that has been destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Posted by the delete handler below. It removes the matching order from the shown list by
	 * order id, without reloading.
	 */
	public void onEventMainThread(OrderEvent event) {
		// 从订单列表中删除这个订单

		if (event.order == null) {
			return;
		}

		if (orders == null || orders.isEmpty()) {
			return;
		}

		// Matching is by order id rather than by object, since the event may carry a different
		// object for the same order.
		OrderInfoResponseBean orderToDel = null;
		for (OrderInfoResponseBean order : orders) {
			if (order.getOrderId().equals(event.order.getOrderId())) {
				orderToDel = order;
				break;
			}
		}

		if (orderToDel != null) {
			orders.remove(orderToDel);
			orderAdapter.notifyDataSetChanged();

			if (!orders.isEmpty()) {
				showList();
			} else {
				showEmpty();
			}
		}

	}

	/**
	 * Posted after a refund response, and it reloads quietly without a loading dialog.
	 */
	public void onEventMainThread(OrderRefreshEvent2 event) {
		loadOrders(false);
	}

	/**
	 * Logging in reloads the list; logging out empties it at once.
	 */
	public void onEventMainThread(LoginStateEvent event) {
		if (event.loggedIn) {
			loadOrders(false);
		} else {
			orders.clear();
			orderAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * @功能:取消订单
	 */
	public void onEventMainThread(CancelOrderResponseBean event) {
		// currentClass limits handling to responses for requests made from this screen; others are
		// ignored.
		if (event != null && MyOrderActivity.class == event.currentClass) {

			hideLoading();

			if (event.isSucess()) {
				loadOrders(true);
			} else if (!StringUtils.isEmpty(event.error)) {
				ToastUtils.showToast(this, event.error);
			}
		}
	}

	/**
	 * @功能:删除订单返回信息
	 */
	public void onEventMainThread(DeleteOrderResponseBean bean) {
		if (bean != null && MyOrderActivity.class == bean.currentClass) {

			hideLoading();

			// On success the list is updated through OrderEvent, which this same activity
			// receives, not by a reload.
			if (bean.isSucess()) {
				// 通知从订单列表里删除该单
				EventBus.getDefault().post(new OrderEvent(pendingDeleteOrder));
				pendingDeleteOrder = null;
			} else {
				if (!StringUtils.isEmpty(bean.error)) {
					ToastUtils.showToast(this, bean.error);
				}
			}
		}
	}

	/**
	 * @功能:返回退票费用信息
	 */
	public void onEventMainThread(GetRefundMoneyInfoResponseBean bean) {
		// The fee views are the refund dialog's, stored earlier by onContactsChanged.
		if (bean != null && MyOrderActivity.class == bean.currentClass) {

			hideLoading();

			if (bean.isSucess()) {
				refundInfoLayout.setVisibility(View.VISIBLE);
				refundChargeText.setText(PriceUtils.formatPrice(bean.refundChargeFee));
				// The discount row shows only when the discount fee is above zero.
				if (bean.refundDiscountFee > 0) {
					refundDiscountLayout.setVisibility(View.VISIBLE);
				} else {
					refundDiscountLayout.setVisibility(View.GONE);
				}
			} else {
				if (!StringUtils.isEmpty(bean.error)) {
					ToastUtils.showToast(this, bean.error);
				}
			}
		}
	}

	/**
	 * @功能:查询订单列表
	 */
	public void onEventMainThread(OrderListResponseBean bean) {
		// Handles both the first load and pull-to-refresh; refreshFinish tells the pull layout to
		// end either way.
		if (bean != null && MyOrderActivity.class == bean.currentClass) {

			hideLoading();

			if (bean.isSucess()) {

				refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);

				// Replaced in place so the adapter's list reference stays valid.
				orders.clear();

				if (!StringUtils.isListEmpty(bean.orderList)) {

					orders.addAll(bean.orderList);
					orderAdapter.notifyDataSetChanged();

					showList();
				} else {
					orderAdapter.notifyDataSetChanged();
					showEmpty();
				}

				// Runs after an empty result as well, so stale status lists are cleared.
				classifyOrders(orders);

			} else {

				// With no network the list is emptied and the no-network layout shown. Other
				// failures keep any orders already shown and show the empty layout only when there
				// are none.
				if (bean.isNetUnavailable()) {
					orders.clear();
					orderAdapter.notifyDataSetChanged();
					noNetLayout.setVisibility(View.VISIBLE);
					noOrderLayout.setVisibility(View.GONE);
				} else {
					if (StringUtils.isListEmpty(orders)) {
						showEmpty();

						if (!StringUtils.isEmpty(bean.error)) {
							ToastUtils.showToast(this, bean.error);
						}
					}
				}

				refreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
			}
		}
	}

	/**
	 * @功能:退票结果（全部退）
	 */
	public void onEventMainThread(RefundAllResponseBean bean) {
		// On failure the toast and the failure dialog appear only when the server sent an error
		// message.
		if (bean != null && MyOrderActivity.class == bean.currentClass) {

			hideLoading();
			if (bean.isSucess()) {
				DialogFactory.showTicketResultDialog(MyOrderActivity.this, "退票成功");
				loadOrders(true);
			} else {
				if (!StringUtils.isEmpty(bean.error)) {
					ToastUtils.showToast(this, bean.error);
					DialogFactory.showTicketResultDialog(MyOrderActivity.this, "退票失败");
				}
			}
		}
	}

	/**
	 * @功能:退票后返回数据
	 */
	public void onEventMainThread(RefundResponseBean bean) {
		if (bean != null && MyOrderActivity.class == bean.currentClass) {
			hideLoading();

			// Triggers a quiet reload through onEventMainThread(OrderRefreshEvent2), whatever the
			// outcome.
			EventBus.getDefault().post(new OrderRefreshEvent2());

			String msg = null;
			if (bean.isSucess()) {
				msg = "退票成功";
			} else {
				// A failure with no error text returns without any toast.
				if (StringUtils.isEmpty(bean.error)) {
					return;
				}
				msg = bean.error;
			}
			ToastUtils.showToast(MyOrderActivity.this, msg);
		}
	}

	/**
	 * The activity's own cancel listener. It sends the same cancel request as the row action's
	 * dialog callback, so its answer is handled by the same response method.
	 */
	@Override
	public void onCancel(View view, String refundUrl) {
		showLoading("正在取消订单");
		BusApiClient.getInstance().cancelOrderWithNotes(this, refundUrl);
	}
}
