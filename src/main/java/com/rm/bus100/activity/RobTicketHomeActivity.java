/*
 * Shows the user's ticket-grab orders with the server's reminder text and lets the user start a
 * new one. loadRobList posts a RobListRequestBean, and the RobListResponseBean reply stores the
 * protocol in CacheStore, renders the remind and embed texts, and fills the shared orders list or
 * shows the empty view. The list reloads on a RobListRefreshEvent, on login, and when
 * TravelDetailActivity returns result code 300, while logout clears it. Tapping an order opens its
 * details, and both publish buttons open RobFillTicketActivity with the cleaned remind content and
 * title.
 */
package com.rm.bus100.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import common.base.app.cache.CacheStore;
import com.rm.bus100.event.LoginStateEvent;
import com.rm.bus100.event.RobListRefreshEvent;

import com.ecx.bus.R;
import com.rm.bus100.adapter.RobTicketAdapter;
import com.rm.bus100.entity.request.RobListRequestBean;
import com.rm.bus100.entity.response.OrderInfoResponseBean;
import com.rm.bus100.entity.response.RobListResponseBean;
import com.rm.bus100.utils.ApiUrls;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.ToastUtils;
import com.rm.bus100.utils.request.HttpRequestTask;
import com.rm.bus100.utils.request.RequestManager;
import com.rm.bus100.view.NoScorllListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：抢票首页页面
 */
public class RobTicketHomeActivity extends BaseActivity implements View.OnClickListener {
	private Button publishButton;
	private TextView titleText;
	private View backLayout;
	private NoScorllListView orderListView;

	private RobTicketAdapter orderAdapter;
	/**
	 * Backing list for orderAdapter and for item clicks; a list view position indexes it directly.
	 */
	private List<OrderInfoResponseBean> orders;

	private ViewGroup emptyOrderContainer;
	private ViewGroup contentContainer;
	private Button publishButton2;

	private TextView tipTitleText;
	private TextView tipContentText;

	private TextView yumaiText;

	/**
	 * Last successful reply, null until one arrives, which is why onClick checks it.
	 */
	private RobListResponseBean robList;
	/**
	 * Cleaned remind HTML from the last reply that had a remind; null before that, and passed as
	 * is to RobFillTicketActivity.
	 */
	private String remindContent;

	private ViewGroup tipContainer;

	/**
	 * showLoading is false for background refreshes from events; the reply handler dismisses the
	 * loading dialog either way.
	 */
	private void loadRobList(boolean showLoading) {
		if (showLoading) {
			showLoadingDialog();
		}
		RobListRequestBean requestBean = new RobListRequestBean();
		RequestManager.getInstance().sendRequest(HttpRequestTask.METHOD_POST, ApiUrls.getPresellListUrl(), requestBean, RobListResponseBean.class, this);
	}

