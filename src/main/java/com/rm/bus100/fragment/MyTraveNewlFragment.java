/*
 * Shows the stored member's untraveled orders as a pull-to-refresh list and fetches the route
 * shift for a card's secondary click. Orders arrive by three paths. requestOrders posts an
 * RSA-encrypted query through MyNewOrderActivity's static httpClient and decrypts the reply.
 * EventBus delivers OrderListResponseBean objects tagged with this class. refresh, the
 * MyNewOrderActivity.OrderListListener method, hands over a ready list. Each path rewrites the one
 * orders list the adapter wraps, notifies the adapter and switches between the empty, error and
 * list views.
 */
package com.rm.bus100.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.rm.bus100.event.LoginStateEvent;
import com.rm.bus100.event.OrderRefreshEvent;
import com.rm.bus100.event.OrderRefreshEvent2;
import b.c.a.k.g;
import b.c.a.k.h.h;

import com.ecx.bus.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.request.param.HttpMethods;
import com.orhanobut.logger.b_2;
import com.rm.bus100.activity.MyNewOrderActivity;
import com.rm.bus100.activity.TravelDetailActivity;
import com.rm.bus100.adapter.OrderCardAdapter;
import com.rm.bus100.app.AppPreferences;
import com.rm.bus100.entity.BusShiftInfo;
import com.rm.bus100.entity.request.BaseRequestBean;
import com.rm.bus100.entity.request.GetRefundInfoRequestBean;
import com.rm.bus100.entity.request.OrderNotravleRequestBean;
import com.rm.bus100.entity.response.OrderInfoResponseBean;
import com.rm.bus100.entity.response.OrderListResponseBean;
import com.rm.bus100.entity.response.ShiftListResponseBean;
import com.rm.bus100.utils.ApiUrls;
import com.rm.bus100.utils.AppConstants;
import com.rm.bus100.utils.JsonUtils;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.ToastUtils;
import com.rm.bus100.utils.crypto.ResponseDecryptor;
import com.rm.bus100.utils.request.HttpRequestTask;
import com.rm.bus100.utils.request.RequestManager;
import com.rm.bus100.view.PullToRefreshLayout;
import com.rm.bus100.view.pullableview.PullableListView;
import com.tendcloud.tenddata.TCAgent;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class MyTraveNewlFragment extends BaseFragment implements OrderCardAdapter.OrderCardClickListener, MyNewOrderActivity.OrderListListener {

	public static final String CURRENT_PAGE_KEY = "BUNDLE_CURRENTPAGE";
	public static final String MID_KEY = "BUNDLE_MID";
	private View rootView;

	/**
	 * Sent as pageSize together with pageNo. pageNo starts at 1, so a request asks for page 1
	 * holding up to ten orders.
	 */
	private static final int PAGE_SIZE = 10;
	private OrderCardAdapter adapter;
	private PullableListView listView;
	private String memberId;
	/**
	 * The adapter is built on this same list object, so every handler changes it in place with
	 * clear and addAll and then notifies. Assigning a new list to the field would leave the
	 * adapter showing the old one.
	 */
	private List<OrderInfoResponseBean> orders = new ArrayList<>();
	private int pageNo = 1;

	private int loadAttempts = 0;

    /**
     * Holds the first entry of the shiftList from the latest successful route lookup.
     */
    private BusShiftInfo shiftInfo;

	/** 是否已经自动加载过 */
	private boolean autoLoaded = false;

	/** 是否为追加数据状态 */
	private boolean appending = false;

	private PullToRefreshLayout refreshLayout;
	private View netErrorView;
	private ViewGroup emptyView;
	/**
	 * Optional receiver set through setShiftListener. While it is null, a loaded shift is stored
	 * in shiftInfo but not passed on.
	 */
	private ShiftLoadListener shiftListener;

	public MyTraveNewlFragment() {
	}

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		memberId = AppPreferences.getInstance().getMemberId();
		// Registers this fragment statically with MyNewOrderActivity. refresh below is this
		// fragment's OrderListListener method.
		MyNewOrderActivity.setUnTravelOrderListener(this);
		// Must run before any requestOrders call, because that method sends through the static
		// MyNewOrderActivity.httpClient.
		MyNewOrderActivity.initHttpClient(getActivity());
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Paired with the unregister in onDestroyView, so each view lifetime registers once and
		// bus events stop when the view is torn down.
		EventBus.getDefault().register(this);
		// The inflated view is cached and reused when the fragment's view is recreated, so the
		// list and adapter survive.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_my_travel_new, null);
		}
		// A reused rootView may still sit in the previous container. An Android view can have only
		// one parent, so it is detached before being returned.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		initViews();
	}

	private void initViews() {

		refreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.refresh_view);
		emptyView = (ViewGroup) rootView.findViewById(R.id.rl_no_order);
		netErrorView = rootView.findViewById(R.id.rl_no_net);
		// Pull-down reloads through loadOrders(false). Pull-up only ends the load-more indicator
		// through onPullUp and fetches nothing.
		refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				loadOrders(false);
			}

			@Override public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				MyTraveNewlFragment.this.onPullUp();
			}
		});
		listView = (PullableListView) rootView.findViewById(R.id.content_view);
		adapter = new OrderCardAdapter(orders, getActivity(), this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent detail = new Intent(getActivity(), TravelDetailActivity.class);
				// position indexes orders directly. This matches the rows because the adapter
				// draws from the same list.
				detail.putExtra("mOrderInfo", (Serializable) orders.get(position));
				detail.putExtra("key_from", "VALUE_FROM_TRAVEL");
				startActivity(detail);
			}
		});
		// The empty view shows until the first load result switches the views.
		showEmptyView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start and page end use the same page name in onResume and onPause, so the tracked
		// span follows the fragment's visibility.
		TCAgent.onPageStart(getActivity(), "我的行程列表");
	}
	@Override
	public void onPause() {
		super.onPause();
		TCAgent.onPageEnd(getActivity(), "我的行程列表");
	}

	/**
	 * loading only adds an extra showLoading. requestOrders shows the loading indicator itself on
	 * every call.
	 */
	private void loadOrders(boolean loading) {
		if (loading){
			showLoading();
		}
        requestOrders();
	}

	/**
	 * 上拉回调
	 */
	private void onPullUp() {
		// Ends the load-more indicator at once and clears appending, so the next order reply
		// replaces the list instead of adding to it.
		refreshLayout.loadMoreFinish(1);
		appending = false;
	}

	/**
	 * 请求未出行订单列表（参数加密后提交）
	 */
	private void requestOrders() {
		showLoading();
		OrderNotravleRequestBean bean = new OrderNotravleRequestBean();
		bean.mId = AppPreferences.getInstance().getMemberId();
		bean.pageNo = pageNo + "";
		bean.pageSize = PAGE_SIZE + "";
		// Builds the plaintext that gets encrypted. With mId "m1", the string holds
		// &mId=m1&pageNo=1&pageSize=10 in the map's iteration order.
		String queryParam = buildQueryString(bean);
		String encrypted = null;
		try {
			// If encryption throws, the stack trace is printed and encrypted stays null. That null
			// is still added as the param value.
			encrypted = ResponseDecryptor.encrypt(queryParam, AppConstants.PUBLIC_KEY);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Form fields for the POST: the ciphertext under "param", plus fixed encrypt_type and
		// terminalType values.
		LinkedList<NameValuePair> param = new LinkedList<>();
		param.add(new NameValuePair("param", encrypted));
		param.add(new NameValuePair("encrypt_type", "RSA"));
		param.add(new NameValuePair("terminalType", "S1"));

		g orderRequest = new g(ApiUrls.getNoTravelTicketListUrl());
		orderRequest.i0(HttpMethods.Post);
		// The first override below handles a received body and the second an HttpException. Both
		// dismiss the loading indicator before touching any views.
		orderRequest.e0(new b.c.a.h.b_2<String>(true,false,true){
			@Override
			public void x(String data, b.c.a.l.b_2<String> response) {
				super.x(data, response);
				dismissLoading();
				try {
					// The reply is JSON whose "result" field holds ciphertext. It is decrypted
					// with the private key into a second JSON object carrying is_success and
					// response.
					String respRes = new JSONObject(response.c()).getString("result");
					String result = ResponseDecryptor.decrypt(respRes, AppConstants.PRIVATE_KEY);
					JSONObject respJo = new JSONObject(result);
					int is_success = respJo.getInt("is_success");
					if (is_success ==1){
						JSONObject body = respJo.optJSONObject("response");
						com.rm.bus100.entity.response.OrderListResponseBean listResponseBean = JsonUtils.fromJson(body.toString(), com.rm.bus100.entity.response.OrderListResponseBean.class);
						// total is compared as a string. "0" takes the else branch, which clears
						// the list and shows the empty view even while appending.
						if (!listResponseBean.total.equals("0")){
							// Appending adds the page after the current orders. A null orderList
							// returns after ending the load-more indicator and leaves the list and
							// views as they were.
							if (appending) { // 追加订单列表
								refreshLayout.loadMoreFinish(PullToRefreshLayout.SUCCEED);
								if (listResponseBean.orderList == null) {
									return;
								}
								orders.addAll(listResponseBean.orderList);
								adapter.notifyDataSetChanged();
								if (!orders.isEmpty()) {
									showOrderList();
								} else {
									showEmptyView();
								}
							} else {

								// Replace path. The list is cleared first, so a null or empty
								// orderList ends on the empty view and a non-empty one on the
								// list.
								refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
								if (listResponseBean.orderList == null) {
									orders.clear();
									adapter.notifyDataSetChanged();
									showEmptyView();
								} else {
									orders.clear();
									orders.addAll(listResponseBean.orderList);
									adapter.notifyDataSetChanged();
									if (!orders.isEmpty()) {
										showOrderList();
									} else {
										showEmptyView();
									}
								}
							}
						} else {
							refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
							orders.clear();
							adapter.notifyDataSetChanged();
							showEmptyView();
						}
					}else{
						// Any is_success other than 1 clears the orders, shows the network-error
						// view and ends the refresh with FAIL.
						orders.clear();
						adapter.notifyDataSetChanged();
						netErrorView.setVisibility(View.VISIBLE);
						emptyView.setVisibility(View.GONE);
						refreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void s(HttpException cause, b.c.a.l.b_2<String> response) {
				super.s(cause, response);
				dismissLoading();
				// A transport failure shows the error view but keeps the current orders, unlike a
				// reply whose is_success is not 1.
				netErrorView.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);
				refreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
			}
		});
		orderRequest.c0(new h(param));
		MyNewOrderActivity.httpClient.k(orderRequest);

	}

	private void showOrderList() {
		netErrorView.setVisibility(View.GONE);
		refreshLayout.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.GONE);
	}

	/**
	 * Leaves refreshLayout's visibility as it is, whereas showOrderList sets it visible.
	 */
	private void showEmptyView() {
		emptyView.setVisibility(View.VISIBLE);
		netErrorView.setVisibility(View.GONE);
	}

	public static MyTraveNewlFragment newInstance() {
		return new MyTraveNewlFragment();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override public void onDestroyView() {
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}

	public void onEventMainThread(OrderRefreshEvent event) {
		// Auto-loads at most once, only for events of type 2 and only while no orders are held.
		// The flag is set before the request, so repeated events do not send it again.
		if (event.type == 2 && orders.isEmpty() && !autoLoaded) {
			autoLoaded = true;
			loadOrders(true);
		}
	}


	public void onEventMainThread(OrderRefreshEvent2 event) {
	}

	/**
	 * 当登陆状态发生变化时，
	 * @param state
	 */
	public void onEventMainThread(LoginStateEvent state) {
		// On logout the list is emptied without switching views. On login the member id is re-read
		// and a reload starts.
		if (!state.loggedIn) {
			orders.clear();
			adapter.notifyDataSetChanged();
		} else {
			memberId = AppPreferences.getInstance().getMemberId();
			loadOrders(false);
		}
	}

	public void onEventMainThread(OrderListResponseBean response) {
		if (response == null) return;
		Class currentClass = response.currentClass;//因为用的是同一个实体，所以用这个参数区分
		if (MyTraveNewlFragment.class != currentClass) {
			return;
		}

		// Reached only for replies tagged with this class. Replies meant for MyTravelFragment have
		// already returned above.
		dismissLoading();

		if (response.isSucess()) {
			if (appending) { // 追加订单列表
				refreshLayout.loadMoreFinish(PullToRefreshLayout.SUCCEED);
				if (response.orderList == null) {
					return;
				}
				orders.addAll(response.orderList);
				adapter.notifyDataSetChanged();
				if (!orders.isEmpty()) {
					showOrderList();
				} else {
					showEmptyView();
				}
			} else {

				refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
				if (response.orderList == null) {
					orders.clear();
					adapter.notifyDataSetChanged();
					showEmptyView();
				} else {
					orders.clear();
					orders.addAll(response.orderList);
					adapter.notifyDataSetChanged();
					if (!orders.isEmpty()) {
						showOrderList();
					} else {
						showEmptyView();
					}
				}
			}
		} else {
			// A network-unavailable reply clears the orders and shows the error view. Other
			// failures show the empty view and the server error toast only when no orders are
			// held. Otherwise the current orders stay and nothing is shown.
			if (response.isNetUnavailable()) {
				orders.clear();
				adapter.notifyDataSetChanged();

				netErrorView.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);
			} else if (StringUtils.isListEmpty(orders)) {
				netErrorView.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
				ToastUtils.showToast(getActivity(), response.error);
			}
			// Every failure ends the pull-down indicator with FAIL, including while appending.
			refreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
		}
	}

	/**
	 * 将封装的参数Bean转换成 queryString (如：&key1=value1&key2=value2)，值为 null 的参数跳过
	 */
	private String buildQueryString(BaseRequestBean requestBean) {
		// Gson serializes the object's fields, inherited ones included, so any BaseRequestBean
		// subclass flattens into a map of strings.
		String json = new Gson().toJson(requestBean);
		Map<String, String> requestBeanMap = (Map<String, String>) JsonUtils.fromJson(json, new TypeToken<Map<String, String>>() {
		}.getType());

		StringBuffer queryString = new StringBuffer();
		Set<Map.Entry<String, String>> params = requestBeanMap.entrySet();
		for (java.util.Map.Entry<String, String> entry : params) {
			if (entry.getValue() == null) {
				continue;
			}
			// Each pair is prefixed with "&", so the result starts with "&". It is "" when no
			// value is non-null. Keys and values are appended as they are.
			queryString.append("&").append(entry.getKey() + "=" + entry.getValue());
		}
		return queryString.toString();
	}

    @Override
    public void onItemClick2(OrderInfoResponseBean orderInfo) {
        // The reply arrives later in the ShiftListResponseBean handler, not as a return value.
        requestShiftInfo(orderInfo.getOrderId());
    }

    /**
     * 判断订单未出行的是否有订单
     * @param ordersList
     */
    @Override
    public void refresh(List<OrderInfoResponseBean> ordersList) {
        b_2.b("未出行数量："+(ordersList != null ? ordersList.size() : 0));
        // A null list is handled like an empty one: orders cleared and the empty view shown. This
        // path never ends the refresh indicator.
        if (ordersList !=null){
            orders.clear();
            orders.addAll(ordersList);
            adapter.notifyDataSetChanged();
            if (!orders.isEmpty()) {
                showOrderList();
            } else {
                showEmptyView();
            }
        }else{
            orders.clear();
            adapter.notifyDataSetChanged();
            showEmptyView();
        }
    }

    /**
     * 请求线路信息的借口
     * @param orderId
     */
    private void requestShiftInfo(String orderId) {
        showLoadingWithMessage("获取地图信息");
        GetRefundInfoRequestBean getRefundInfoRequestBean = new GetRefundInfoRequestBean();
        getRefundInfoRequestBean.orderId = orderId;
        // The order id travels in a GetRefundInfoRequestBean. The reply is matched back through
        // currentClass in the handler below.
        RequestManager.getInstance().sendRequest(HttpRequestTask.METHOD_POST, ApiUrls.getOrderShiftUrl(), getRefundInfoRequestBean, ShiftListResponseBean.class, this);
    }

    /**
     * 加载地图的接口
     * @param response
     */
    public void onEventMainThread(ShiftListResponseBean response){
        if (response == null) return;
        Class currentClass = response.currentClass;//因为用的是同一个实体，所以用这个参数区分
        if (MyTraveNewlFragment.class != currentClass) {
            return;
        }
        dismissLoading();
        if (response.isSucess()){
            if (!StringUtils.isListEmpty(response.shiftList)) {
                // Only the first shift is used. A null or empty shiftList is reported as a failed
                // map load.
                shiftInfo = response.shiftList.get(0);
                if (shiftListener!=null){
                    shiftListener.onShiftLoaded(shiftInfo);
                }
            } else {
                ToastUtils.showToast(getActivity(),"地图加载失败");
            }
        } else {
            // The server's error text is preferred, and a fixed message is shown when it is empty.
            if (!StringUtils.isEmpty(response.error)) {
                ToastUtils.showToast(getActivity(), response.error);
            } else {
                ToastUtils.showToast(getActivity(),"地图加载失败");
            }
        }
    }

    /**
     * Holds a single listener. A later call replaces the earlier one, and null stops the
     * forwarding.
     */
    public void setShiftListener(ShiftLoadListener shiftListener) {
		this.shiftListener = shiftListener;
	}

	/**
	 * Receives the first BusShiftInfo of a successful route lookup, called from the main-thread
	 * bus handler.
	 */
	public interface ShiftLoadListener{
        /***
         * 回调加载线路图片
         * @param shiftInfo
         */
        void onShiftLoaded(BusShiftInfo shiftInfo);
    }

}
