/*
 * Shows a member's orders under three tabs and fills them from two server requests run one after
 * the other. onCreate builds the tabs and the shared static client, then fetchUnTravelOrders asks
 * for the not-yet-travelled list; its x callback stores that list and the hasUnTravelOrders flag,
 * then calls loadOrders. loadOrders asks for the general order list, splits it with
 * classifyOrders, picks the starting tab and pushes each list to the static OrderListListener
 * fields. Both requests turn a bean into a key=value string with buildQueryString, encrypt it with
 * AppConstants.PUBLIC_KEY and decrypt the reply's result field with AppConstants.PRIVATE_KEY. The
 * progress dialog opened first is closed on no network, in either s callback, or at the end of
 * loadOrders.
 */
package com.rm.bus100.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Toast;

import b.c.a.k.a_2;
import b.c.a.k.g;
import b.c.a.k.h.h;

import com.ecx.bus.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.exception.ClientException;
import com.litesuits.http.exception.HttpClientException;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.exception.HttpNetException;
import com.litesuits.http.exception.HttpServerException;
import com.litesuits.http.exception.NetException;
import com.litesuits.http.exception.ServerException;
import com.litesuits.http.request.param.HttpMethods;
import com.rm.bus100.adapter.MyOrderPagerAdapter;
import com.rm.bus100.app.AppPreferences;
import com.rm.bus100.entity.request.BaseRequestBean;
import com.rm.bus100.entity.request.OrderListRequestBean;
import com.rm.bus100.entity.request.OrderNotravleRequestBean;
import com.rm.bus100.entity.response.OrderInfoResponseBean;
import com.rm.bus100.entity.response.OrderListResponseBean;
import com.rm.bus100.fragment.AllOrderFragment;
import com.rm.bus100.fragment.AllOrderNoyPayFragment;
import com.rm.bus100.fragment.AllunTravleOrderFragment;
import com.rm.bus100.utils.ApiUrls;
import com.rm.bus100.utils.AppConstants;
import com.rm.bus100.utils.JsonUtils;
import com.rm.bus100.utils.ScreenUtils;
import com.rm.bus100.utils.crypto.ResponseDecryptor;
import com.rm.bus100.view.PagerSlidingTabStrip;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 我的订单
 */
public class MyNewOrderActivity extends BaseActivity{

	private View backButton;
	private ViewPager viewPager;
	private PagerSlidingTabStrip tabStrip;
	private MyOrderPagerAdapter pagerAdapter;
	private List<String> pageTitles;
	private List<Fragment> fragments;
	/**
	 * Filled by classifyOrders and null until it first runs.
	 */
	private List<OrderInfoResponseBean> allOrders;
	private List<OrderInfoResponseBean> pendingPayOrders;
	private int pageIndex = 0;
	/**
	 * Sent as the pageNo of both requests; loadOrders sets it to 1 and nothing here advances it,
	 * so only the first PAGE_SIZE orders are asked for.
	 */
	private int pageNo=1;//订单列表页码

	/**
	 * Shared by every instance; created once by initHttpClient and used by both requests.
	 */
	public static b.c.a.e httpClient;
	private static final int PAGE_SIZE=10;//分页查询条数

	/**
	 * Set only when the not-yet-travelled reply reports a total other than "0"; loadOrders uses it
	 * to choose tab 2 and to decide whether that tab is refreshed.
	 */
	private boolean hasUnTravelOrders = false;
	private List<OrderInfoResponseBean> unTravelOrders = new ArrayList<OrderInfoResponseBean>();

	/**
	 * loadOrders calls refresh on these without a null check, so they must be set through the
	 * setters before its reply arrives.
	 */
	public static OrderListListener allOrderListener;
	public static OrderListListener noPayOrderListener;
	public static OrderListListener unTravelOrderListener;

	/**
	 * Callback through which loadOrders hands a finished list to one tab.
	 */
	public interface OrderListListener {
		void refresh(List<OrderInfoResponseBean> list);
	}