	/**
	 * 功能描述：启动页面
	 *
	 * @param context           上下文
	 */
	public static void start(Context context) {
		Intent intent = new Intent(context, RobTicketHomeActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void initData() {
		// The adapter must exist before initContent sends the request, and initView must have
		// found the list view first.
		orders = new ArrayList<OrderInfoResponseBean>();
		orderAdapter = new RobTicketAdapter(orders, RobTicketHomeActivity.this);
		orderListView.setAdapter(orderAdapter);
	}

	@Override
	protected void initEvent() {
		backLayout.setOnClickListener(this);
		publishButton2.setOnClickListener(this);
		publishButton.setOnClickListener(this);

		orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				OrderInfoResponseBean orderInfo = orders.get(position);
				Intent pIntent = new Intent(RobTicketHomeActivity.this, TravelDetailActivity.class);
				pIntent.putExtra("key_from", "VALUE_FROM_ROB");
				pIntent.putExtra("key_orderId", orderInfo.getOrderId());
				pIntent.putExtra("KEY_ROB_ORDER_STATUS", orderInfo.getOrderState());
				// Request code 300; onActivityResult reloads when the detail screen returns result
				// code 300.
				startActivityForResult(pIntent, 300);
			}
		});
	}

	@Override
	protected void initView() {
		publishButton = (Button) findViewById(R.id.btn_add);
		publishButton2 = (Button) findViewById(R.id.btn_add2);
		titleText = (TextView) findViewById(R.id.tv_head_title);
		tipTitleText = (TextView) findViewById(R.id.tv_tip_title);
		backLayout = findViewById(R.id.ll_tab_back);
		titleText.setText("抢票");
		yumaiText = (TextView) findViewById(R.id.tv_yumai);
		tipContentText = (TextView) findViewById(R.id.tv_winxintishi_content);
		orderListView = (NoScorllListView) findViewById(R.id.lv_rob_list);
		emptyOrderContainer = (ViewGroup) findViewById(R.id.ll_no_order_container);
		contentContainer = (ViewGroup) findViewById(R.id.fl_content_container);
		tipContainer = (ViewGroup) findViewById(R.id.ll_tip_container);
	}

	@Override
	protected void initContent() {
		loadRobList(true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code is compared, not the request code, so a reload happens only when the
		// detail screen sets 300.
		if (resultCode == 300) {
			loadRobList(true);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == backLayout) {
			finish();
		} else if (v == publishButton || v == publishButton2) {
			// the list may not be loaded yet, or may come without a remind
			String remindTitle = robList != null && robList.remind != null ? robList.remind.title : null;
			RobFillTicketActivity.start(RobTicketHomeActivity.this, remindContent, remindTitle);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rob_ticket_home);
		// Registered before initContent sends the first request, so the reply has a subscriber.
		EventBus.getDefault().register(this);
		initView();
		initData();
		initContent();
		initEvent();
		setPageName("抢票首页页面");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Refreshes without the loading dialog.
	 */
	public void onEventMainThread(RobListRefreshEvent event) {
		loadRobList(false);
	}

	public void onEventMainThread(LoginStateEvent event) {
		if (event.loggedIn) {
			loadRobList(false);
		} else {
			// On logout the orders are cleared and the empty view is shown, with no request sent.
			orders.clear();
			orderAdapter.notifyDataSetChanged();
			contentContainer.setVisibility(View.GONE);
			emptyOrderContainer.setVisibility(View.VISIBLE);
		}
	}

	public void onEventMainThread(RobListResponseBean response) {
		// Replies meant for other activities are ignored by comparing currentClass.
		if (response == null || RobTicketHomeActivity.class != response.currentClass) {
			return;
		}
		dismissLoading();
		if (response.isSucess()) {
			robList = response;
			// Overwritten on each successful reply.
			CacheStore.getInstance().put("RobProtocolKey", robList.protocol);
			// With no remind, the tip views and remindContent keep what an earlier reply set.
			if (response.remind != null) {
				tipContainer.setVisibility(View.VISIBLE);
				remindContent = response.remind.content;
				// Strips opening <p> tags, turns each </p> into two line breaks and drops a fixed
				// heading phrase, and writes the result back into the bean too: "<p>A</p><p>B</p>"
				// becomes "A<br><br>B<br><br>".
				remindContent = response.remind.content = remindContent.replaceAll("<p>", "").replace("</p>","<br><br>").replaceAll("温馨提示","");
				tipContentText.setText(Html.fromHtml(response.remind.content));
				tipTitleText.setText(response.remind.title);
			}
			if (response.embedContent != null) {
				yumaiText.setText(response.embedContent.content);
				yumaiText.setVisibility(View.VISIBLE);
			} else {
				yumaiText.setVisibility(View.GONE);
			}

			// Fills the same orders list that the click handler indexes, then hands it to the
			// adapter.
			if (!StringUtils.isListEmpty(response.orderList)) {

				orders.clear();
				contentContainer.setVisibility(View.VISIBLE);
				emptyOrderContainer.setVisibility(View.GONE);
				orders.addAll(response.orderList);
				orderAdapter.setOrders(orders);

			} else {
				contentContainer.setVisibility(View.GONE);
				emptyOrderContainer.setVisibility(View.VISIBLE);
			}
		} else {

			// A failure leaves the current views and robList as they were; a toast appears only
			// when the server sent error text.
			if (!StringUtils.isEmpty(response.error)) {
				ToastUtils.showToast(this, response.error);
			}
		}
	}
}
