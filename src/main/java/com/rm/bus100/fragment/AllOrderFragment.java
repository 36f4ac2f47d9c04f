/*
 * Shows the member's orders in a pull-to-refresh list inside MyNewOrderActivity and drives cancel,
 * delete, change and refund actions on them. Requests go out through BusApiClient or
 * RequestManager, and results come back as EventBus events handled by the onEventMainThread
 * methods; most response types are acted on only when their currentClass is this class. Each order
 * list that arrives is copied into displayedOrders, which the list adapter reads directly, then
 * sorted into per-state buckets keyed by filter code. The refund flow keeps dialog views in fields
 * so the later fee response can update them.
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

import com.rm.bus100.event.LoginStateEvent;
import com.rm.bus100.event.OrderEvent;
import com.rm.bus100.event.OrderRefreshEvent2;
import com.rm.bus100.listener.OrderActionListener;

import com.ecx.bus.R;
import com.rm.bus100.activity.BusShiftActivity;
import com.rm.bus100.activity.MyNewOrderActivity;
import com.rm.bus100.activity.MyOrderActivity;
import com.rm.bus100.activity.TravelDetailActivity;
import com.rm.bus100.adapter.OrderFilterAdapter;
import com.rm.bus100.adapter.OrderListAdapter2;
import com.rm.bus100.app.BusApiClient;
import com.rm.bus100.app.AppPreferences;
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
import com.rm.bus100.utils.request.HttpRequestTask;
import com.rm.bus100.utils.request.RequestManager;
import com.rm.bus100.view.DialogFactory;
import com.rm.bus100.view.PullToRefreshLayout;
import com.rm.bus100.view.pullableview.PullableListView;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Acts as its own click listener, as the cancel-ticket dialog listener and as the host activity's
 * order-list listener, so the activity can push a list in through refresh.
 */
public class AllOrderFragment extends Fragment implements View.OnClickListener, DialogFactory.CancelTicketListener, MyNewOrderActivity.OrderListListener {
    /**
     * Page size sent with every list query; only page one is requested here, since load-more
     * fetches nothing.
     */
    private static final int PAGE_SIZE = 10;
    private PullToRefreshLayout refreshLayout;
    private PullableListView orderListView;
    private OrderListAdapter2 orderAdapter;

    /**
     * Shared with OrderListAdapter2 by reference, so it must be changed in place (clear, addAll,
     * remove) and followed by notifyDataSetChanged; assigning a new list would leave the adapter
     * showing the old one.
     */
    private List<OrderInfoResponseBean> displayedOrders = new ArrayList<>();

    /**
     * Per-state buckets, each null until the first order in that state is classified; once created
     * they are cleared and refilled on later calls, never set back to null.
     */
    private List<OrderInfoResponseBean> ticketingOrders, ticketFailedOrders, boughtOrders, refundedOrders,
            changedOrders, unpaidOrders, allOrders;

    private OrderFilterAdapter orderFilterAdapter;

    private ViewGroup noOrderLayout;
    private View noNetLayout;
    /**
     * Reset to 1 on every load.
     */
    private int currentPage = 1;
    /**
     * Offset passed to getDateByOffset for the query's start date; 0 gives today.
     */
    private int dateRangeType = 0;
    private boolean loading = false;

    //数据
    private Map<String, List<OrderInfoResponseBean>> ordersByType = new HashMap<>();
    /**
     * Filter tabs in first-seen order, with the all-orders entry kept at index 0; ordersByType
     * maps each filter's orderType code to its bucket, so the two stay in step.
     */
    List<OrderFilter> filters = new ArrayList<>();
    /**
     * Order picked for deletion; the delete response posts it, so it must be set before
     * deleteOrder is called.
     */
    private OrderInfoResponseBean selectedOrder;

    /**
     * Views from the refund dialog, stored by onContactsChanged so the fee response handler, which
     * runs later, can update them; null until that dialog reports a selection.
     */
    protected TextView refundFeeText;

    public LinearLayout refundFeeLayout;

    public LinearLayout refundDiscountLayout;

