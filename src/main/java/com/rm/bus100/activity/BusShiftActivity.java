/*
 * Shows bus departures between a start city and a destination for one date. The screen has a
 * swipeable Monday-to-Sunday date strip, a paging pull-to-refresh list, time and price sorting, a
 * filter panel, and a map overlay for a tapped shift's station. Requests go out through
 * BusApiClient or RequestManager, and results come back on the main thread as EventBus events;
 * each event is accepted only when its currentClass is this activity, and the handlers rebuild
 * allShifts and displayShifts and reapply the current sort. When started with an order, the same
 * screen runs in rebooking mode: it lists change shifts and posts an encrypted confirm request,
 * finishing on success. In normal mode, tapping a shift fetches ticket info and opens
 * OrderInquiryActivity, while onKeep goes through login, a discount query and order submission
 * toward DisCountActivity, UserDetailActivity or payment. Shared query state (sendDate, pageIndex,
 * loadMode and the filter strings) is reset to page 1 before each fresh load.
 */
package com.rm.bus100.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import b.c.a.e;
import b.c.a.k.h.h;
import com.rm.bus100.event.LoginStateEvent;
import com.rm.bus100.event.OrderRefreshEvent2;
import com.rm.bus100.event.RefreshEvent;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.garrefen.paysdk.activity.PayHomeActivity;
import com.garrefen.paysdk.util.DensityUtils;
import com.ecx.bus.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.request.param.HttpMethods;
import com.rm.bus100.adapter.BusShiftAdapter;
import com.rm.bus100.adapter.DateAdapter;
import com.rm.bus100.app.ActivityStack;
import com.rm.bus100.app.AppPreferences;
import com.rm.bus100.app.BusApiClient;
import com.rm.bus100.entity.BusShiftInfo;
import com.rm.bus100.entity.Company;
import com.rm.bus100.entity.ContactInfo;
import com.rm.bus100.entity.DateInfo;
import com.rm.bus100.entity.FilterInfo;
import com.rm.bus100.entity.HistoryInfo;
import com.rm.bus100.entity.StationInfo;
import com.rm.bus100.entity.request.BaseRequestBean;
import com.rm.bus100.entity.request.CancelOrderRequestBean;
import com.rm.bus100.entity.request.ChangeShiftRequestBean;
import com.rm.bus100.entity.request.ChangeShiftRequestBean2;
import com.rm.bus100.entity.response.BusShiftListResponseBean;
import com.rm.bus100.entity.response.CancelOrderResponseBean;
import com.rm.bus100.entity.response.ChangeBusShiftListResponseBean;
import com.rm.bus100.entity.response.DiscountResponseBean;
import com.rm.bus100.entity.response.OrderChangBean;
import com.rm.bus100.entity.response.OrderInfoResponseBean;
import com.rm.bus100.entity.response.SubmitOrderResponseBean;
import com.rm.bus100.entity.response.TicketInfoRequestBean2;
import com.rm.bus100.entity.response.TicketInfoResponseBean;
import com.rm.bus100.utils.AnalyticsTracker;
import com.rm.bus100.utils.AnimationHelper;
import com.rm.bus100.utils.ApiUrls;
import com.rm.bus100.utils.AppConstants;
import com.rm.bus100.utils.AppStateUtils;
import com.rm.bus100.utils.DateUtils;
import com.rm.bus100.utils.DialogCallbacks;
import com.rm.bus100.utils.JsonUtils;
import com.rm.bus100.utils.LogUtils2;
import com.rm.bus100.utils.StationInfoUtils;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.ToastUtils;
import com.rm.bus100.utils.crypto.ResponseDecryptor;
import com.rm.bus100.utils.request.HttpRequestTask;
import com.rm.bus100.utils.request.RequestManager;
import com.rm.bus100.utils.sort.AscendingComparator;
import com.rm.bus100.utils.sort.DescendingComparator;
import com.rm.bus100.view.DialogFactory;
import com.rm.bus100.view.DynamicLoginDialog;
import com.rm.bus100.view.FilterPanel;
import com.rm.bus100.view.PullToRefreshLayout;
import com.rm.bus100.view.pullableview.PullableListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity implements the adapter, map, refresh and dialog callback interfaces itself. It
 * passes itself as the listener to BusShiftAdapter, AMap, PullToRefreshLayout and DialogFactory,
 * so all those callbacks read and write the same instance fields.
 */
