/*
 * Shows the stored member's travel orders as a pull-to-refresh list and fetches the route shift
 * for a card's secondary click. loadOrders posts the member id through RequestManager. The reply
 * returns as an OrderListResponseBean bus event, and only events tagged with this class rewrite
 * the orders list the adapter wraps. Shift lookups follow the same request-then-event path and
 * pass the first shift to an optional ShiftInfoListener. Bus registration runs from onCreateView
 * to onDestroyView, so replies that arrive while no view exists are not delivered here.
 */
package com.rm.bus100.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.rm.bus100.event.LoginStateEvent;
import com.rm.bus100.event.OrderRefreshEvent;
import com.rm.bus100.event.OrderRefreshEvent2;

import com.ecx.bus.R;
import com.rm.bus100.activity.TravelDetailActivity;
import com.rm.bus100.adapter.OrderCardAdapter;
import com.rm.bus100.app.AppPreferences;
import com.rm.bus100.entity.BusShiftInfo;
import com.rm.bus100.entity.request.GetRefundInfoRequestBean;
import com.rm.bus100.entity.request.OrderListRequestBean;
import com.rm.bus100.entity.response.OrderInfoResponseBean;
import com.rm.bus100.entity.response.OrderListResponseBean;
import com.rm.bus100.entity.response.ShiftListResponseBean;
import com.rm.bus100.utils.ApiUrls;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.ToastUtils;
import com.rm.bus100.utils.request.HttpRequestTask;
import com.rm.bus100.utils.request.RequestManager;
import com.rm.bus100.view.PullToRefreshLayout;
import com.rm.bus100.view.pullableview.PullableListView;
import com.tendcloud.tenddata.TCAgent;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyTravelFragment extends BaseFragment implements OrderCardAdapter.OrderCardClickListener {

	public static final String CURRENT_PAGE_KEY = "BUNDLE_CURRENTPAGE";
	public static final String MID_KEY = "BUNDLE_MID";
	private View rootView;


	private OrderCardAdapter adapter;
	private PullableListView listView;
	private String memberId;
	/**
	 * This same list object backs the adapter. Handlers change it in place and then notify, so
	 * rows and positions stay aligned.
	 */
	private List<OrderInfoResponseBean> orders = new ArrayList<>();

    private BusShiftInfo shiftInfo;

	/** 是否已经自动加载过 */
	private boolean autoLoaded = false;

	/** 是否为追加数据状态 */
	private boolean appending = false;

	private PullToRefreshLayout refreshLayout;
	private View netErrorView;
	private ViewGroup emptyView;
	private ShiftInfoListener shiftListener;

	public MyTravelFragment() {
	}

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		memberId = AppPreferences.getInstance().getMemberId();
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Each register here is undone in onDestroyView, so a recreated view subscribes again
		// exactly once.
		EventBus.getDefault().register(this);
		// The view is inflated once and reused across view recreation, keeping the adapter and its
		// rows.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_my_travel, null);
		}
		// A cached view may still be attached to the old container. Android lets a view have only
		// one parent, so it is removed before reuse.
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

		rootView.findViewById(R.id.ll_tab_back).setVisibility(View.GONE);
		((TextView)rootView.findViewById(R.id.tv_head_title)).setText("我的行程");

		refreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.refresh_view);
		emptyView = (ViewGroup) rootView.findViewById(R.id.rl_no_order);
		netErrorView = rootView.findViewById(R.id.rl_no_net);
		// Pull-down sends a full reload. Pull-up only closes the load-more indicator, because
		// nothing here fetches further pages.
		refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				loadOrders(false);
			}

			@Override public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				MyTravelFragment.this.onPullUp();
			}
		});
		listView = (PullableListView) rootView.findViewById(R.id.content_view);
		adapter = new OrderCardAdapter(orders, getActivity(), this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent detail = new Intent(getActivity(), TravelDetailActivity.class);
				// position maps straight into orders, because the adapter renders that same list.
				detail.putExtra("mOrderInfo", (Serializable) orders.get(position));
				detail.putExtra("key_from", "VALUE_FROM_TRAVEL");
				startActivity(detail);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		TCAgent.onPageStart(getActivity(), "我的行程列表");
	}
	@Override
	public void onPause() {
		super.onPause();
		TCAgent.onPageEnd(getActivity(), "我的行程列表");
	}

	/**
	 * The loading flag is not read, and no loading indicator is shown here. Only the member id is
	 * sent, with no page parameters.
	 */
	private void loadOrders(boolean loading) {
		OrderListRequestBean orderListRequestBean = new OrderListRequestBean();
		orderListRequestBean.mId = memberId;
		RequestManager.getInstance().sendRequest(HttpRequestTask.METHOD_POST, ApiUrls.getTravelOrderUrl(), orderListRequestBean, OrderListResponseBean.class, this);
	}

	/**
	 * 上拉回调
	 */
	private void onPullUp() {
		// Closes the load-more indicator at once and clears appending, so the next reply replaces
		// the list.
		refreshLayout.loadMoreFinish(1);
		appending = false;
	}

	public static MyTravelFragment newInstance() {
		return new MyTravelFragment();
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
		// Loads once at most, only for events of type 2 and only while the list is empty.
		// autoLoaded is set first, so repeated events are ignored.
		if (event.type == 2 && orders.isEmpty() && !autoLoaded) {
			autoLoaded = true;
			loadOrders(true);
		}
	}


	public void onEventMainThread(OrderRefreshEvent2 event) {
		// Reloads on every OrderRefreshEvent2, unlike the once-only path above.
		loadOrders(true);
	}

	/**
	 * 当登陆状态发生变化时，
	 * @param state
	 */
	public void onEventMainThread(LoginStateEvent state) {
		if (!state.loggedIn) {
			orders.clear();
			adapter.notifyDataSetChanged();
		} else {
			// Re-read before loading, because loadOrders sends the memberId field.
			memberId = AppPreferences.getInstance().getMemberId();
			loadOrders(false);
		}
	}

	public void onEventMainThread(OrderListResponseBean response) {
		if (response == null) return;
		Class currentClass = response.currentClass;//因为用的是同一个实体，所以用这个参数区分
		// Filters out replies tagged for MyTraveNewlFragment, which shares this response type.
		if (MyTravelFragment.class != currentClass) {
			return;
		}

		dismissLoading();

		if (response.isSucess()) {
			// A null orderList ends the load-more indicator and returns, leaving the current rows
			// and views in place.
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

				// Clears before adding, so a null or empty orderList ends on the empty view and a
				// non-empty one on the list.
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
			// Network loss clears the orders and shows the error view. Other failures toast the
			// server error and show the empty view only when no orders are held. Every failure
			// ends the refresh with FAIL.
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
			refreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
		}

	}

	private void showOrderList() {
		netErrorView.setVisibility(View.GONE);
		refreshLayout.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.GONE);
	}

	/**
	 * Does not change refreshLayout's visibility, unlike showOrderList.
	 */
	private void showEmptyView() {
		emptyView.setVisibility(View.VISIBLE);
		netErrorView.setVisibility(View.GONE);
	}

    @Override
    public void onItemClick2(OrderInfoResponseBean orderInfo) {
        // Starts an asynchronous shift lookup. The reply arrives in the ShiftListResponseBean
        // handler below.
        requestShiftInfo(orderInfo.getOrderId());
    }

    /**
     * 请求线路信息的借口
     * @param orderId
     */
    private void requestShiftInfo(String orderId) {
        showLoadingWithMessage("获取地图信息");
        GetRefundInfoRequestBean getRefundInfoRequestBean = new GetRefundInfoRequestBean();
        getRefundInfoRequestBean.orderId = orderId;
        // The order id is carried in a GetRefundInfoRequestBean, and the reply is matched by
        // currentClass.
        RequestManager.getInstance().sendRequest(HttpRequestTask.METHOD_POST, ApiUrls.getOrderShiftUrl(), getRefundInfoRequestBean, ShiftListResponseBean.class, this);
    }

    /**
     * 加载地图的接口
     * @param response
     */
    public void onEventMainThread(ShiftListResponseBean response){
        if (response == null) return;
        Class currentClass = response.currentClass;//因为用的是同一个实体，所以用这个参数区分
        if (MyTravelFragment.class != currentClass) {
            return;
        }
        dismissLoading();
        if (response.isSucess()){
            if (!StringUtils.isListEmpty(response.shiftList)) {
                // Only the first shift is kept and forwarded. An empty or null list is reported as
                // a failed map load.
                shiftInfo = response.shiftList.get(0);
                if (shiftListener!=null){
                    shiftListener.onShiftInfo(shiftInfo);
                }
            } else {
                ToastUtils.showToast(getActivity(),"地图加载失败");
            }
        } else {
            // Shows the server error text when present, otherwise a fixed message.
            if (!StringUtils.isEmpty(response.error)) {
                ToastUtils.showToast(getActivity(), response.error);
            } else {
                ToastUtils.showToast(getActivity(),"地图加载失败");
            }
        }
    }

    /**
     * One listener at a time. A new call replaces the old one, and null disables forwarding.
     */
    public void setShiftListener(ShiftInfoListener shiftListener) {
		this.shiftListener = shiftListener;
	}

	/**
	 * Gets the first BusShiftInfo of a successful lookup on the main thread.
	 */
	public interface ShiftInfoListener{
        /***
         * 回调加载线路图片
         * @param shiftInfo
         */
        void onShiftInfo(BusShiftInfo shiftInfo);
    }

}