	public static void start(Context context) {
		Intent intent = new Intent(context, MyNewOrderActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Left empty: all setup happens in onCreate after super.onCreate.
	 */
	@Override
	protected void readIntentExtras() {
	}

	@Override
	protected void findViews() {

	}

	@Override
	protected void bindListeners() {
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_new_order);
		viewPager = (ViewPager)findViewById(R.id.activity_order_list_vp);
		tabStrip = (PagerSlidingTabStrip)findViewById(R.id.activity_order_list_pst);
		// Titles and fragments are added in the same order, so index 0 is all orders, 1 awaiting
		// payment and 2 not yet travelled; loadOrders relies on these indexes in setCurrentItem.
		fragments = new ArrayList<Fragment>();
		pageTitles = new ArrayList<String>();
		pageTitles.add("全部");
		pageTitles.add("待支付");
		pageTitles.add("未出行");
		fragments.add(new AllOrderFragment());
		fragments.add(new AllOrderNoyPayFragment());
		fragments.add(new AllunTravleOrderFragment());
		pagerAdapter = new MyOrderPagerAdapter(getSupportFragmentManager(), fragments, pageTitles);
		viewPager.setAdapter(pagerAdapter);
		// With three pages, a limit of 2 keeps every tab's fragment alive whichever tab is shown.
		viewPager.setOffscreenPageLimit(2);
		tabStrip.setIndicatorColor( getResources().getColor(R.color.colorPrimary));
		tabStrip.setIndicatorHeight(5);
		tabStrip.setDrawingCacheBackgroundColor(getResources().getColor(R.color.ecs_theme_color));
		tabStrip.setShouldExpand(true);//设置标签是否均分
		tabStrip.setBackgroundColor(getResources().getColor(R.color.white));//设置背景颜色
		tabStrip.setTextColor(getResources().getColor(R.color.black));//设置文字颜色
		tabStrip.setIndicatorColor(getResources().getColor(R.color.white));//设置标签底部指示器颜色
		tabStrip.setDividerColor(getResources().getColor(R.color.white));//设置分隔线颜色
		tabStrip.setUnderlineColor(getResources().getColor(R.color.white));//设置下划线颜色
		tabStrip.setViewPager(viewPager);
		backButton = findViewById(R.id.iv_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The client must exist before fetchUnTravelOrders hands it a request; loadOrders only
		// runs from that request's callback.
		initHttpClient(this);
		fetchUnTravelOrders();
	}

	/**
	 * Asks for the first page of not-yet-travelled orders; success continues into loadOrders, so
	 * the two lists always load in this order.
	 */
	private void fetchUnTravelOrders() {
		showProgressDialog("正在获取订单列表...");
		// Without a network the dialog is closed and neither request is made.
		if (!ScreenUtils.isNetworkAvailable(this)) {
			dismissProgressDialog();
			Toast.makeText(this, "网络不可用！", Toast.LENGTH_SHORT).show();
			return ;
		}
		String orderNotravleRequestBeanJson=null;
		OrderNotravleRequestBean orderNotravleRequestBean=new OrderNotravleRequestBean();
		orderNotravleRequestBean.mId= AppPreferences.getInstance().getMemberId();
		orderNotravleRequestBean.pageNo= ""+pageNo;
		orderNotravleRequestBean.pageSize=""+PAGE_SIZE;
		// The bean becomes an ampersand-joined key=value string before encryption.
		orderNotravleRequestBeanJson=buildQueryString(orderNotravleRequestBean);
		try {
			orderNotravleRequestBeanJson=ResponseDecryptor.encrypt(orderNotravleRequestBeanJson, AppConstants.PUBLIC_KEY);
		} catch (Exception e) {
			e.printStackTrace();
			orderNotravleRequestBeanJson=null;
		}
		HttpMethods httpMethod= HttpMethods.Post;
		

		// The server receives the encrypted string as param, the encryption type and the terminal
		// type S1.
		LinkedList<NameValuePair> params=new LinkedList<NameValuePair>();
		NameValuePair nameValuePair=null;
		nameValuePair=new NameValuePair("param", orderNotravleRequestBeanJson);
		params.add(nameValuePair);
		nameValuePair=new NameValuePair("encrypt_type", "RSA");
		params.add(nameValuePair);
		params.add(new NameValuePair("terminalType", "S1"));

		h httpBody=new h(params);
		a_2 request = new g(ApiUrls.getNoTravelTicketListUrl()).i0(httpMethod).e0(new b.c.a.h.b_2<String>(true, false, true) {

			// Parses the outer JSON, decrypts its result field and parses that; only is_success
			// equal to 1 with a total other than "0" stores the list and sets the flag.
			@Override
			public void x(String params, b.c.a.l.b_2<String> httpResponse) {
				super.x(params, httpResponse);
				try {
					JSONObject jsonObject=new JSONObject(httpResponse.c());
					String result=jsonObject.getString("result");
					String decryptData=ResponseDecryptor.decrypt(result, AppConstants.PRIVATE_KEY);
					JSONObject rjObject=new JSONObject(decryptData);
					if(rjObject.getInt("is_success")==1){
						String response=rjObject.optJSONObject("response").toString();
						OrderListResponseBean orderListResponseBean=JsonUtils.fromJson(response, OrderListResponseBean.class);
						if(!orderListResponseBean.total.equals("0")){
							hasUnTravelOrders = true;
							unTravelOrders=orderListResponseBean.orderList;
						}
					}
				} catch (Exception e) {
					// Errors are only printed, so loadOrders below still runs with the flag
					// unchanged.
					e.printStackTrace();
				}
				// Runs whether or not a list was found; loadOrders is what closes the progress
				// dialog on this path.
				loadOrders();
			}

			@Override
			public void s(HttpException httpException, b.c.a.l.b_2<String> httpResponse) {
				// On a failed request the dialog is closed here and loadOrders is never reached.
				super.s(httpException, httpResponse);
				dismissProgressDialog();
				// Each of the three overrides toasts the chiReason of the exception it receives;
				// a(httpException) decides which one runs.
				new com.litesuits.http.exception.a.a_2() {

							@Override
							protected void b(HttpClientException exception, ClientException e) {
								Toast.makeText(MyNewOrderActivity.this, e.chiReason, Toast.LENGTH_SHORT).show();								
							}

							@Override
							protected void c(HttpNetException exception, NetException e) {
								Toast.makeText(MyNewOrderActivity.this, e.chiReason, Toast.LENGTH_SHORT).show();								
							}

							@Override
							protected void d(HttpServerException exception, ServerException e, com.litesuits.http.data.e status) {
								Toast.makeText(MyNewOrderActivity.this, e.chiReason, Toast.LENGTH_SHORT).show();								
							}

						}.a(httpException);
				
			}
		});
		// The h object built from params goes through c0 before the request is handed to
		// httpClient.k.
		request.c0(httpBody);
		httpClient.k(request);
	}

	/**
	 * Formats today's date moved back by beforeFlag, using the pattern from R.string.date_fmt: 0
	 * keeps today, 1 one month, 2 three months, 3 one year, 4 a fixed string. Worked case: flag 2
	 * calls add(MONTH, -3) and formats that; an unlisted flag such as 5 keeps the value formatted
	 * before the switch. Calendar.add clamps the day, so the 31st moved into a 30-day month
	 * becomes the 30th.
	 */
	private String getDateBefore(int beforeFlag) {
		GregorianCalendar calendar = new GregorianCalendar();
		SimpleDateFormat format = new SimpleDateFormat(getString(R.string.date_fmt), Locale.CHINESE);
		String date = format.format(calendar.getTime());
		switch (beforeFlag) {
		case 1:
			calendar.add(Calendar.MONTH, -1); // 一个月前
			date = format.format(calendar.getTime());
			break;
		case 2:
			calendar.add(Calendar.MONTH, -3); // 三个月前
			date = format.format(calendar.getTime());
			break;
		case 3:
			calendar.add(Calendar.YEAR, -1); // 一年前
			date = format.format(calendar.getTime());
			break;
		case 4:
			date = "2015-04-01";
			break;
		case 0:
			date = format.format(calendar.getTime());
			break;
		}
		return date;
	}

	/**
	 * Static so any caller with a Context can prepare the client; it is built only once, and later
	 * calls keep it and pass 25000 again through q().k0 and O.
	 */
	public static void initHttpClient(Context context) {
		if (httpClient == null)
			httpClient = b.c.a.e.a(context)
					.d0(new b.c.a.g.a.a_2())
					.e0(new com.litesuits.http.data.d())
					.Q(false)
					.b0(true)
					.Z(true)
					.l0("Mozilla/5.0 (...)")
					.k0(25000).O(25000).b();
		else
			httpClient.q().k0(25000).O(25000);
	}
	/**
	 * Asks for the first page of orders with start from getDateBefore(0), today, and end from
	 * getDateBefore(2), three months back; tab choice and listener refreshes happen in its x
	 * callback.
	 */
	private void loadOrders() {
		pageNo=1;
		String orderListRequestBeanJson=null;
		OrderListRequestBean orderListRequestBean=new OrderListRequestBean();
		orderListRequestBean.mId=AppPreferences.getInstance().getMemberId();
		orderListRequestBean.pageNo= ""+pageNo;
		orderListRequestBean.pageSize=""+PAGE_SIZE;
		orderListRequestBean.orderState="";
		orderListRequestBean.orderDateStart=getDateBefore(0);
		orderListRequestBean.orderDateEnd=getDateBefore(2);
		orderListRequestBeanJson=buildQueryString(orderListRequestBean);
		try {
			orderListRequestBeanJson= ResponseDecryptor.encrypt(orderListRequestBeanJson, AppConstants.PUBLIC_KEY);
		} catch (Exception e) {
			e.printStackTrace();
			orderListRequestBeanJson=null;
		}
		HttpMethods httpMethod=HttpMethods.Post;
		
		LinkedList<NameValuePair> params=new LinkedList<NameValuePair>();
		NameValuePair nameValuePair=null;
		nameValuePair=new NameValuePair("param", orderListRequestBeanJson);
		params.add(nameValuePair);
		nameValuePair=new NameValuePair("encrypt_type", "RSA");
		params.add(nameValuePair);
		params.add(new NameValuePair("terminalType", "1"));

		h httpBody=new h(params);
		a_2 request=new g(ApiUrls.getPullOrdersUrl()).i0(httpMethod).e0(new b.c.a.h.b_2<String>(true, false, true) {

			@Override
			public void x(String data, b.c.a.l.b_2<String> httpResponse) {
				super.x(data, httpResponse);
				try {
					JSONObject jsonObject=new JSONObject(httpResponse.c());
					String result=jsonObject.getString("result");
					String decryptData= ResponseDecryptor.decrypt(result, AppConstants.PRIVATE_KEY);
					JSONObject rjObject=new JSONObject(decryptData);
					// Tab choice: awaiting payment wins if non-empty, then not yet travelled when
					// hasUnTravelOrders is set, else all orders. Example: one unpaid and two paid
					// orders give pendingPayOrders size 1, so tab 1 opens and both other lists are
					// refreshed too.
					if(rjObject.getInt("is_success")==1){
						String response=rjObject.optJSONObject("response").toString();
						OrderListResponseBean orderListResponseBean=JsonUtils.fromJson(response, OrderListResponseBean.class);
						if(!orderListResponseBean.total.equals("0")){
							if(orderListResponseBean.orderList!=null){
								classifyOrders(orderListResponseBean.orderList);
								if (pendingPayOrders.size() > 0) {
									viewPager.setCurrentItem(1);
									noPayOrderListener.refresh(pendingPayOrders);
									allOrderListener.refresh(allOrders);
									if (hasUnTravelOrders) {
										unTravelOrderListener.refresh(unTravelOrders);
									}
								} else if (hasUnTravelOrders && pendingPayOrders.size() == 0) {
									viewPager.setCurrentItem(2);
									unTravelOrderListener.refresh(unTravelOrders);
									allOrderListener.refresh(allOrders);
								} else {
									viewPager.setCurrentItem(0);
									allOrderListener.refresh(allOrders);
									if (hasUnTravelOrders) {
										unTravelOrderListener.refresh(unTravelOrders);
									}
								}
							}
						} else if(orderListResponseBean.total.equals("0") && hasUnTravelOrders) {
							viewPager.setCurrentItem(0);
							Toast.makeText(MyNewOrderActivity.this, "订单数据为空", Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e) {
					// Errors are only printed; the dialog is still closed below.
					e.printStackTrace();
				}
				dismissProgressDialog();
			}
			
			@Override
			public void s(HttpException httpException, b.c.a.l.b_2<String> httpResponse) {
				super.s(httpException, httpResponse);
				dismissProgressDialog();
				new com.litesuits.http.exception.a.a_2() {

							@Override
							protected void b(HttpClientException exception, ClientException e) {
								Toast.makeText(MyNewOrderActivity.this, e.chiReason, Toast.LENGTH_SHORT).show();								
							}

							@Override
							protected void c(HttpNetException exception, NetException e) {
								Toast.makeText(MyNewOrderActivity.this, e.chiReason, Toast.LENGTH_SHORT).show();								
							}

							@Override
							protected void d(HttpServerException exception, ServerException e, com.litesuits.http.data.e status) {
								Toast.makeText(MyNewOrderActivity.this, e.chiReason, Toast.LENGTH_SHORT).show();								
							}

						}.a(httpException);
				
				
			}
		});
		request.c0(httpBody);
		httpClient.k(request);
	}
	/**
	 * Adds every order to allOrders and those whose getOrderStateNew is "0" also to
	 * pendingPayOrders. The lists are created once and never cleared here, so a second call
	 * appends to the first call's contents. Example: states "0", "2", "0" give pendingPayOrders
	 * size 2 and allOrders size 3.
	 */
	private void classifyOrders(List<OrderInfoResponseBean> orders) {
		if (pendingPayOrders == null) {
			pendingPayOrders = new ArrayList<OrderInfoResponseBean>();
		}
		if (allOrders == null) {
			allOrders = new ArrayList<OrderInfoResponseBean>();
		}
		for (OrderInfoResponseBean orderInfoResponseBean : orders) {
			if ("0".equals(orderInfoResponseBean.getOrderStateNew())) {
				pendingPayOrders.add(orderInfoResponseBean);
			}
			allOrders.add(orderInfoResponseBean);
		}
	}
	@SuppressWarnings("unchecked")
	private String buildQueryString(BaseRequestBean baseRequestBean) {
		String jsonStr = new Gson().toJson(baseRequestBean);
		Map<String, String> jsonMap = (Map<String, String>) JsonUtils.fromJson(jsonStr,
				new TypeToken<Map<String, String>>() {
				}.getType());
		StringBuffer queryParams = new StringBuffer();
		Set<Map.Entry<String, String>> entry = jsonMap.entrySet();
		for (Map.Entry<String, String> e : entry) {
			if (e.getValue() != null) {
				queryParams.append("&");
				queryParams.append(e.getKey() + "=" + e.getValue());
			}
		}
		return queryParams.toString();
	}

	/**
	 * Each setter replaces the static receiver, so a later registration overwrites an earlier one.
	 */
	public static void setAllOrderListener(OrderListListener allOrderListener) {
		MyNewOrderActivity.allOrderListener = allOrderListener;
	}

	public static void setNoPayOrderListener(OrderListListener noPayOrderListener) {
		MyNewOrderActivity.noPayOrderListener = noPayOrderListener;
	}

	public static void setUnTravelOrderListener(OrderListListener unTravelOrderListener) {
		MyNewOrderActivity.unTravelOrderListener = unTravelOrderListener;
	}
}