    /**
     * Registering here and unregistering in onDestroy keeps the onEventMainThread handlers
     * receiving events for the fragment's whole lifetime.
     */
    @Override
    public void onAttach(android.app.Activity context) {
        super.onAttach(context);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Order matters: the activity gets this fragment as its list listener first, then views are
     * bound before initAdapter, which uses refreshLayout and orderListView; initExtra and initData
     * are empty hooks that run last.
     */
    @Override
    public void onViewCreated(View viewRoot, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(viewRoot, savedInstanceState);
        MyNewOrderActivity.setAllOrderListener(AllOrderFragment.this);
        bindViews(viewRoot);
        initAdapter();
        initExtra();
        initData();
    }

    protected void initExtra() {
    }

    protected void initData() {
    }

    protected void bindViews(View view) {
        refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        noOrderLayout =  (ViewGroup) view.findViewById(R.id.rl_no_order);
        noNetLayout = view.findViewById(R.id.rl_no_net);
        orderListView = (PullableListView) view.findViewById(R.id.content_view);
    }

    /**
     * Shows the host's loading dialog; the result arrives as DeleteOrderResponseBean.
     */
    private void deleteOrder(String orderId) {
        ((MyNewOrderActivity) getActivity()).showLoading("正在删除订单");
        BusApiClient.getInstance().deleteOrder(this, orderId);
    }

    /**
     * Queries page 1 with PAGE_SIZE, an empty third argument and a date window from the
     * dateRangeType offset up to today; the reply is handled by
     * onEventMainThread(OrderListResponseBean). Pull-to-refresh passes false so only the pull
     * indicator shows, while action results pass true to show the loading dialog.
     */
    private void loadOrders(boolean isLoading) {
        if (isLoading) {
            ((MyNewOrderActivity) getActivity()).showLoading("正在获取订单列表");
        }
        currentPage = 1;
        BusApiClient.getInstance().queryOrderList(currentPage,
                PAGE_SIZE, "", getDateByOffset(dateRangeType),
                getDateByOffset(0), this);
    }

    /**
     * Returns today's date in the date_fmt pattern, moved back by the chosen range: 1 one month, 2
     * three months, 3 one year, 4 a fixed start string; 0 and any other value give today. For
     * example, offset 2 formats the date three calendar months before now.
     */
    private String getDateByOffset(int offset) {
        GregorianCalendar gCal = new GregorianCalendar();
        SimpleDateFormat mDateFormat = new SimpleDateFormat(
                getString(R.string.date_fmt), Locale.CHINESE);
        String date = mDateFormat.format(gCal.getTime());
        switch (offset) {
            case 1:
                gCal.add(Calendar.MONTH, -1);
                date = mDateFormat.format(gCal.getTime());
                break;

            case 2:
                gCal.add(Calendar.MONTH, -3);
                date = mDateFormat.format(gCal.getTime());
                break;
            case 3:
                gCal.add(Calendar.YEAR, -1);
                date = mDateFormat.format(gCal.getTime());
                break;
            case 4:
                // Built as a literal rather than through mDateFormat, so it does not follow
                // date_fmt.
                date = "2015" + "-04-01";
                break;
        }
        return date;
    }

    /**
     * Rebuilds the buckets from orders. Lists are emptied first, then the all bucket gets every
     * order and each order joins one bucket by getOrderStateNew: 0 unpaid (filter 6), 1 ticketing
     * (2), 2 failed (3), 4 bought (1); other states appear only under all. For example, states 4,
     * 0, 4 where the last order has a refunded passenger give filters 0, 1, 6, 4.
     */
    private void classifyOrders(List<OrderInfoResponseBean> orders) {
        //先清空原来的数据
        if(!StringUtils.isListEmpty(ticketingOrders)){
            ticketingOrders.clear();
        }
        if(!StringUtils.isListEmpty(ticketFailedOrders)){
            ticketFailedOrders.clear();
        }
        if(!StringUtils.isListEmpty(boughtOrders)){
            boughtOrders.clear();
        }
        if(!StringUtils.isListEmpty(refundedOrders)){
            refundedOrders.clear();
        }
        if(!StringUtils.isListEmpty(changedOrders)){
            changedOrders.clear();
        }
        if(!StringUtils.isListEmpty(unpaidOrders)){
            unpaidOrders.clear();
        }
        if(!StringUtils.isListEmpty(allOrders)){
            allOrders.clear();
        }

        //全部
        if(!ordersByType.containsKey("0")){
            // First call creates the all bucket and puts its filter at index 0; later calls refill
            // that same list, cleared above.
            OrderFilter filter = new OrderFilter("0", "全部");
            allOrders = new ArrayList<OrderInfoResponseBean>();
            allOrders.addAll(orders);
            filters.add(0, filter);
            ordersByType.put(filter.orderType, allOrders);
        }else{
            allOrders.addAll(orders);
            ordersByType.put(filters.get(0).orderType, allOrders);
        }

        // A filter is added only when its bucket is first created, so a state with no orders in a
        // later list keeps its tab with an empty bucket.
        if (!StringUtils.isListEmpty(orders)) {
            for (OrderInfoResponseBean order : orders) {
                if ("0".equals(order.getOrderStateNew())) {//已下单未支付
                    if (unpaidOrders == null) {
                        unpaidOrders = new ArrayList<>();
                        OrderFilter filter = new OrderFilter("6", "待支付 ");
                        filters.add(filter);
                        ordersByType.put(filter.orderType, unpaidOrders);
                    }
                    unpaidOrders.add(order);
                } else if ("1".equals(order.getOrderStateNew())) {//正在出票
                    if (ticketingOrders == null) {
                        ticketingOrders = new ArrayList<>();
                        OrderFilter filter = new OrderFilter("2", "正在出票 ");
                        filters.add(filter);
                        ordersByType.put(filter.orderType, ticketingOrders);
                    }
                    ticketingOrders.add(order);
                } else if ("2".equals(order.getOrderStateNew())) {//出票失败
                    if (ticketFailedOrders == null) {
                        ticketFailedOrders = new ArrayList<>();
                        OrderFilter filter = new OrderFilter("3", "出票失败 ");
                        filters.add(filter);
                        ordersByType.put(filter.orderType, ticketFailedOrders);
                    }
                    ticketFailedOrders.add(order);
                } else if ("4".equals(order.getOrderStateNew())) {//购票成功
                    if (boughtOrders == null) {
                        boughtOrders = new ArrayList<>();
                        OrderFilter filter = new OrderFilter("1", "购票成功 ");
                        filters.add(filter);
                        ordersByType.put(filter.orderType, boughtOrders);
                    }
                    boughtOrders.add(order);

                    // Only bought orders are scanned per passenger; one order can sit in bought,
                    // refunded and changed at once.
                    List<ContactInfo> contacts = order.getDetailList();
                    for (ContactInfo temp : contacts) {
                        if (temp.isRefund()) {//已退票（退了一个人，就放过去，不去判断是不是退完了。防止出现重复数据情况）
                            if (refundedOrders == null) {
                                refundedOrders = new ArrayList<>();
                                OrderFilter filter = new OrderFilter("4", "已退票");
                                filters.add(filter);
                                ordersByType.put(filter.orderType, refundedOrders);
                            }
                            // contains uses equals, so an order with several refunded passengers
                            // is added once.
                            if (!refundedOrders.contains(order)) {
                                refundedOrders.add(order);
                            }
                        }
                        if (temp.isChange()) {//已改签
                            if (changedOrders == null) {
                                changedOrders = new ArrayList<>();
                                OrderFilter filter = new OrderFilter("5", "已改签");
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
        // After the step above filters always holds the all entry, so the adapter gets the shared
        // list on every call.
        if (!filters.isEmpty()) {
            orderFilterAdapter.setFilters(filters);
        }
    }

    /**
     * Opens MyOrderActivity with no page extra.
     */
    public static void launchOrderActivity(Context context) {
        Intent intent = new Intent(context, MyOrderActivity.class);
        context.startActivity(intent);
    }

    /**
     * Same as launchOrderActivity, but passes currentPageIndex under the page extra.
     */
    public static void launchOrderActivityAt(Context context, int currentPageIndex) {
        Intent intent = new Intent(context, MyOrderActivity.class);
        intent.putExtra("page", currentPageIndex);
        context.startActivity(intent);
    }

    /**
     * 更新主页面的显示
     */
    private void showContentView() {
        noNetLayout.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        noOrderLayout.setVisibility(View.GONE);
    }

    /**
     * Does not touch refreshLayout's visibility.
     */
    private void showEmptyView() {
        noOrderLayout.setVisibility(View.VISIBLE);
        noNetLayout.setVisibility(View.GONE);
    }

    /**
     * Called by MyNewOrderActivity through OrderListListener with a list it already holds; refills
     * displayedOrders in place, picks the content or empty view, then reclassifies. Null or empty
     * input shows the empty view, and no network call is made.
     */
    @Override
    public void refresh(List<OrderInfoResponseBean> orders) {
        displayedOrders.clear();
        if (!StringUtils.isListEmpty(orders)) {
            displayedOrders.addAll(orders);

            if (displayedOrders.size() > 0) {
                orderAdapter.notifyDataSetChanged();
                showContentView();
            } else {
                orderAdapter.notifyDataSetChanged();
                showEmptyView();
            }
        } else {
            orderAdapter.notifyDataSetChanged();
            showEmptyView();
        }
        classifyOrders(displayedOrders);
    }

    protected void initAdapter() {
        orderFilterAdapter = new OrderFilterAdapter(getActivity());

        // Pulling down reloads page one without the loading dialog; pulling up ends the gesture at
        // once without fetching, so currentPage stays 1.
        refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                loadOrders(false);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                refreshLayout.loadMoreFinish(1);
            }
        });
        // The adapter gets displayedOrders itself, plus orderActionListener for the per-row
        // actions.
        orderAdapter = new OrderListAdapter2(displayedOrders, getActivity(), orderActionListener);
        orderListView.setAdapter(orderAdapter);
        // A tap opens the detail screen with the tapped order as a Serializable extra and request
        // code 200.
        orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent startIntent = new Intent(getActivity(), TravelDetailActivity.class);
                startIntent.putExtra("mOrderInfo", (Serializable) displayedOrders.get(position));
                startIntent.putExtra("key_from", "VALUE_FROM_ORDERLIST");
                startActivityForResult(startIntent, 200);
            }
        });
        // A long press starts deletion of that order; returning true consumes the event so no tap
        // follows.
        orderListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                orderActionListener.onDeleteOrder(displayedOrders.get(position));
                return true;
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's XML layout params are not applied; the
        // fragment manager attaches the returned view.
        View viewAll = inflater.inflate(R.layout.fragment_all_order, null);
        return viewAll;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 刷新订单列表
     */
    public void onEventMainThread(OrderRefreshEvent2 event) {
        // Posted by the refund response handler below, so each refund result triggers a reload.
        loadOrders(false);
    }

    /**
     * Logging out only empties the list; the visible content, empty or no-network view is left as
     * it was.
     */
    public void onEventMainThread(LoginStateEvent event) {
        if (event.loggedIn) {
            loadOrders(false);
        } else {
            displayedOrders.clear();
            orderAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Posted after a successful delete; removes the first displayed order whose orderId equals the
     * event's, then picks the content or empty view by what is left. Buckets and filters are not
     * reclassified here.
     */
    public void onEventMainThread(OrderEvent event) {
        if (event.order != null && displayedOrders != null && !displayedOrders.isEmpty()) {
            OrderInfoResponseBean delOrder = null;
            for (OrderInfoResponseBean order: displayedOrders) {
                if (order.getOrderId().equals(event.order.getOrderId()))
                {
                    delOrder = order;
                    break;
                }
            }
            if (delOrder != null) {
                displayedOrders.remove(delOrder);
                orderAdapter.notifyDataSetChanged();
                if (!displayedOrders.isEmpty()) {
                    showContentView();
                } else {
                    showEmptyView();
                }
            }
        }
    }

    /**
     * Unlike the other response handlers this one checks no currentClass, so any cancel result on
     * the bus hides the loading dialog and, on success, reloads with the loading dialog shown.
     */
    public void onEventMainThread(CancelOrderResponseBean resp) {
        if (resp == null) {
            return;
        }
        ((MyNewOrderActivity) getActivity()).hideLoading();
        if (resp.isSucess()) {
            loadOrders(true);
        } else {
            if (!StringUtils.isEmpty(resp.error)) {
                ToastUtils.showToast(getActivity(), resp.error);
            }
        }
    }

    public void onEventMainThread(DeleteOrderResponseBean resp) {
        // The success path relies on selectedOrder still holding the order passed to
        // onDeleteOrder, and clears it after posting OrderEvent.
        if (resp != null && AllOrderFragment.class == resp.currentClass) {
            ((MyNewOrderActivity) getActivity()).hideLoading();
            if (resp.isSucess()) {
                EventBus.getDefault().post(new OrderEvent(selectedOrder));
                selectedOrder = null;
            } else {
                if (!StringUtils.isEmpty(resp.error)) {
                    ToastUtils.showToast(getActivity(), resp.error);
                }
            }
        }
    }

    /**
     * 异步事件处理方法
     */
    public void onEventMainThread(OrderListResponseBean orders) {
        // Replies for other screens share this event type, so the currentClass check keeps them
        // out.
        if (orders == null || !(AllOrderFragment.class == orders.currentClass)) {
            return;
        }
        ((MyNewOrderActivity) getActivity()).hideLoading();
        // On success the list is replaced wholesale with page one and reclassified.
        if (orders.isSucess()) {
            refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
            displayedOrders.clear();
            if (!StringUtils.isListEmpty(orders.orderList)) {
                displayedOrders.addAll(orders.orderList);

                if (displayedOrders.size() > 0) {
                    orderAdapter.notifyDataSetChanged();
                    showContentView();
                } else {
                    orderAdapter.notifyDataSetChanged();
                    showEmptyView();
                }
            } else {
                orderAdapter.notifyDataSetChanged();
                showEmptyView();
            }
            classifyOrders(displayedOrders);
        } else {
            // With no network the list is cleared and the no-network view shown. For other
            // failures the previous orders stay on screen; the empty view and error toast appear
            // only when nothing is shown yet.
            if (orders.isNetUnavailable()) {
                displayedOrders.clear();
                orderAdapter.notifyDataSetChanged();
                noNetLayout.setVisibility(View.VISIBLE);
                noOrderLayout.setVisibility(View.GONE);
            } else {
                if (StringUtils.isListEmpty(displayedOrders)) {
                    showEmptyView();
                    if (!StringUtils.isEmpty(orders.error)) {
                        ToastUtils.showToast(getActivity(), orders.error);
                    }
                }
            }
            refreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
        }
    }

    /**
     * Posts OrderRefreshEvent2 whether or not the refund succeeded, so
     * onEventMainThread(OrderRefreshEvent2) reloads the list either way.
     */
    public void onEventMainThread(RefundResponseBean resp) {
        if (resp != null && AllOrderFragment.class == resp.currentClass) {
            ((MyNewOrderActivity) getActivity()).hideLoading();
            EventBus.getDefault().post(new OrderRefreshEvent2());
            if (resp.isSucess()) {
                ToastUtils.showToast(getActivity(), "退票成功");
            } else {
                if (!StringUtils.isEmpty(resp.error)) {
                    ToastUtils.showToast(getActivity(), resp.error);
                }
            }
        }
    }

    /**
     * Answers the fee query from onContactsChanged and writes into the dialog views it stored, so
     * those fields must be set before this runs. The discount row shows only when
     * refundDiscountFee is above zero.
     */
    public void onEventMainThread(GetRefundMoneyInfoResponseBean resp) {
        if (resp != null && AllOrderFragment.class == resp.currentClass) {
            ((MyNewOrderActivity) getActivity()).hideLoading();

            if (resp.isSucess()) {
                refundFeeLayout.setVisibility(View.VISIBLE);

                //显示退票费
                String refundChargeFee = PriceUtils.formatPrice(resp.refundChargeFee);
                refundFeeText.setText(refundChargeFee);

                //显示优惠退票金额
                if (resp.refundDiscountFee > 0f) {
                    refundDiscountLayout.setVisibility(View.VISIBLE);
                } else {
                    refundDiscountLayout.setVisibility(View.GONE);
                }

            } else {
                if (!StringUtils.isEmpty(resp.error)) {
                    ToastUtils.showToast(getActivity(), resp.error);
                }
            }
        }
    }

    /**
     * 退全票
     */
    public void onEventMainThread(RefundAllResponseBean resp) {
        // On success shows a result dialog and reloads; the failure dialog appears only when the
        // response carries error text.
        if (resp != null && AllOrderFragment.class == resp.currentClass) {
            ((MyNewOrderActivity) getActivity()).hideLoading();
            if (resp.isSucess()) {
                DialogFactory.showTicketResultDialog(getActivity(), "退票成功");
                loadOrders(true);
            } else {
                if (!StringUtils.isEmpty(resp.error)) {
                    ToastUtils.showToast(getActivity(), resp.error);
                    DialogFactory.showTicketResultDialog(getActivity(), "退票失败");
                }
            }
        }
    }

    /**
     * Dialog callback for this fragment as CancelTicketListener; sends the cancel with the
     * fragment itself as requester.
     */
    @Override
    public void onCancel(View view, String orderId) {
        ((MyNewOrderActivity) getActivity()).showLoading("正在取消订单");
        BusApiClient.getInstance().cancelOrderWithNotes(this, orderId);
    }

    /**
     * Row actions from OrderListAdapter2; each uses getActivity or fragment fields, so it must run
     * only while the fragment is attached.
     */
    private OrderActionListener orderActionListener = new OrderActionListener() {

        @Override
        public void onCancel(String orderId) {
            // 取消未支付订单
            DialogFactory.showCancelTicketDialog(getActivity(), new DialogFactory.CancelTicketListener() {
                @Override
                public void onCancel(View view, String orderId) {
                    ((MyNewOrderActivity) getActivity()).showLoading("正在取消订单...");
                    // Passes the activity rather than the fragment; the reply still reaches
                    // onEventMainThread(CancelOrderResponseBean), which checks no currentClass.
                    BusApiClient.getInstance().cancelOrderWithNotes(getActivity(), orderId);
                }
            }, orderId);
        }

        @Override
        public void onChangeTicket(int index) {
            // index is a position in displayedOrders. A copy of the order keeps only passengers
            // with isAllowChange, so the dialog lists just those; the chosen subset then replaces
            // the copy's list before BusShiftActivity starts the change.
            final OrderInfoResponseBean order = displayedOrders.get(index);
            //改签
            List<ContactInfo> contacts = new ArrayList<>();
            for (ContactInfo temp : order.getDetailList()) {
                if (temp.isAllowChange()) {
                    contacts.add(temp);
                }
            }
            final OrderInfoResponseBean newOrder = new OrderInfoResponseBean(order);
            newOrder.setDetailList(contacts);

            DialogFactory.showChangeShiftDialog(getActivity(), newOrder, new DialogCallbacks.ContactSelectCallback() {
                @Override
                public void onContactsSelected(List<ContactInfo> checkedContacts) {
                    newOrder.setDetailList(checkedContacts);
                    BusShiftActivity.startForChange(getActivity(), newOrder);
                }
            });
        }

        // Three steps: protocol dialog, then the passenger dialog on a copy holding only
        // isAllowRefund passengers, then a fee query on each selection change or the refund itself
        // on confirm.
        @Override
        public void onRefund(String orderId, String busId, final OrderInfoResponseBean orderInfo) {
            //退票
            //只保留允许退票的乘客
            List<ContactInfo> contacts = new ArrayList<>();
            for (ContactInfo temp : orderInfo.getDetailList()) {
                if (temp.isAllowRefund()) {
                    contacts.add(temp);
                }
            }
            final OrderInfoResponseBean newOrder = new OrderInfoResponseBean(orderInfo);
            newOrder.setDetailList(contacts);


            //退票协议对话框
            DialogFactory.showRefundProtocolDialog(getActivity(), new DialogCallbacks.ConfirmCallback() {
                @Override
                public void onConfirm() {
                    //退票乘客选择对话框

                    DialogFactory.showRefundDialog(getActivity(), newOrder, new DialogCallbacks.ContactCallback() {
                        @Override
                        public void onRefundConfirmed(List<ContactInfo> checkedContacts) {
                            //点击确定
                            String seatNos;
                            // No passengers chosen: hide the fee rows and send nothing.
                            if (checkedContacts == null || checkedContacts.isEmpty()) {
                                refundFeeLayout.setVisibility(View.GONE);
                                refundDiscountLayout.setVisibility(View.GONE);
                                return;
                            } else {
                                refundFeeLayout.setVisibility(View.VISIBLE);

                                // Seat numbers are joined with commas and no trailing comma; seats
                                // 3, 7 and 12 give "3,7,12".
                                StringBuffer buffer = new StringBuffer();
                                for (int i = 0; i < checkedContacts.size(); i++) {
                                    ContactInfo contact = checkedContacts.get(i);
                                    buffer.append(contact.getSeatNO());
                                    if (i != checkedContacts.size() - 1) {
                                        buffer.append(",");
                                    }
                                }

                                seatNos = buffer.toString();


                                ((MyNewOrderActivity) getActivity()).showLoading(getString(R.string.data_loading));

                                RefundAllRequestBean param = new RefundAllRequestBean();
                                param.orderId = newOrder.getOrderId();
                                param.seatNos = seatNos;
                                param.mId = AppPreferences.getInstance().getMemberId();
                                // The reply is handled by
                                // onEventMainThread(RefundAllResponseBean).
                                RequestManager.getInstance().sendRequest(HttpRequestTask.METHOD_POST, ApiUrls.getRefundAllConfirmUrl(),
                                        param, RefundAllResponseBean.class, AllOrderFragment.this);
                            }
                        }

                        @Override
                        public void onContactsChanged(List<ContactInfo> selectedContacts, TextView refundFee, final LinearLayout refundFeeLayout, LinearLayout refundDiscountLayout) {
                            //点击退票，计算退票费
                            AllOrderFragment.this.refundFeeText = refundFee;
                            // Kept in fields because the fee arrives later in
                            // onEventMainThread(GetRefundMoneyInfoResponseBean), which has no
                            // other way to reach these views.
                            AllOrderFragment.this.refundFeeLayout = refundFeeLayout;
                            AllOrderFragment.this.refundDiscountLayout = refundDiscountLayout;

                            // An empty selection hides the rows and skips the fee query.
                            if (selectedContacts == null || selectedContacts.isEmpty()) {
                                refundFeeLayout.setVisibility(View.GONE);
                                refundDiscountLayout.setVisibility(View.GONE);
                                return;
                            }

                            StringBuffer buffer = new StringBuffer();
                            for (int i = 0; i < selectedContacts.size(); i++) {
                                ContactInfo contact = selectedContacts.get(i);
                                buffer.append(contact.getSeatNO());
                                if (i != selectedContacts.size() - 1) {
                                    buffer.append(",");
                                }
                            }
                            String seatNos = buffer.toString();

                            ((MyNewOrderActivity) getActivity()).showLoading(getString(R.string.data_loading));

                            GetRefundInfoRequestBean param = new GetRefundInfoRequestBean();
                            param.orderId = newOrder.getOrderId();
                            param.seatNos = seatNos;
                            param.mId = AppPreferences.getInstance().getMemberId();
                            // Uses the same seat-number format as on confirm; each selection
                            // change sends a new fee query.
                            RequestManager.getInstance().sendRequest(HttpRequestTask.METHOD_POST, ApiUrls.getRefundTckAllUrl(),
                                    param, GetRefundMoneyInfoResponseBean.class, AllOrderFragment.this);
                        }
                    });
                }
            });
        }

        @Override
        public void onDeleteOrder(OrderInfoResponseBean order) {
            // Set before the request so the delete response can post it in OrderEvent.
            selectedOrder = order;
            deleteOrder(order.getOrderId());
        }

        @Override
        public void onPay(OrderInfoResponseBean order) {
            // Opens the same detail screen as a row tap, with the same extras and request code
            // 200.
            Intent startIntent = new Intent(getActivity(), TravelDetailActivity.class);
            startIntent.putExtra("key_from", "VALUE_FROM_ORDERLIST");
            startIntent.putExtra("mOrderInfo", order);
            startActivityForResult(startIntent, 200);
        }
    };
}