public class BusShiftActivity extends BaseActivity implements BusShiftAdapter.ShiftSelectListener, View.OnClickListener,
        PullToRefreshLayout.OnRefreshListener, AMap.OnMapLoadedListener, AMap.InfoWindowAdapter,
        AMap.OnMarkerClickListener, BusShiftAdapter.ShiftClickListener, DialogFactory.GetTicketListener,
        DialogFactory.HasTicketListener {
    /**
     * Request code for Calendar2Activity picks, used by both the calendar row and the title text;
     * onActivityResult returns early for any other code.
     */
    private static final int REQUEST_DATE = 3;
    /**
     * Static, so the client built once in initHttpClient is shared by every instance of this
     * screen and outlives each one; only changeShift sends requests through it.
     */
    public static e httpClient;
    ImageView timeIcon;
    ImageView priceIcon;
    ViewFlipper flipper;

    private GridView dateGrid;
    private TextView yearText;
    private TextView monthText;

    private DateAdapter dateAdapter;

    /**
     * minDate is today and maxDate is the last bookable day, both fixed once in onCreate; together
     * they bound date-grid taps and week swipes.
     */
    private DateInfo minDate;
    private DateInfo maxDate;
    /**
     * The day whose year and month appear above the grid; week swipes leave it unchanged, while
     * grid taps and calendar picks replace it.
     */
    private DateInfo currentDate;
    private ViewGroup calendarLayout;

    private View backButton;
    private LinearLayout timeSortLayout;
    private LinearLayout priceSortLayout;
    private LinearLayout screenLayout;
    private TextView timeText;
    private TextView priceText;

    private LinearLayout bottomLayout;
    private TextView titleCenter;
    private TextView leftMenu;
    private TextView rightMenu;

    /**
     * The seven days of the visible week, rebuilt by buildWeek whenever the week changes and then
     * handed to dateAdapter.
     */
    private List<DateInfo> dateList = new ArrayList<DateInfo>();

    private PullToRefreshLayout refreshLayout;
    private PullableListView listView;

    private TextView lineText;
    private TextView todayText;

    /**
     * displayShifts is the list given to BusShiftAdapter, and the code only changes it in place:
     * it is cleared, refilled from allShifts, ordered, then followed by notifyDataSetChanged.
     * allShifts keeps rows in the order the responses delivered them, across pages in normal mode.
     */
    private List<BusShiftInfo> displayShifts = new ArrayList<BusShiftInfo>();
    private List<BusShiftInfo> allShifts = new ArrayList<BusShiftInfo>();

    /**
     * Filter panel choices. They are filled only from the first response that carries them and
     * never cleared here, so later dates or filters keep the first lists.
     */
    private List<StationInfo> stations = new ArrayList<StationInfo>();
    private List<Company> companies = new ArrayList<Company>();

    private BusShiftAdapter shiftAdapter;

    private ViewGroup emptyView;
    private View errorContainer;
    private ImageView tipImage;
    private TextView tipText;
    private Button okButton;
    private Button retryButton;

    /**
     * Query state sent with every shift request. The filter strings stay null until the filter
     * panel returns values, and sendDate changes through the grid, the title arrows and the
     * calendar.
     */
    private String cityName;
    private String endPortName;
    private String sendDate;
    private String startCityId;
    private String brandId;
    private String stationIds;
    private String sendTimeFilter;
    private String companyNameFilter;
    private String isExpressway;
    private String showRemainOnly;
    /**
     * One-based page number; onLoadMore raises it and a failed load-more lowers it again.
     */
    private int pageIndex = 1;
    private int loadMode = 1; // 1, 加载 2，上滑加载
    /**
     * 0 selects time order and 1 selects price order. It starts at 0, is set by the sort tabs, and
     * is read by applySort after each response.
     */
    private int sortType;

    /**
     * Sort toggle flags. With timeAscending true the list keeps the delivered order, and with it
     * false the list is reversed. With priceAscending true the price sort uses
     * DescendingComparator, and with it false it uses AscendingComparator. Each sort clears the
     * other tab's flag.
     */
    private boolean timeAscending;
    private boolean priceAscending;
    Calendar calendar;

    private ViewGroup layerView;
    /**
     * 改签相关
     */
    public String fromChangeShift = null;
    /**
     * Copied from the order in initData for rebooking. seatNo is the first passenger's seat, used
     * by the shift query; seatNos is every seat joined by commas, used by the confirm request;
     * sendDateTime is the original departure shown in the change dialog. fromChangeShift just
     * above is "yes" in this mode.
     */
    private String orderId;
    private String subOrderId;
    private String seatNo;
    private String seatNos;
    private String sendDateTime;
    private OrderInfoResponseBean orderInfo;
    private String sendStationName;
    private String orderEndPort;

    /**
     * 地图相关
     */
    private MapView mapView;
    /**
     * Set up once in initMapView; it receives the markers and camera moves for the selected
     * station.
     */
    private AMap aMap;
    private LinearLayout portNamesLayout;
    private LinearLayout portsLayout;
    /**
     * TV_COMPONY
     */
    private TextView companyText;
    /**
     * IV_CTRL
     */
    private ImageView locateButton; // 定位按钮
    /**
     * TV_EXTINFO
     */
    private TextView extInfoText;
    /**
     * Position of the selected shift's station, set in onShiftSelected and reused by the locate
     * button and by marker clicks; stationMarker is the last marker added for it.
     */
    private LatLng stationLatLng;
    private Marker stationMarker;
    /**
     * Inflated once in initMapView and re-added to mapContainer whenever a shift is selected.
     * infoWindowView is the latest bus_pop_info view inflated for a marker.
     */
    private View mapLayout;
    private View infoWindowView;
    private ViewGroup mapContainer;
    private ViewGroup contentContainer;
    private ViewGroup filterContainer;

    /**
     * Last ticket answer whose seat count and sell limit were both non-zero. onGet opens the
     * inquiry only once this is set.
     */
    private TicketInfoResponseBean ticketInfo;
    /**
     * Discount answer for the booking in progress, or null when the query failed or returned no
     * data. It decides between DisCountActivity and direct payment.
     */
    private DiscountResponseBean discountInfo;

    /**
     * Shift behind the current click, login, dialog or booking flow. The asynchronous handlers
     * read it when their response arrives, so a newer tap changes which shift they act on.
     */
    private BusShiftInfo clickedShift;
    /**
     * Login dialog opened from onKeep; the LoginStateEvent handler dismisses it when the matching
     * login arrives.
     */
    private DynamicLoginDialog loadingDialog;

    private GestureDetector gestureDetector;

    BusShiftInfo selectedShift;// 当前pop对应的班次详情

    private FilterInfo filterInfo;// 筛选条件

    /**
     * Created with the activity on the main thread, so the delayed filter show and hide tasks run
     * on the UI thread.
     */
    private Handler handler = new Handler();

    /**
     * Opens the normal list from a history entry. No sendDate or brandId extra is put, so
     * getStringExtra yields null for both: initData falls back to today and brandId stays null.
     */
    public static void startFromHistory(Context context, HistoryInfo historyInfo) {
        Intent intent = new Intent(context, BusShiftActivity.class);
        intent.putExtra("cityId", historyInfo.getStartCityId());
        intent.putExtra("cityName", historyInfo.getStartCityName());
        intent.putExtra("portName", historyInfo.endPortName);
        context.startActivity(intent);
    }

    /**
     * Starts rebooking mode for an order. The context is cast to Activity, so it must be one, and
     * the caller receives the result under request code 88. initData recognises the mode by the
     * non-null isFromChangeShift extra.
     */
    public static void startForChange(Context context, OrderInfoResponseBean orderInfo) {
        Intent intent = new Intent(context, BusShiftActivity.class);
        intent.putExtra("mOrderInfo", orderInfo);
        intent.putExtra("isFromChangeShift", "yes");
        ((Activity) context).startActivityForResult(intent, 88);
    }

    /**
     * Removes the panel views before hiding the container. Each open adds a new FilterPanel view,
     * so clearing here stops old panels from piling up.
     */
    private Runnable hideFilterTask = new Runnable() {

        @Override
        public void run() {
            filterContainer.removeAllViews();
            showFilterPanel(false);
        }

    };

    private Runnable showFilterTask = new Runnable() {

        @Override
        public void run() {
            showFilterPanel(true);
        }

    };

    /**
     * Opens the map overlay for a shift. If either coordinate is empty, it returns before touching
     * the map. showMarker inflates infoWindowView through getInfoWindow, which must happen before
     * bindStationInfo fills that view.
     */
    @Override
    public void onShiftSelected(BusShiftInfo shiftInfo) {
        selectedShift = shiftInfo;
        if (StringUtils.isEmpty(shiftInfo.getStationLat()) || StringUtils.isEmpty(selectedShift.getStationLon())) {
            if (LogUtils2.debugEnabled)
                ToastUtils.showToast(BusShiftActivity.this, "经纬度不能为空");
            return;
        }
        stationLatLng = new LatLng(Double.parseDouble(selectedShift.getStationLat()),
                Double.parseDouble(selectedShift.getStationLon()));
        showMarker(stationLatLng, selectedShift.getStationName(true));// 显示定位图标
        StationInfoUtils.bindStationInfo(selectedShift, infoWindowView, locateButton, aMap, stationMarker, stationLatLng);// 显示InfoWindow
        StationInfoUtils.bindPortLine(this, portsLayout, portNamesLayout, companyText, extInfoText, selectedShift
                );
        // addView throws when the child already has a parent, so mapLayout is detached by clearing
        // the container before it is added again on a later selection.
        mapContainer.removeAllViews();
        mapContainer.addView(mapLayout);
        mapContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Two camera moves in order: the first centres the station at zoom 16, and the second offsets
     * the view by 150 pixels vertically from that centre. Swapping them would lose the offset,
     * because newLatLngZoom recentres.
     */
    private void moveMapTo(LatLng latlng) {
        if (latlng != null) {
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 16));
            aMap.moveCamera(CameraUpdateFactory.scrollBy(0, -150));
        }
    }

    /**
     * Normal-mode request for one page using every current query field. The answer comes back as a
     * BusShiftListResponseBean event, and a loading view is shown until the handler hides it.
     */
    private void loadShifts(boolean showLoading) {
        showLoading(getString(R.string.data_loading));
        BusApiClient.getInstance().queryBusShifts(this, startCityId, cityName, sendDate, pageIndex, endPortName,
                stationIds, sendTimeFilter, companyNameFilter, brandId, isExpressway, showRemainOnly);
    }

    /**
     * Rebooking-mode request for the shifts this order may move to, keyed by orderId, subOrderId
     * and the first seat, plus the filters. The answer comes back as a
     * ChangeBusShiftListResponseBean event.
     */
    private void loadChangeShifts() {
        showLoading("正在获取班次...");
        ChangeShiftRequestBean param = new ChangeShiftRequestBean();
        param.sendDate = sendDate;
        param.seatNo = seatNo;
        param.orderId = orderId;
        param.subOrderId = subOrderId;
        param.sendTimes = sendTimeFilter;
        param.companyNames = companyNameFilter;
        param.isExpressway = isExpressway;
        param.showRemainOnly = showRemainOnly;
        RequestManager.getInstance().sendRequest(HttpRequestTask.METHOD_POST, ApiUrls.getPullChangeShiftsUrl(), param,
                ChangeBusShiftListResponseBean.class, this);
    }

    /**
     * Flips priceAscending and sorts a fresh copy of allShifts. From false the flag becomes true
     * and DescendingComparator is used; from true it becomes false and AscendingComparator is
     * used. applySort uses the same pairing, so reloads keep this order. The time tab returns to
     * its neutral label, colour and icon, and sortType becomes 1.
     */
    private void sortByPrice() {
        Comparator<BusShiftInfo> comparator = null;
        if (priceAscending) {
            AnalyticsTracker.trackEvent("买票", getString(R.string.price_u_d));
            priceAscending = false;
            priceText.setText(getString(R.string.price_u_d));
            priceText.setTextColor(Color.parseColor("#BFFFBF"));
            priceIcon.setBackgroundResource(R.drawable.tab_money_per);
            displayShifts.clear();
            displayShifts.addAll(allShifts);
            comparator = new AscendingComparator();
        } else {
            AnalyticsTracker.trackEvent("买票", getString(R.string.price_d_u));
            priceAscending = true;
            priceText.setText(getString(R.string.price_d_u));
            priceText.setTextColor(Color.parseColor("#BFFFBF"));
            priceIcon.setBackgroundResource(R.drawable.tab_money_per);
            displayShifts.clear();
            displayShifts.addAll(allShifts);
            comparator = new DescendingComparator();
        }
        // Collections.sort is stable, so shifts with equal keys keep their delivered order.
        Collections.sort(displayShifts, comparator);
        shiftAdapter.notifyDataSetChanged();
        timeAscending = false;
        timeText.setText(getString(R.string.time));
        timeText.setTextColor(Color.WHITE);
        timeIcon.setBackgroundResource(R.drawable.tab_time);
        sortType = 1;
    }

    /**
     * Time order is the delivered order of allShifts, so no comparator is used. From timeAscending
     * true the method switches to a reversed copy; from false it goes back to the delivered order.
     * It then resets the price tab and sets sortType to 0.
     */
    private void sortByTime() {
        if (timeAscending) {
            AnalyticsTracker.trackEvent("买票", getString(R.string.go_wan_zao));
            timeAscending = false;
            timeText.setText(getString(R.string.go_wan_zao));
            timeText.setTextColor(Color.parseColor("#BFFFBF"));
            timeIcon.setBackgroundResource(R.drawable.tab_time_pre);
            displayShifts.clear();
            displayShifts.addAll(allShifts);
            Collections.reverse(displayShifts);

        } else {
            AnalyticsTracker.trackEvent("买票", getString(R.string.go_zao_wan));
            timeAscending = true;
            timeText.setText(getString(R.string.go_zao_wan));
            timeText.setTextColor(Color.parseColor("#BFFFBF"));
            timeIcon.setBackgroundResource(R.drawable.tab_time_pre);
            displayShifts.clear();
            displayShifts.addAll(allShifts);
        }
        shiftAdapter.notifyDataSetChanged();
        priceAscending = false;
        priceText.setText(getString(R.string.price));
        priceText.setTextColor(Color.WHITE);
        priceIcon.setBackgroundResource(R.drawable.tab_money);
        sortType = 0;
    }

    // 将请求对象转成 &key=value 形式的参数串，值为空的字段跳过
    private String buildQueryString(BaseRequestBean bean) {
        // Round-trips the bean through Gson into a string map. Gson leaves null fields out by
        // default, and the loop below also skips any null that remains. Example: orderId "A" and
        // shiftNum "7" give "&orderId=A&shiftNum=7" in the map's iteration order, and a bean with
        // every field null gives an empty string.
        Gson gson = new Gson();
        String jsonStr = gson.toJson(bean);
        Map<String, String> paramMap = (Map<String, String>) JsonUtils.fromJson(jsonStr,
                new TypeToken<Map<String, String>>() {
                }.getType());
        StringBuffer contentBuffer = new StringBuffer();
        Set<Map.Entry<String, String>> set = paramMap.entrySet();
        for (Iterator<Map.Entry<String, String>> iterator = set.iterator(); iterator.hasNext(); ) {
            Map.Entry<String, String> param = iterator.next();
            if (param.getValue() != null) {
                contentBuffer.append("&");
                contentBuffer.append(param.getKey() + "=" + param.getValue());
            }

        }
        return contentBuffer.toString();
    }

    private void fillInfoWindow(Marker marker, View infoWindow) {

    }

    /**
     * Starts the booking chain. The discount query's DiscountResponseBean event calls
     * continueBooking, which works on clickedShift rather than on this argument.
     */
    private void queryShiftDetail(BusShiftInfo shiftInfo) {
        showLoading(getString(R.string.data_loading));
        BusApiClient.getInstance().queryDiscounts(true, shiftInfo, false, null, this);
    }

    /**
     * The answer comes back as a SubmitOrderResponseBean event, which routes to the discount
     * screen, payment or the has-ticket dialog.
     */
    private void submitOrder(String linkName, String linkPhone, BusShiftInfo shiftInfo) {
        showLoading(getString(R.string.order_making));
        BusApiClient.getInstance().submitOrder(linkName, linkPhone, shiftInfo, this);
        AnalyticsTracker.trackEvent("买票", getString(R.string.submit_order));
    }

    /**
     * Asks for the live seat count and sell limit of one shift. The TicketInfoResponseBean handler
     * then chooses between the no-ticket dialog, the change dialog and OrderInquiryActivity.
     */
    private void loadTicketInfo(BusShiftInfo shiftInfo) {
        showLoading("正在获取详情...");
        TicketInfoRequestBean2 param = new TicketInfoRequestBean2();
        param.startId = shiftInfo.getCityId();
        param.stationId = shiftInfo.getStationId();
        param.sendDate = shiftInfo.getSendDate();
        param.sendTime = shiftInfo.getSendTime();
        param.shiftNum = shiftInfo.getShiftNum();
        param.portName = shiftInfo.getPortName();
        BusApiClient.getInstance().queryTicketInfoByBean(this, param);
    }

    /**
     * Builds a new GridView for the week before the selected date and swaps it in with a right
     * slide. The flipper holds one grid at index 0; the new one goes in at index 1, and
     * showPrevious wraps from 0 to the last child, which is the new grid. Removing index 0 then
     * leaves only the new grid. If the selected date lies before minDate, the week before minDate
     * is used instead.
     */
    private void showPreviousWeek(int index) {
        initDateGrid();
        DateInfo newFirst = dateAdapter.getSelectedDate();

        if (LogUtils2.debugEnabled) {
            ToastUtils.showToast(this, "sendDate:" + sendDate);
        }

        // The header keeps currentDate's year and month; swiping changes neither currentDate nor
        // sendDate.
        setYearMonth(currentDate.year, currentDate.month);

        dateList.clear();
        dateList = (buildWeek(newFirst.millis < minDate.millis ? minDate.prevWeek() : newFirst.prevWeek(), currentDate));
        dateAdapter.setDates(dateList);
        dateGrid.setAdapter(dateAdapter);
        flipper.addView(dateGrid, index + 1);

        flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
        flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
        flipper.showPrevious();
        flipper.removeViewAt(0);

    }

    /**
     * In rebooking mode the row's remaining seats decide. With seats left, as many passengers as
     * fit are offered for the change; for example, 3 passengers and 2 seats offer the first 2, and
     * confirming calls changeShift. With no seats, a toast is shown. In normal mode, live ticket
     * info is fetched first.
     */
    @Override
    public void onShiftClicked(View shiftView, BusShiftInfo shiftInfo) {
        clickedShift = shiftInfo;
        if ("yes".equals(fromChangeShift)) {
            int leftSeatNO = Integer.parseInt(clickedShift.getLeftSeatNum());
            if (leftSeatNO > 0) {
                List<ContactInfo> details = new ArrayList<ContactInfo>();
                if (orderInfo.getDetailList().size() <= leftSeatNO) {
                    details.addAll(orderInfo.getDetailList());
                } else {
                    for (int i = 0; i < leftSeatNO; i++) {
                        details.add(orderInfo.getDetailList().get(i));
                    }
                }
                // The new departure is the listed date plus the shift's time, shown next to
                // sendDateTime, the order's original departure.
                String detailSendDate = sendDate + " " + clickedShift.getSendTime();
                DialogFactory.showTicketChangeDialog(this, sendDateTime, detailSendDate, cityName, endPortName,
                        details, new DialogCallbacks.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                changeShift(clickedShift);
                            }
                        });
            } else {
                ToastUtils.showToast(this, "该班次已无票！");
            }
        } else {
            loadTicketInfo(shiftInfo);

        }

    }

    /**
     * Makes the same choice as onShiftClicked but for clickedShift, and in normal mode opens the
     * get-ticket dialog directly when seats remain. Every path without seats falls through to the
     * no-ticket toast.
     */
    private void showShiftDialog() {
        if ("yes".equals(fromChangeShift)) {
            int leftSeatNO = Integer.parseInt(clickedShift.getLeftSeatNum());
            if (leftSeatNO > 0) {
                List<ContactInfo> details = new ArrayList<ContactInfo>();
                if (orderInfo.getDetailList().size() <= leftSeatNO) {
                    details.addAll(orderInfo.getDetailList());
                } else {
                    for (int i = 0; i < leftSeatNO; i++) {
                        details.add(orderInfo.getDetailList().get(i));
                    }
                }
                String detailSendDate = sendDate + " " + clickedShift.getSendTime();
                DialogFactory.showTicketChangeDialog(this, sendDateTime, detailSendDate, cityName, endPortName,
                        details, new DialogCallbacks.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                changeShift(clickedShift);
                            }
                        });
                return;
            }
        } else if (Integer.parseInt(clickedShift.getLeftSeatNum()) > 0) {
            DialogFactory.showGetTicketDialog(this, this, clickedShift);
            return;
        }
        ToastUtils.showToast(this, "该班次已无票！");
    }

    /**
     * Cancels the given order for the stored member with empty notes; it is reached from the
     * has-ticket dialog's onConfirm. The CancelOrderResponseBean handler hides the loading view.
     */
    private void cancelOrder(String orderNo) {
        showLoading("正在取消订单...");
        CancelOrderRequestBean param = new CancelOrderRequestBean();
        param.mId = AppPreferences.getInstance().getMemberId();
        param.notes = "";
        param.orderId = orderNo;
        RequestManager.getInstance().sendRequest(HttpRequestTask.METHOD_POST, ApiUrls.getCancelOrderUrl(), param,
                CancelOrderResponseBean.class, this);
    }

    /**
     * Inflates the map overlay once and finds its views. It must run before bindListeners, which
     * needs locateButton. mapView.onCreate receives the saved state before getMap is called. aMap
     * is configured only on first use: zoom 14, with this activity as the load, info-window and
     * marker-click listener.
     */
    private void initMapView(Bundle savedInstanceState) {
        mapLayout = LayoutInflater.from(this).inflate(R.layout.bus_map, null);
        portNamesLayout = (LinearLayout) mapLayout.findViewById(R.id.ll_portNames);
        portsLayout = (LinearLayout) mapLayout.findViewById(R.id.ll_ports);
        companyText = (TextView) mapLayout.findViewById(R.id.tv_company);
        extInfoText = (TextView) mapLayout.findViewById(R.id.tv_ext_info);

        mapLayout.findViewById(R.id.ll_info).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 消耗点击事件以免关闭ViewGroup
                return true;
            }
        });
        mapLayout.findViewById(R.id.v_xuxian).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 消耗点击事件以免关闭ViewGroup
                return true;
            }
        });
        mapView = (MapView) mapLayout.findViewById(R.id.map);
        locateButton = (ImageView) mapLayout.findViewById(R.id.iv_ctrl);

        mapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mapView.getMap();
            CameraUpdate update = CameraUpdateFactory.zoomTo(14);
            aMap.moveCamera(update);
            aMap.setOnMapLoadedListener(this);
            aMap.setInfoWindowAdapter(this);// 设置infowindows适配器
            aMap.setOnMarkerClickListener(this);

        }
    }

    @Override
    public void onMapLoaded() {
    }

    /**
     * Adds a draggable marker with an empty title, anchored at the icon's bottom-left corner.
     * getInfoWindow is called directly so infoWindowView exists before showInfoWindow and before
     * callers bind it.
     */
    private void showMarker(LatLng latlng, String markerName) {
        stationMarker = aMap.addMarker(new MarkerOptions().position(latlng).anchor(0, 1).title("")
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_icon1)).draggable(true));
        getInfoWindow(stationMarker);
        stationMarker.showInfoWindow();
    }

    /**
     * Booking entry from a shift row. With no stored member id, a login dialog tagged
     * value_fromBusShift is shown, and the LoginStateEvent handler with that tag resumes at
     * queryShiftDetail. Otherwise the discount query starts at once.
     */
    @Override
    public void onKeep(View shiftView, BusShiftInfo shiftInfo) {
        clickedShift = shiftInfo;
        if (StringUtils.isEmpty(AppPreferences.getInstance().getMemberId())) {
            loadingDialog = new DynamicLoginDialog(this);
            loadingDialog.setCallbackTag("value_fromBusShift");
            loadingDialog.show();
        } else {
            queryShiftDetail(clickedShift);
        }

    }

    /**
     * Reads the launch extras into query state and sends the first load. It needs the views from
     * initViews, and it must run before initList, which builds the week from sendDate. Rebooking
     * mode takes the route, date and ids from the order; both modes fall back to today when
     * sendDate is empty.
     */
    @Override
    protected void initData() {
        Intent intent = getIntent();
        fromChangeShift = intent.getStringExtra("isFromChangeShift");
        if (fromChangeShift != null) {
            orderInfo = (OrderInfoResponseBean) intent.getSerializableExtra("mOrderInfo");
            startCityId = orderInfo.getSendCityId();
            cityName = orderInfo.getSendCityName();
            endPortName = orderInfo.getEndPortName();
            sendDate = orderInfo.getSendDate();
            orderId = orderInfo.getOrderId();
            subOrderId = orderInfo.getSubOrderId();
            sendStationName = orderInfo.getSendStationName();
            orderEndPort = orderInfo.getEndPortName();
            sendDateTime = orderInfo.getSendDate() + " " + orderInfo.getSendTime();
            // Example: seats 3, 4 and 5 give seatNo "3" and seatNos "3,4,5"; an empty or null
            // detail list leaves both null.
            if (orderInfo.getDetailList() != null && !orderInfo.getDetailList().isEmpty()) {
                seatNo = orderInfo.getDetailList().get(0).getSeatNO();
                StringBuffer seatNosbuffer = new StringBuffer();
                for (int i = 0; i < orderInfo.getDetailList().size(); i++) {
                    seatNosbuffer.append(orderInfo.getDetailList().get(i).getSeatNO());
                    if (i != orderInfo.getDetailList().size() - 1) {
                        seatNosbuffer.append(",");
                    }
                }
                seatNos = seatNosbuffer.toString();

            }
            if (TextUtils.isEmpty(sendDate)) {
                sendDate = StringUtils.getToday();
            }
        } else {
            fromChangeShift = "no";
            startCityId = intent.getStringExtra("cityId");
            cityName = intent.getStringExtra("cityName");
            endPortName = intent.getStringExtra("portName");
            sendDate = intent.getStringExtra("sendDate");
            brandId = intent.getStringExtra("brandId");
        }
        if (TextUtils.isEmpty(sendDate)) {
            sendDate = StringUtils.getToday();
        }
        titleCenter.setText(StringUtils.formatDisplayDate(sendDate));
        // The title arrows are bounded by the day offset from today. Today disables the left arrow
        // and offset 59 disables the right one. dayNumber keeps the offset for the arrow handlers;
        // for today it stays at its initial 0.
        if (DateUtils.formatDate(new Date()).equals(sendDate)) {
            leftMenu.setClickable(false);
            leftMenu.setTextColor(getResources().getColor(R.color.gray1));
        } else {
            dayNumber = DateUtils.daysBetween(DateUtils.formatDate(new Date()), sendDate);
        }
        if (DateUtils.daysBetween(DateUtils.formatDate(new Date()), sendDate) == 59) {
            rightMenu.setClickable(false);
            rightMenu.setTextColor(getResources().getColor(R.color.gray1));
        }
        pageIndex = 1;
        loadMode = 1;
        // The mode decides which request runs; the change list shows the "rebooking" label in
        // todayText.
        if ("yes".equals(fromChangeShift)) {
            todayText.setText("正在改签");
            todayText.setVisibility(View.VISIBLE);
            loadChangeShifts();
        } else {
            loadShifts(true);
        }
    }

    /**
     * Both info-window callbacks inflate a new bus_pop_info view on each call and record it in
     * infoWindowView, the view that StationInfoUtils and the locate button later fill and show.
     */
    @Override
    public View getInfoContents(Marker marker) {
        View infoWindow = getLayoutInflater().inflate(R.layout.bus_pop_info, null);
        infoWindowView = infoWindow;
        fillInfoWindow(marker, infoWindow);
        return infoWindow;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        View infoWindow = getLayoutInflater().inflate(R.layout.bus_pop_info, null);
        infoWindowView = infoWindow;
        fillInfoWindow(marker, infoWindow);
        return infoWindow;

    }

    /**
     * Rebinds the selected shift's info to the clicked marker; returning true tells the map the
     * click has been handled here.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        if (LogUtils2.debugEnabled) {
            ToastUtils.showToast(this, "onMarkerClick   title:" + marker.getTitle());
        }
        StationInfoUtils.bindStationInfo(selectedShift, infoWindowView, locateButton, aMap, marker, stationLatLng);// 显示InfoWindow
        return true;
    }

    /**
     * Back first closes the map overlay, and only a second press leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (mapContainer.getVisibility() == View.VISIBLE) {
            mapContainer.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }

    /**
     * Forwards destruction to MapView, as its lifecycle requires, and unregisters from EventBus so
     * no further response events reach this instance.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // fromChangeShift is "yes" in rebooking mode and "no" otherwise from initData until here.
        // Handlers such as onRefresh call equals on it, so they depend on initData having run.
        fromChangeShift = null;
        EventBus.getDefault().unregister(this);
    }

    /**
     * Besides forwarding to MapView, this resets the stored expressway and remaining-seat
     * preferences to true each time the screen leaves the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        AppPreferences.getInstance().setExpressway(true);
        AppPreferences.getInstance().setShowRemainOnly(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // MapView must receive the save call so that its onCreate can restore from the same
        // bundle.
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Runs last in onCreate, because locateButton comes from initMapView and the other views come
     * from initViews. The retry button is wired separately, in showErrorView.
     */
    @Override
    protected void bindListeners() {
        locateButton.setOnClickListener(this);
        calendarLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        timeSortLayout.setOnClickListener(this);
        priceSortLayout.setOnClickListener(this);
        screenLayout.setOnClickListener(this);
        filterContainer.setOnClickListener(this);
        contentContainer.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;// 消耗点击事件,防止关闭ViewGroup
            }
        });
        // Tapping the area around the map content hides the overlay; the touch handlers on the
        // info and dashed-line views keep taps inside from reaching here.
        mapContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mapContainer.setVisibility(View.GONE);
            }
        });
        // Any touch on the layer hides it and stores the shift-layer flag.
        layerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                layerView.setVisibility(View.GONE);
                AppPreferences.getInstance().setShiftLayer(true);
                return true;
            }
        });

    }

    /**
     * Finds the screen's views, wires the title arrows and the date gesture detector, and then
     * prepares the static http client.
     */
    @Override
    protected void initViews() {
        timeIcon = (ImageView) findViewById(R.id.iv_time_g);
        priceIcon = (ImageView) findViewById(R.id.iv_price_g);

        backButton = findViewById(R.id.iv_back);
        todayText = (TextView) findViewById(R.id.tv_today);
        layerView = (ViewGroup) findViewById(R.id.fl_layer);

        flipper = (ViewFlipper) findViewById(R.id.vf_flipper);
        contentContainer = (ViewGroup) findViewById(R.id.fl_content_container);
        calendarLayout = (ViewGroup) findViewById(R.id.ll_rili);

        emptyView = (ViewGroup) findViewById(R.id.rl_empty_view);
        filterContainer = (ViewGroup) findViewById(R.id.rl_filter_container);
        mapContainer = (ViewGroup) findViewById(R.id.rl_map_container);

        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        listView = (PullableListView) findViewById(R.id.lv_train);

        errorContainer = findViewById(R.id.rl_err_container);
        retryButton = (Button) findViewById(R.id.btn_retry);

        okButton = (Button) findViewById(R.id.btn_ok);
        tipText = (TextView) findViewById(R.id.tv_tip);
        tipImage = (ImageView) findViewById(R.id.iv_image);

        yearText = (TextView) findViewById(R.id.tv_nian);
        monthText = (TextView) findViewById(R.id.tv_yue);

        lineText = (TextView) findViewById(R.id.tv_line);

        screenLayout = (LinearLayout) findViewById(R.id.ll_screen);
        timeSortLayout = (LinearLayout) findViewById(R.id.ll_time);
        priceSortLayout = (LinearLayout) findViewById(R.id.ll_price);
        priceText = (TextView) findViewById(R.id.tv_price);
        timeText = (TextView) findViewById(R.id.tv_time);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        leftMenu = (TextView) findViewById(R.id.title_left_menu);
        rightMenu = (TextView) findViewById(R.id.title_right_menu);
        titleCenter = (TextView) findViewById(R.id.title_center_meun);
        titleCenter.setOnClickListener(this);
        leftMenu.setOnClickListener(this);
        rightMenu.setOnClickListener(this);
        // A fling counts once horizontal travel passes 80 pixels. A finger moving left from x 400
        // to 300 shows the next week, and moving right shows the previous one. Either way the
        // fling is consumed, even when a bound stops the move.
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1.getX() - e2.getX() > 80) {
                    if (canMoveNext()) {
                        showNextWeek(0);
                    } else {
                        if (LogUtils2.debugEnabled) {
                            ToastUtils.showToast(BusShiftActivity.this, "不能向左滑动");
                        }
                    }
                    return true;
                } else if (e2.getX() - e1.getX() > 80) {
                    if (canMovePrevious()) {
                        showPreviousWeek(0);
                    } else {
                        if (LogUtils2.debugEnabled) {
                            ToastUtils.showToast(BusShiftActivity.this, "不能向右滑动");
                        }
                    }
                    return true;
                }
                return false;
            }
        });

        initHttpClient();
    }

    /**
     * Index 6 is the Sunday of the seven-day week from buildWeek; a next week exists only while
     * that Sunday is still before maxDate.
     */
    private boolean canMoveNext() {
        return dateAdapter.getDates().get(6).millis < maxDate.millis;

    }

    /**
     * Index 0 is the Monday; an earlier week exists only while that Monday is after minDate.
     */
    private boolean canMovePrevious() {
        return dateAdapter.getDates().get(0).millis > minDate.millis;
    }

    /**
     * Builds the first week grid around sendDate and the shift list. The grid is placed at flipper
     * index 0, which the week swipes rely on. In rebooking mode the adapter also receives the
     * original station and end port. The tabs start in time order with timeAscending true.
     */
    @Override
    protected void initList() {
        flipper.removeAllViews();
        currentDate = new DateInfo(sendDate);
        setYearMonth(currentDate.year, currentDate.month);
        dateList = buildWeek(currentDate, currentDate);
        dateAdapter = new DateAdapter(BusShiftActivity.this, dateList, minDate, maxDate);
        initDateGrid();
        dateGrid.setAdapter(dateAdapter);

        flipper.addView(dateGrid, 0);

        filterInfo = new FilterInfo();

        String line = String.format(getString(R.string.fmt_line), cityName, endPortName);
        lineText.setText(line);
        if ("yes".equals(fromChangeShift)) {
            shiftAdapter = new BusShiftAdapter(displayShifts, sendStationName, orderEndPort, this, this);
        } else {
            shiftAdapter = new BusShiftAdapter(displayShifts, this, this);
        }
        shiftAdapter.setItemListener(this);

        // The header is added before setAdapter, which ListView requires on older Android
        // versions.
        View lineHeader = LayoutInflater.from(this).inflate(R.layout.line_shift_header, null);

        listView.addHeaderView(lineHeader);

        listView.setAdapter(shiftAdapter);
        // Hides or shows the bottom sort bar by vertical drag direction, and returns false so the
        // list still scrolls. Non-up events arriving within 600 ms of the last handled one are
        // skipped. Example: lastTouchY 300 and touchY 290 differ by 10, above the 5-pixel
        // threshold, so a visible bar slides out by 45 dp and its tabs stop taking clicks.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (firstTouch) {
                    lastTouchY = event.getY();
                    firstTouch = false;
                }
                long newTime = System.currentTimeMillis();

                if (event.getAction() != MotionEvent.ACTION_UP && (newTime - lastTouchTime) <= 600)
                    return false;

                float touchY = event.getY();
                if (lastTouchY != 0) {
                    if (lastTouchY - touchY > 5) {
                        if (bottomVisible) {
                            bottomLayout.setVisibility(View.GONE);
                            bottomLayout.startAnimation(AnimationHelper.slide(BusShiftActivity.this, 0,
                                    DensityUtils.dpToPx(BusShiftActivity.this, 45)));
                            bottomVisible = false;
                            timeSortLayout.setClickable(false);
                            priceSortLayout.setClickable(false);
                            screenLayout.setClickable(false);

                        }
                    } else if (lastTouchY - touchY < -5) {
                        if (!bottomVisible) {
                            bottomLayout.setVisibility(View.VISIBLE);
                            bottomLayout.startAnimation(AnimationHelper.slide(BusShiftActivity.this,
                                    DensityUtils.dpToPx(BusShiftActivity.this, 45), 0));
                            bottomVisible = true;
                            timeSortLayout.setClickable(true);
                            priceSortLayout.setClickable(true);
                            screenLayout.setClickable(true);

                        }
                    }
                }
                lastTouchY = touchY;
                lastTouchTime = newTime;
                return false;
            }

        });
        timeText.setText(getString(R.string.go_zao_wan));
        timeText.setTextColor(Color.WHITE);
        timeIcon.setBackgroundResource(R.drawable.tab_time);

        priceIcon.setBackgroundResource(R.drawable.tab_money);

        timeAscending = true;
        priceText.setText(getString(R.string.price));
        priceAscending = false;
    }

    /**
     * Touch-tracking state for the list listener. dayNumber is the title arrows' day offset from
     * today, kept between 0 and 59.
     */
    private boolean firstTouch = true;
    private float lastTouchY = 0;
    private long lastTouchTime;

    private boolean bottomVisible = true;
    private int dayNumber = 0;
    private int lastPosition = 0;

    /**
     * Creates a new seven-column grid on every call; the caller attaches the adapter and adds the
     * grid to the flipper. Touches go to gestureDetector, and returning its result lets touches
     * that are not flings through to the grid's item clicks.
     */
    private void initDateGrid() {
        LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        dateGrid = new GridView(this);
        dateGrid.setNumColumns(7);
        dateGrid.setGravity(android.view.Gravity.CENTER_VERTICAL);
        dateGrid.setSelector(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dateGrid.setVerticalSpacing(1);
        dateGrid.setHorizontalSpacing(1);
        dateGrid.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
        // Accepts only days between minDate and maxDate inclusive. It moves the sameDay mark from
        // the old selection to the tapped day, and reloads page 1 only when the tapped date
        // differs from sendDate, so tapping the current day just redraws.
        dateGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DateInfo clickedDate = dateAdapter.getDates().get(position);
                if (clickedDate.millis >= minDate.millis && clickedDate.millis <= maxDate.millis) {
                    int clickedIndex = dateAdapter.getSelectedIndex();
                    dateAdapter.getDates().get(clickedIndex).sameDay = false;
                    clickedDate.sameDay = true;
                    dateAdapter.notifyDataSetChanged();
                    if (!sendDate.equals(clickedDate.dateText)) {
                        currentDate = new DateInfo(clickedDate.date);
                        setYearMonth(currentDate.year, currentDate.month);
                        sendDate = clickedDate.dateText;
                        pageIndex = 1;
                        loadMode = 1;
                        if ("yes".equals(fromChangeShift)) {
                            loadChangeShifts();
                        } else {
                            loadShifts(true);
                        }
                    }
                } else {
                    if (LogUtils2.debugEnabled)
                        ToastUtils.showToast(BusShiftActivity.this, "时间已过期");
                }

            }
        });
        dateGrid.setLayoutParams(p2);
    }

    public void setYearMonth(String year, String month) {
        yearText.setText(year + "年");
        monthText.setText(month + "月");
    }

    /**
     * Returns Monday to Sunday of the week containing sampleDate. getDay gives 0 for Sunday, which
     * is mapped to 7, so the start point is always the Sunday before the week. For a Wednesday,
     * day 3, curMillis is the previous Sunday and i from 1 to 7 yields Monday through the next
     * Sunday; for a Sunday, day 7, the week ends on that Sunday. The largest offset, 7 days in
     * milliseconds, is 604800000 and fits in int.
     */
    public static List<DateInfo> buildWeek(DateInfo sampleDate, DateInfo selectedDate) {
        int day = sampleDate.date.getDay();
        if (day == 0) {
            day = 7;
        }

        List<DateInfo> dateList = new ArrayList<DateInfo>();

        Long curMillis = sampleDate.millis - day * 24 * 3600 * 1000;
        for (int i = 1; i <= 7; i++) {
            DateInfo dateInfo = new DateInfo();
            dateInfo.reset(curMillis + i * 24 * 3600 * 1000, i, sampleDate, selectedDate);
            dateList.add(i - 1, dateInfo);
        }
        return dateList;
    }

    /**
     * Registers with EventBus before initData sends the first request. maxDate is today plus 39
     * days when no booking-day count is stored, and otherwise today plus the count minus one; for
     * example, 60 gives today plus 59. The init steps run in a fixed order: map, views, data,
     * list, listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_train_list);
        EventBus.getDefault().register(this);
        calendar = Calendar.getInstance();
        String today = AppStateUtils.dateFormat.format(new Date());
        minDate = new DateInfo(today);
        if (AppPreferences.getInstance().getBookDays() == 0) {
            calendar.add(Calendar.DATE, 39);
        } else {
            calendar.add(Calendar.DATE, AppPreferences.getInstance().getBookDays() - 1);
        }

        maxDate = new DateInfo(AppStateUtils.dateFormat.format(calendar.getTime()));
        initMapView(savedInstanceState);
        initViews();
        initData();
        initList();
        bindListeners();

        setPageName(getString(R.string.page_shift));

    }

    /**
     * Dispatches by view identity. Every reload branch resets pageIndex and loadMode to a
     * first-page load.
     */
    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        } else if (v == retryButton) {
            pageIndex = 1;
            loadMode = 1;
            if ("yes".equals(fromChangeShift)) {
                loadChangeShifts();
            } else {
                loadShifts(true);
            }
        } else if (v == calendarLayout) {
            Intent intent2 = new Intent(this, Calendar2Activity.class);
            intent2.putExtra("flag", "2");
            intent2.putExtra("sendDate", sendDate);

            startActivityForResult(intent2, REQUEST_DATE);
        } else if (v == screenLayout) {
            // The panel opens when there are shifts or when any filter is set, so a filter that
            // left the list empty can still be changed.
            if (allShifts.isEmpty() && StringUtils.isEmpty(stationIds) && StringUtils.isEmpty(sendTimeFilter)
                    && StringUtils.isEmpty(isExpressway) && StringUtils.isEmpty(companyNameFilter)
                    && StringUtils.isEmpty(showRemainOnly)) {
                return;
            }
            FilterPanel filterPanel = new FilterPanel(getLayoutInflater(), this, new DialogCallbacks.FilterCallback() {

                @Override
                public void onFilter(FilterInfo filterInfo2) {
                    // Closes the panel after 250 ms and copies the chosen filters into both the
                    // query fields and filterInfo, which seeds the panel the next time it opens.
                    // It then reloads page 1.
                    handler.postDelayed(hideFilterTask, 250);// 稍后关闭ViewGroup
                    loadMode = 1;
                    pageIndex = 1;
                    stationIds = filterInfo2.getStationIds();
                    sendTimeFilter = filterInfo2.getSendTime();
                    companyNameFilter = filterInfo2.getCompanyName();
                    isExpressway = filterInfo2.getIsExpressway();
                    showRemainOnly = filterInfo2.getShowRemainOnly();
                    filterInfo.setCompanyName(companyNameFilter);
                    filterInfo.setIsExpressway(isExpressway);

                    filterInfo.setSendTime(sendTimeFilter);
                    filterInfo.setShowRemainOnly(showRemainOnly);
                    filterInfo.setStationIds(stationIds);
                    if (fromChangeShift.equals("yes")) {
                        loadChangeShifts();
                    } else {
                        loadShifts(true);
                    }

                }
            });
            filterPanel.bind(filterInfo, stations, companies);
            filterContainer.addView(filterPanel.getView());

            // Cancelling a pending show first keeps quick repeated taps from queueing more than
            // one.
            handler.removeCallbacks(showFilterTask);
            handler.postDelayed(showFilterTask, 250);// 稍后显示ViewGroup
        } else if (v == filterContainer) {
            handler.removeCallbacks(hideFilterTask);
            handler.postDelayed(hideFilterTask, 250);
        } else if (v == timeSortLayout) {
            if (allShifts.isEmpty()) {
                return;
            }
            sortByTime();
        } else if (v == priceSortLayout) {
            if (allShifts.isEmpty()) {
                return;
            }
            sortByPrice();
        } else if (v == locateButton) {
            // Acts only after a marker has inflated the info window: it shows that window again
            // and recentres on the station.
            if (infoWindowView != null) {
                locateButton.setImageResource(R.drawable.icon_current);
                infoWindowView.setVisibility(View.VISIBLE);
                moveMapTo(stationLatLng);
            }
        } else if (v == leftMenu) {
            dayNumber = dayNumber - 1;
            if (dayNumber < 0)
                dayNumber = 0;
            sendDate = DateUtils.addDays(DateUtils.formatDate(new Date()), dayNumber);
            titleCenter.setText(StringUtils.formatDisplayDate(sendDate));
            if (dayNumber == 0) {
                leftMenu.setClickable(false);
                leftMenu.setTextColor(getResources().getColor(R.color.gray1));
                rightMenu.setClickable(true);
                rightMenu.setTextColor(getResources().getColor(R.color.black));
            } else {
                leftMenu.setClickable(true);
                leftMenu.setTextColor(getResources().getColor(R.color.black));
                if (dayNumber <= 59) {
                    rightMenu.setClickable(true);
                    rightMenu.setTextColor(getResources().getColor(R.color.black));
                }

            }
            pageIndex = 1;
            loadMode = 1;
            if ("yes".equals(fromChangeShift)) {
                loadChangeShifts();
            } else {
                loadShifts(true);
            }
        } else if (v == rightMenu) {
            dayNumber = dayNumber + 1;
            sendDate = DateUtils.addDays(DateUtils.formatDate(new Date()), dayNumber);
            titleCenter.setText(StringUtils.formatDisplayDate(sendDate));
            if (dayNumber >= 59) {
                rightMenu.setClickable(false);
                rightMenu.setTextColor(getResources().getColor(R.color.gray1));
            }
            leftMenu.setClickable(true);
            leftMenu.setTextColor(getResources().getColor(R.color.black));
            pageIndex = 1;
            loadMode = 1;
            if ("yes".equals(fromChangeShift)) {
                loadChangeShifts();
            } else {
                loadShifts(true);
            }
        } else if (v == titleCenter) {
            Intent intent2 = new Intent(this, Calendar2Activity.class);
            intent2.putExtra("flag", "2");
            intent2.putExtra("sendDate", sendDate);
            startActivityForResult(intent2, REQUEST_DATE);
        }

    }

    /**
     * Handles only a successful calendar pick. The picked text is normalised by
     * StringUtils.formatDate and then by DateInfo's dateText. The week, header, arrows and title
     * all follow the new date before page 1 reloads. Example: a pick 59 days out greys the right
     * arrow, and picking today greys the left one.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_DATE) {
            if (resultCode == RESULT_OK && data != null) {
                sendDate = StringUtils.formatDate(data.getStringExtra("sendDate"));
            } else {
                return;
            }
        } else {
            return;
        }
        allShifts.clear();
        pageIndex = 1;
        currentDate = new DateInfo(sendDate);
        sendDate = currentDate.dateText;
        setYearMonth(currentDate.year, currentDate.month);
        dateList = buildWeek(currentDate, currentDate);
        dateAdapter.setDates(dateList);
        dayNumber = DateUtils.daysBetween(DateUtils.formatDate(new Date()), sendDate);
        if (dayNumber == 0) {
            leftMenu.setClickable(false);
            leftMenu.setTextColor(getResources().getColor(R.color.gray1));
            rightMenu.setClickable(true);
            rightMenu.setTextColor(getResources().getColor(R.color.black));
        } else {
            if (dayNumber == 59) {
                rightMenu.setClickable(false);
                rightMenu.setTextColor(getResources().getColor(R.color.gray1));
            } else {
                rightMenu.setClickable(true);
                rightMenu.setTextColor(getResources().getColor(R.color.black));
            }
            leftMenu.setClickable(true);
            leftMenu.setTextColor(getResources().getColor(R.color.black));
        }

        titleCenter.setText(StringUtils.formatDisplayDate(sendDate));

        pageIndex = 1;
        loadMode = 1;
        if ("yes".equals(fromChangeShift)) {
            loadChangeShifts();
        } else {
            loadShifts(true);
        }
    }

    /**
     * Loads the next page. loadMode 2 tells the list handler to append, and a failure steps
     * pageIndex back.
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        loadMode = 2;
        pageIndex++;
        if (fromChangeShift.equals("yes")) {
            loadChangeShifts();
        } else {
            loadShifts(true);
        }

    }

    /**
     * Pull-down reload of the first page in the current mode.
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        loadMode = 1;
        pageIndex = 1;
        if (fromChangeShift.equals("yes")) {
            loadChangeShifts();
        } else {
            loadShifts(true);
        }
    }

    /**
     * Accepts only responses whose currentClass is this activity. On success, a first-page load
     * clears allShifts while a load-more appends to it; displayShifts is then rebuilt and ordered
     * by applySort. On failure, a missing network clears the list and shows the retry view, and
     * other errors are shown as a toast. A failed load-more lowers pageIndex; for example, a
     * failed page 3 returns it to 2, so the next pull asks for page 3 again.
     */
    public void onEventMainThread(BusShiftListResponseBean responseBean) {
        if (responseBean != null) {
            Class<?> entyTityType = responseBean.currentClass;
            if (BusShiftActivity.class == entyTityType) {
                hideLoading();
                if (responseBean.isSucess()) {
                    if (loadMode == 1) {
                        allShifts.clear();
                        refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    } else {
                        refreshLayout.loadMoreFinish(PullToRefreshLayout.SUCCEED);
                    }

                    if (!StringUtils.isListEmpty(responseBean.shiftList)) {
                        allShifts.addAll(responseBean.shiftList);
                    }

                    // Filter options come from the first response that carries them.
                    if (stations.isEmpty() && !StringUtils.isListEmpty(responseBean.stationList)) {
                        stations.addAll(responseBean.stationList);
                    }

                    if (companies.isEmpty() && !StringUtils.isListEmpty(responseBean.companyList)) {
                        companies.addAll(responseBean.companyList);
                    }
                    if (loadMode != 2) {
                        displayShifts.clear();
                    }

                    displayShifts.addAll(allShifts);
                    applySort();
                    if (allShifts.isEmpty()) {
                        showEmptyView();
                    } else {
                        // layerView is hidden when the stored shift-layer flag is false.
                        if (!AppPreferences.getInstance().isShiftLayer()) {
                            layerView.setVisibility(View.GONE);
                        }
                        hideEmptyState();
                    }
                    applySort();


                } else {

                    if (responseBean.isNetUnavailable()) {
                        displayShifts.clear();
                        shiftAdapter.notifyDataSetChanged();
                        showErrorView();
                    } else {
                        if (!StringUtils.isEmpty(responseBean.error)) {
                            ToastUtils.showToast(this, responseBean.error);
                        }
                    }

                    if (loadMode == 1) {
                        refreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                    } else {
                        refreshLayout.loadMoreFinish(PullToRefreshLayout.FAIL);
                        pageIndex--;
                    }
                }
            }

        }

    }

    /**
     * Same flow as the normal list, except that both load modes clear allShifts, so each response
     * replaces the rows, and only companies are taken for the filter panel.
     */
    public void onEventMainThread(ChangeBusShiftListResponseBean responseBean) {
        if (responseBean != null) {
            Class<?> entyTityType = responseBean.currentClass;
            if (BusShiftActivity.class == entyTityType) {
                hideLoading();
                if (responseBean.isSucess()) {
                    if (loadMode == 1) {
                        allShifts.clear();
                        refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    } else {
                        allShifts.clear();
                        refreshLayout.loadMoreFinish(PullToRefreshLayout.SUCCEED);
                    }

                    if (!StringUtils.isListEmpty(responseBean.shiftList)) {
                        allShifts.addAll(responseBean.shiftList);
                    }

                    if (companies.isEmpty() && !StringUtils.isListEmpty(responseBean.companyList)) {
                        companies.addAll(responseBean.companyList);
                    }
                    if (loadMode != 2) {
                        displayShifts.clear();
                    }

                    displayShifts.addAll(allShifts);
                    applySort();
                    if (allShifts.isEmpty()) {
                        showEmptyView();
                    } else {
                        if (!AppPreferences.getInstance().isShiftLayer()) {
                            layerView.setVisibility(View.GONE);
                        }
                        hideEmptyState();
                    }
                    applySort();

                } else {

                    if (responseBean.isNetUnavailable()) {
                        displayShifts.clear();
                        shiftAdapter.notifyDataSetChanged();
                        showErrorView();
                    } else {
                        ToastUtils.showToast(this, responseBean.error);
                    }

                    if (loadMode == 1) {
                        refreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                    } else {
                        refreshLayout.loadMoreFinish(PullToRefreshLayout.FAIL);
                        pageIndex--;
                    }
                }
            }

        }

    }

    /**
     * Hides the loading view started by cancelOrder.
     */
    public void onEventMainThread(CancelOrderResponseBean bean) {
        if (bean != null) {
            Class<?> entyTityType = bean.currentClass;
            if (BusShiftActivity.class == entyTityType) {
                hideLoading();
                bean.isSucess();
            }
        }
    }

    /**
     * Reacts only to a login carrying the tag set in onKeep. It closes that dialog and resumes
     * booking for clickedShift.
     */
    public void onEventMainThread(LoginStateEvent event) {
        if (event.loggedIn && "value_fromBusShift".equals(event.tag)) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            queryShiftDetail(clickedShift);
        }

    }

    /**
     * Clears any running animation first, then animates only on a real visibility change, so
     * repeated show or hide calls do nothing.
     */
    private void showFilterPanel(boolean show) {
        filterContainer.clearAnimation();
        if (show && filterContainer.getVisibility() != View.VISIBLE) {
            filterContainer.setVisibility(View.VISIBLE);
            filterContainer.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_in_right));
        } else if (!show && filterContainer.getVisibility() == View.VISIBLE) {
            filterContainer.setVisibility(View.GONE);
            filterContainer.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_out_right));
        }
    }

    /**
     * Empty result: the empty view takes the place of the error view.
     */
    private void showEmptyView() {
        errorContainer.setVisibility(View.INVISIBLE);
        emptyView.setVisibility(View.VISIBLE);
    }

    private void hideEmptyState() {
        errorContainer.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Network failure state: hides the OK button, sets the load-error text and image, and shows a
     * retry button routed to onClick.
     */
    private void showErrorView() {
        emptyView.setVisibility(View.GONE);
        errorContainer.setVisibility(View.VISIBLE);
        okButton.setVisibility(View.GONE);
        tipText.setText(getString(R.string.tip_load_err));
        tipImage.setBackgroundResource(R.drawable.prompt_jiazaishibai);
        retryButton.setVisibility(View.VISIBLE);
        retryButton.setOnClickListener(this);

    }

    /**
     * Reapplies the chosen order after new data arrives, without flipping any flag, by rebuilding
     * displayShifts from allShifts. It also clears the other tab's flag and label the way the tab
     * handlers do.
     */
    private void applySort() {
        if (sortType == 0) { // 时间排序
            if (timeAscending) {
                displayShifts.clear();
                displayShifts.addAll(allShifts);
            } else {
                displayShifts.clear();
                displayShifts.addAll(allShifts);
                Collections.reverse(displayShifts);
            }
            shiftAdapter.notifyDataSetChanged();
            priceAscending = false;
            priceText.setText(getString(R.string.price));
        } else if (sortType == 1) {// 价格排序
            Comparator<BusShiftInfo> comparator = null;
            if (priceAscending) {
                displayShifts.clear();
                displayShifts.addAll(allShifts);
                comparator = new DescendingComparator();
            } else {
                displayShifts.clear();
                displayShifts.addAll(allShifts);
                comparator = new AscendingComparator();
            }
            Collections.sort(displayShifts, comparator);
            shiftAdapter.notifyDataSetChanged();
            timeText.setText(getString(R.string.time));
            timeAscending = false;
        }

    }

    /**
     * Keeps the discount answer only when it succeeded and carries data, otherwise stores null,
     * and continues booking in either case.
     */
    public void onEventMainThread(DiscountResponseBean responseBean) {
        if (responseBean != null && responseBean.currentClass == BusShiftActivity.class) {
            hideLoading();
            if (responseBean.isSucess() && !StringUtils.isListEmpty(responseBean.data)) {
                this.discountInfo = responseBean;
            } else {
                this.discountInfo = null;
            }
            continueBooking();
        }
    }

    /**
     * On success, opens DisCountActivity with the new order id when a discount was found, and
     * otherwise goes straight to payment. On failure, a returned order id opens the has-ticket
     * dialog, whose onLater pays that order and whose onConfirm cancels it; otherwise any error
     * text is shown as a toast.
     */
    public void onEventMainThread(SubmitOrderResponseBean responseBean) {
        if (responseBean != null && responseBean.currentClass == BusShiftActivity.class) {
            hideLoading();
            if (responseBean.isSucess()) {
                if (discountInfo != null) {
                    Intent intent = new Intent(this, DisCountActivity.class);
                    intent.putExtra("event", discountInfo);
                    intent.putExtra("isUseDiscount", true);
                    intent.putExtra("selected", -1);
                    intent.putExtra("orderId", responseBean.orderId);

                    intent.putExtra("KEY_busshiftINfo", clickedShift);
                    intent.putExtra("key_fromBusShift", "value_fromBusShift");
                    intent.putExtra("key_nextpage", "");
                    startActivity(intent);
                } else {
                    payOrder(responseBean);
                }
            } else {
                if (responseBean.order != null && !StringUtils.isEmpty(responseBean.order.getOrderId())) {
                    DialogFactory.showHasTicketDialog(this, this, responseBean.order.getOrderId());
                } else {
                    if (!StringUtils.isEmpty(responseBean.error)) {
                        ToastUtils.showToast(this, responseBean.error);
                    }
                }
            }
        }
    }

    /**
     * With both a stored passenger name and a certificate number, the order is submitted at once
     * using the stored phone. Otherwise the details are collected first, through the discount
     * screen with key_nextpage value_userDetial or through UserDetailActivity.
     */
    private void continueBooking() {
        if (!StringUtils.isEmpty(AppPreferences.getInstance().getProName())
                && !StringUtils.isEmpty(AppPreferences.getInstance().getCertNo())) {
            submitOrder(AppPreferences.getInstance().getProName(), AppPreferences.getInstance().getUserPhone(),
                    clickedShift);
        } else {
            if (discountInfo != null) {
                openDiscount(discountInfo);
            } else {
                Intent intentBus = new Intent(BusShiftActivity.this, UserDetailActivity.class);
                intentBus.putExtra("KEY_busshiftINfo", clickedShift);
                intentBus.putExtra("key_fromBusShift", "value_fromBusShift");
                startActivity(intentBus);
            }

        }
    }

    /**
     * Discount screen without an order id; key_nextpage tells it the booking still needs passenger
     * details.
     */
    private void openDiscount(DiscountResponseBean responseBean) {
        Intent intent = new Intent(this, DisCountActivity.class);
        intent.putExtra("event", responseBean);
        intent.putExtra("isUseDiscount", true);
        intent.putExtra("selected", -1);
        intent.putExtra("KEY_busshiftINfo", clickedShift);
        intent.putExtra("key_fromBusShift", "value_fromBusShift");
        intent.putExtra("key_nextpage", "value_userDetial");
        startActivity(intent);
    }

    /**
     * Opens the payment screen for the new order id with empty extra strings.
     */
    private void payOrder(SubmitOrderResponseBean responseBean) {
        if (responseBean != null) {
            PayHomeActivity.start(this, responseBean.orderId, "", "");
        }
    }

    /**
     * Opens the inquiry only when a ticket-info answer has already been kept.
     */
    @Override
    public void onGet(View shiftView, BusShiftInfo shiftInfo) {
        clickedShift = shiftInfo;
        if (ticketInfo != null) {
            OrderInquiryActivity.start2(this, shiftInfo, ticketInfo, sendDate);
        }

    }

    /**
     * A null maxSellNum or leftSeatNum counts as 0, and either being 0 shows the no-ticket dialog,
     * whose action reloads page 1. Otherwise the answer is kept. Rebooking offers up to ticketNum
     * passengers (for example, 4 passengers and 3 seats offer the first 3), and normal mode opens
     * OrderInquiryActivity.
     */
    public void onEventMainThread(TicketInfoResponseBean bean) {
        if (bean != null && bean.currentClass == BusShiftActivity.class) {
            hideLoading();
            if (bean.isSucess()) {
                int maxSell = bean.maxSellNum == null ? 0 : Integer.parseInt(bean.maxSellNum);
                int ticketNum = bean.leftSeatNum == null ? 0 : Integer.parseInt(bean.leftSeatNum);
                if (ticketNum == 0 || maxSell == 0) {
                    if (LogUtils2.debugEnabled) {
                        ToastUtils.showToast(this, "余票不足");
                    }
                    DialogFactory.showNoTicketDialog(this, new DialogFactory.NoTicketListener() {
                        @Override
                        public void onAction(View view) {
                            pageIndex = 1;
                            loadMode = 1;
                            if ("yes".equals(fromChangeShift)) {
                                loadChangeShifts();
                            } else {
                                loadShifts(true);
                            }
                        }

                    });
                    return;
                }
                ticketInfo = bean;
                if ("yes".equals(fromChangeShift)) {
                    List<ContactInfo> details = new ArrayList<ContactInfo>();
                    if (orderInfo.getDetailList().size() <= ticketNum) {
                        details.addAll(orderInfo.getDetailList());
                    } else {
                        for (int i = 0; i < ticketNum; i++) {
                            details.add(orderInfo.getDetailList().get(i));
                        }
                    }

                    String detailSendDate = sendDate + " " + clickedShift.getSendTime();
                    DialogFactory.showTicketChangeDialog(this, sendDateTime, detailSendDate, cityName, endPortName,
                            details, new DialogCallbacks.ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    changeShift(clickedShift);
                                }
                            });
                } else {
                    OrderInquiryActivity.start2(this, clickedShift, ticketInfo, sendDate);
                }
            } else {
                if (!StringUtils.isEmpty(bean.error)) {
                    ToastUtils.showToast(this, bean.error);
                }
            }
        }
    }

    /**
     * Confirms moving the order onto shiftInfo on the current sendDate. buildQueryString turns the
     * parameters into a query string, which is encrypted with the public key and posted as the
     * form field param, next to encrypt_type and terminalType. The reply's result field is
     * decrypted with the private key.
     */
    private void changeShift(BusShiftInfo shiftInfo) {
        showLoading("正在改签...");

        ChangeShiftRequestBean2 param = new ChangeShiftRequestBean2();
        param.mId = AppPreferences.getInstance().getMemberId();
        param.orderId = orderId;
        param.subOrderId = subOrderId;
        param.sendDate = sendDate;
        param.seatNos = seatNos;
        param.sendTime = shiftInfo.getSendTime();
        param.shiftNum = shiftInfo.getShiftNum();
        String jsonStr = buildQueryString(param);
        String paramStr = null;
        try {
            paramStr = ResponseDecryptor.encrypt(jsonStr, AppConstants.PUBLIC_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LinkedList<NameValuePair> formData = new LinkedList<NameValuePair>();
        formData.add(new NameValuePair("param", paramStr));
        formData.add(new NameValuePair("encrypt_type", "RSA"));
        formData.add(new NameValuePair("terminalType", "S1"));
        // Built here and sent at the end of this method through the static httpClient from
        // initHttpClient; both overrides below hide the loading view.
        b.c.a.k.a_2 request = new b.c.a.k.g(ApiUrls.getConfirmChangeUrl()).i0(HttpMethods.Post).e0(
                new b.c.a.h.b_2<String>(true, false, true) {

                    // Decrypts the result field of the body. Any JSON or decrypt error leaves an
                    // empty string, and the parse below then fails on it.
                    @Override
                    public void x(String result, b.c.a.l.b_2<String> response) {
                        super.x(result, response);
                        hideLoading();
                        String json;
                        try {
                            JSONObject jo = new JSONObject(response.c());
                            json = ResponseDecryptor.decrypt(jo.getString("result"), AppConstants.PRIVATE_KEY);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            json = "";
                        } catch (Exception e) {
                            e.printStackTrace();
                            json = "";
                        }
                        // Fields missing from a parsed reply default to is_success -1, counts "-1"
                        // and an empty error, and a missing or empty response object leaves both
                        // counts at "-1".
                        OrderChangBean mOrderChangBean = new OrderChangBean();
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            if (jsonObject.has("is_success")) {
                                mOrderChangBean.is_success = jsonObject.getInt("is_success");
                            } else {
                                mOrderChangBean.is_success = -1;
                            }
                            if (jsonObject.has("error")) {
                                mOrderChangBean.error = jsonObject.getString("error");
                            } else {
                                mOrderChangBean.error = "";
                            }
                            JSONObject jsonObjectResponse = new JSONObject();
                            if (jsonObject.has("response")
                                    && !TextUtils.isEmpty(jsonObject.getString("response"))) {
                                jsonObjectResponse = jsonObject.getJSONObject("response");
                            }
                            if (jsonObjectResponse.has("successCount")) {
                                mOrderChangBean.successCount = jsonObjectResponse.getString("successCount");
                            } else {
                                mOrderChangBean.successCount = "-1";
                            }
                            if (jsonObjectResponse.has("failCount")) {
                                mOrderChangBean.failCount = jsonObjectResponse.getString("failCount");
                            } else {
                                mOrderChangBean.failCount = "-1";
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // With is_success 1 the counts decide. successCount 2 with failCount 1
                        // gives the mixed toast. A failCount above 0 alone gives the failure
                        // toast. successCount above 0 with failCount 0 gives the success toast,
                        // posts RefreshEvent and OrderRefreshEvent2, closes TravelDetailActivity
                        // and then this screen. Counts at -1 or 0 show nothing.
                        if (mOrderChangBean.is_success == 1) {
                            if (Integer.parseInt(mOrderChangBean.successCount) > 0
                                    && Integer.parseInt(mOrderChangBean.failCount) > 0) {
                                Toast.makeText(
                                        BusShiftActivity.this,
                                        "改签成功：" + mOrderChangBean.successCount + "张,失败：" + mOrderChangBean.failCount + "张！",
                                        Toast.LENGTH_LONG).show();
                            } else {
                                if (Integer.parseInt(mOrderChangBean.failCount) > 0) {

                                    Toast.makeText(BusShiftActivity.this, "改签失败", Toast.LENGTH_LONG).show();

                                } else {
                                    if (Integer.parseInt(mOrderChangBean.successCount) > 0) {
                                        Toast.makeText(BusShiftActivity.this, "改签成功", Toast.LENGTH_LONG).show();
                                        EventBus.getDefault().post(new RefreshEvent(true));
                                        EventBus.getDefault().post(new OrderRefreshEvent2());
                                        ActivityStack.getInstance().finishActivity(TravelDetailActivity.class);
                                        BusShiftActivity.this.finish();
                                    }
                                }
                            }
                        } else {
                            if (!StringUtils.isEmpty(mOrderChangBean.error)) {
                                Toast.makeText(BusShiftActivity.this, mOrderChangBean.error, Toast.LENGTH_LONG).show();
                            }
                        }
                    }

                    // Hides the loading view and shows the exception message as a toast.
                    @Override
                    public void s(HttpException e, b.c.a.l.b_2<String> response) {
                        super.s(e, response);
                        hideLoading();
                        ToastUtils.showToast(BusShiftActivity.this, e.getMessage());
                    }

                });
        request.c0(new h(formData));
        httpClient.k(request);
    }

    /**
     * Builds the static client on the first call only; later instances reuse it and apply the two
     * 25000 settings again.
     */
    private void initHttpClient() {
        if (httpClient == null) {
            httpClient = e
                    .a(this)
                    .d0(new b.c.a.g.a.a_2())
                    .e0(new com.litesuits.http.data.d())
                    .Q(false)
                    .b0(true)
                    .Z(true)
                    .l0("Mozilla/5.0 (...)")
                    .k0(25000).O(25000).b();
        } else {
            httpClient.q().k0(25000).O(25000);
        }
    }

    /**
     * Has-ticket dialog choice that opens payment for the existing order.
     */
    @Override
    public void onLater(View shiftView, String orderNo) {
        PayHomeActivity.start(this, orderNo, null, null);
    }

    /**
     * Has-ticket dialog choice that cancels the existing order.
     */
    @Override
    public void onConfirm(View shiftView, String orderId2) {
        cancelOrder(orderId2);
    }

    /**
     * Mirror of showPreviousWeek with a left slide. The week is built from the selected date after
     * nextWeek is called on it, or from maxDate's week when that date lies past maxDate. showNext
     * from index 0 lands on the new grid at index 1 before the old grid is removed.
     */
    private void showNextWeek(int index) {
        initDateGrid();
        DateInfo newFirst = dateAdapter.getSelectedDate();
        newFirst.nextWeek();

        if (LogUtils2.debugEnabled) {
            ToastUtils.showToast(this, "sendDate:" + sendDate);
        }
        setYearMonth(currentDate.year, currentDate.month);

        dateList.clear();
        dateList = (buildWeek(newFirst.millis > maxDate.millis ? maxDate : newFirst, currentDate));
        dateAdapter.setDates(dateList);
        dateGrid.setAdapter(dateAdapter);
        flipper.addView(dateGrid, index + 1);

        flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
        flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
        flipper.showNext();
        flipper.removeViewAt(0);

    }

}
