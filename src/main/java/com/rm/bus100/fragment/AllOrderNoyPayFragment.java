/*
 * Shows the member's unpaid orders in a pull-to-refresh list and handles the actions on each
 * order: refund, cancel, change shift, pay and delete. Requests go out through BusApiClient or
 * RequestManager while MyNewOrderActivity shows a progress dialog. Their responses come back as
 * EventBus events to the onEventMainThread overloads, which update the shared orders list and its
 * adapter. EventBus registration runs from onAttach to onDestroy, and the views and adapter are
 * built in onViewCreated. The refund dialogs hand their fee views to the fragment so later fee
 * responses can fill them in.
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

import com.rm.bus100.event.OrderEvent;
import com.rm.bus100.event.LoginStateEvent;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * 未付款订单列表界面
 */
public class AllOrderNoyPayFragment extends Fragment implements View.OnClickListener, DialogFactory.CancelTicketListener, MyNewOrderActivity.OrderListListener {


    /**
     * Page size sent with every list query; loadOrderList always asks for page 1, and load-more
     * sends no request.
     */
    private static final int PAGE_SIZE = 10;

    /**
     * Backing list shared with the adapter and indexed by position in item clicks and
     * onChangeTicket; findViews replaces it with a new list before setupAdapter builds the adapter
     * around it.
     */
    private List<OrderInfoResponseBean> orders = new ArrayList<OrderInfoResponseBean>();

    private OrderListAdapter2 orderAdapter;

    private PullToRefreshLayout refreshLayout;

    private PullableListView listView;
    private ViewGroup noOrderLayout;
    private View noNetLayout;

    /**
     * Reset to 1 by loadOrderList before every query.
     */
    private int pageNo = 1;

    /**
     * Range selector passed to formatDateByType; while it stays 0, the start and end dates sent
     * are both today's date.
     */
    private int dateType = 0;


    private OrderFilterAdapter orderDialogHelper;


    /**
     * Order whose delete request is in flight; the delete response wraps it in an OrderEvent and
     * then clears it.
     */
    private OrderInfoResponseBean selectedOrder;

    /**
     * Callbacks the list adapter invokes for the buttons on each order row.
     */
    private OrderActionListener orderListener = new OrderActionListener() {
        @Override
        public void onRefund(final String tradeNo, String refundMoneySum, final OrderInfoResponseBean orderInfo) {
            // Only passengers whose tickets allow refund are offered in the refund dialog.
            final List<ContactInfo> refundList = new ArrayList<ContactInfo>();
            for (ContactInfo contactInfo : orderInfo.getDetailList()) {
                if (contactInfo.isAllowRefund()) {
                    refundList.add(contactInfo);
                }
            }

            // setDetailList is called on this new object, not on the listed order, so the row
            // keeps its full passenger list.
            final OrderInfoResponseBean refundOrderInfo = new OrderInfoResponseBean(orderInfo);
            refundOrderInfo.setDetailList(refundList);
            // The refund dialog opens only after the user confirms the refund protocol dialog.
            DialogFactory.showRefundProtocolDialog(getActivity(), new DialogCallbacks.ConfirmCallback() {
                @Override
                public void onConfirm() {
                    DialogFactory.showRefundDialog(getActivity(), refundOrderInfo, new DialogCallbacks.ContactCallback() {
                        @Override
                        public void onRefundConfirmed(List<ContactInfo> CotactList) {
                            // Confirming with at least one passenger sends the bulk refund; an
                            // empty selection only hides the fee rows.
                            if (CotactList != null && !CotactList.isEmpty()) {
                                // These layout fields are assigned in onContactsChanged, so this
                                // step assumes that callback has already run.
                                refundChargeLayout.setVisibility(View.VISIBLE);

                                // Joins seat numbers with commas, e.g. seats 3, 5 and 8 become
                                // "3,5,8"; the index check stops a trailing comma.
                                StringBuffer stringBuffer = new StringBuffer();
                                for (int i = 0; i < CotactList.size(); i++) {
                                    stringBuffer.append(CotactList.get(i).getSeatNO());
                                    if (i != CotactList.size() - 1) {
                                        stringBuffer.append(",");
                                    }
                                }

                                String seatNos = stringBuffer.toString();

                                ((MyNewOrderActivity) getActivity()).showProgressDialog(getString(R.string.data_loading));
                                RefundAllRequestBean bean = new RefundAllRequestBean();
                                bean.orderId = refundOrderInfo.getOrderId();
                                bean.seatNos = seatNos;
                                bean.mId = AppPreferences.getInstance().getMemberId();
                                // The result comes back as a RefundAllResponseBean event, handled
                                // further down.
                                RequestManager.getInstance().sendRequest(HttpRequestTask.METHOD_POST, ApiUrls.getRefundAllConfirmUrl(), bean,  RefundAllResponseBean.class, AllOrderNoyPayFragment.this);
                            } else {
                                refundChargeLayout.setVisibility(View.GONE);
                                refundDiscountLayout.setVisibility(View.GONE);
                            }

                        }

                        @Override
                        public void onContactsChanged(List<ContactInfo> CotactList, TextView refundChargeView, LinearLayout refundChargeLayout, LinearLayout refundDiscountLayout) {
                            // Keeps the dialog's fee views so the asynchronous
                            // GetRefundMoneyInfoResponseBean handler can fill them in later.
                            AllOrderNoyPayFragment.this.refundChargeView = refundChargeView;
                            AllOrderNoyPayFragment.this.refundChargeLayout = refundChargeLayout;
                            AllOrderNoyPayFragment.this.refundDiscountLayout = refundDiscountLayout;
                            if (CotactList != null && !CotactList.isEmpty()) {

                                StringBuffer stringBuffer = new StringBuffer();
                                for (int i = 0; i < CotactList.size(); i++) {
                                    stringBuffer.append(CotactList.get(i).getSeatNO());
                                    if (i != CotactList.size() - 1) {
                                        stringBuffer.append(",");
                                    }
                                }

                                String seatNos = stringBuffer.toString();

                                ((MyNewOrderActivity) getActivity()).showProgressDialog(getString(R.string.data_loading));
                                GetRefundInfoRequestBean bean = new GetRefundInfoRequestBean();
                                bean.orderId = refundOrderInfo.getOrderId();
                                bean.seatNos = seatNos;
                                bean.mId = AppPreferences.getInstance().getMemberId();
                                // Asks for the refund fee of the seats picked so far; the answer
                                // updates the dialog's fee rows.
                                RequestManager.getInstance().sendRequest(HttpRequestTask.METHOD_POST, ApiUrls.getRefundTckAllUrl(), bean,  GetRefundMoneyInfoResponseBean.class, AllOrderNoyPayFragment.this);
                            } else {
                                refundChargeLayout.setVisibility(View.GONE);
                                refundDiscountLayout.setVisibility(View.GONE);
                            }


                        }
                    });
                }

            });


        }

        @Override
        public void onCancel(String tradeNo) {
            // The dialog calls this inner listener, which passes the activity to
            // cancelOrderWithNotes; the fragment's own onCancel passes the fragment instead.
            DialogFactory.showCancelTicketDialog(getActivity(), new DialogFactory.CancelTicketListener() {
                @Override
                public void onCancel(View view, String tradeNo) {
                    ((MyNewOrderActivity) getActivity()).showProgressDialog("正在取消订单...");
                    BusApiClient.getInstance().cancelOrderWithNotes(getActivity(), tradeNo);
                }
            }, tradeNo);

        }

        @Override
        public void onChangeTicket(int position) {
            // position indexes the orders list, so it has to match the adapter's current data.
            OrderInfoResponseBean orderInfo = orders.get(position);

            // Only passengers whose tickets allow a change are offered.
            final List<ContactInfo> changeList = new ArrayList<ContactInfo>();
            for (ContactInfo contactInfo : orderInfo.getDetailList()) {
                if (contactInfo.isAllowChange()) {
                    changeList.add(contactInfo);
                }
            }

            final OrderInfoResponseBean chageOrderInfo = new OrderInfoResponseBean(orderInfo);
            chageOrderInfo.setDetailList(changeList);
            DialogFactory.showChangeShiftDialog(getActivity(), chageOrderInfo, new DialogCallbacks.ContactSelectCallback() {
                @Override
                public void onContactsSelected(List<ContactInfo> contactList) {
                    // The copy's detail list is replaced by the user's choice before the change
                    // flow starts.
                    chageOrderInfo.setDetailList(contactList);
                    BusShiftActivity.startForChange(getActivity(), chageOrderInfo);
                }
            });

        }

        @Override
        public void onPay(OrderInfoResponseBean order) {
            // Opens the same detail screen as an item click, with the same extras and request code
            // 200.
            Intent intent = new Intent(getActivity(), TravelDetailActivity.class);
            intent.putExtra("key_from", "VALUE_FROM_ORDERLIST");
            intent.putExtra("mOrderInfo", order);
            startActivityForResult(intent, 200);
        }

        @Override
        public void onDeleteOrder(OrderInfoResponseBean order) {
            selectedOrder = order;
            // selectedOrder is set before the request so the delete response can build its
            // OrderEvent from it.
            deleteOrder(order.getOrderId());
        }
    };


    private void deleteOrder(String tradeNo) {
        ((MyNewOrderActivity) getActivity()).showProgressDialog("正在删除订单");
        // The result comes back as a DeleteOrderResponseBean event.
        BusApiClient.getInstance().deleteOrder(this, tradeNo);
    }

    /**
     * Always queries page 1, and a successful response replaces the list contents; pull-to-refresh
     * calls this without a progress dialog.
     */
    private void loadOrderList(boolean showProgress) {

        if (showProgress) {
            ((MyNewOrderActivity) getActivity()).showProgressDialog("正在获取订单列表");
        }

        pageNo = 1;
        // The range runs from the start date for dateType up to today, since type 0 formats the
        // current date.
        BusApiClient.getInstance().queryOrderList(pageNo, PAGE_SIZE, "", formatDateByType(dateType), formatDateByType(0), this);
    }


    // 根据时间范围类型计算起始日期
    private String formatDateByType(int dateType) {

        // Formats a start date relative to now with the date_fmt resource pattern; type 0 and any
        // unknown type give today's date.
        String result = "";
        GregorianCalendar today = new GregorianCalendar();
        SimpleDateFormat sff = new SimpleDateFormat(getString(R.string.date_fmt), Locale.CHINESE);
        result = sff.format(today.getTime());

        switch (dateType) {
            // Calendar.add clamps the day of month, so going back one month from a 31st lands on
            // the earlier month's last day.
            case 1:
                today.add(Calendar.MONTH, -1);
                result = sff.format(today.getTime());
                break;
            case 2:
                today.add(Calendar.MONTH, -3);
                result = sff.format(today.getTime());
                break;
            case 3:
                today.add(Calendar.YEAR, -1);
                result = sff.format(today.getTime());
                break;
            // Type 4 returns a fixed string instead of a computed date, so the date_fmt pattern is
            // not applied to it.
            case 4:
                result = "2015-04-01";
                break;
            // Case 0 falls through to default; both keep today's formatted date.
            case 0:
                result = sff.format(today.getTime());
            default:
                break;
        }

        return result;
    }


    /**
     * Scratch list reused by filterUnpaid; each call clears it first, so it holds only the latest
     * response's unpaid orders.
     */
    private List<OrderInfoResponseBean> unpaidOrders;

    private void filterUnpaid(List<OrderInfoResponseBean> orders) {
        if (unpaidOrders == null) {
            unpaidOrders = new ArrayList<OrderInfoResponseBean>();
        } else {
            unpaidOrders.clear();
        }

        // Keeps orders whose new state code is "0"; calling equals on the literal means a null
        // state is skipped instead of throwing.
        for (OrderInfoResponseBean order : orders) {
            // 未支付订单
            if ("0".equals(order.getOrderStateNew())) {
                unpaidOrders.add(order);
            }
        }
    }

    /**
     * Static helpers that open MyOrderActivity; the overload below also adds a "page" extra.
     */
    public static void openMyOrder(Context context) {
        Intent intent = new Intent(context, MyOrderActivity.class);
        context.startActivity(intent);
    }

    public static void openMyOrderAtPage(Context context, int page) {
        Intent intent = new Intent(context, MyOrderActivity.class);
        intent.putExtra("page", page);
        context.startActivity(intent);
    }


    /**
     * Shows the list and hides both placeholder views.
     */
    private void showList() {
        noNetLayout.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        noOrderLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the empty placeholder but leaves refreshLayout's visibility unchanged.
     */
    private void showEmptyView() {
        noOrderLayout.setVisibility(View.VISIBLE);
        noNetLayout.setVisibility(View.GONE);
    }


    /**
     * OrderListListener callback, registered with the activity in onViewCreated. It appends rather
     * than replaces, so repeated calls add up. Null or empty input only refreshes the adapter and
     * shows the empty view, keeping existing entries.
     */
    @Override
    public void refresh(List<OrderInfoResponseBean> orders) {
        if (!StringUtils.isListEmpty(orders)) {
            this.orders.addAll(orders);
            if (this.orders.size() > 0) {
                orderAdapter.setOrders(this.orders);
                showList();
                return;
            }
        }

        this.orderAdapter.notifyDataSetChanged();
        showEmptyView();

    }

    /**
     * Must run after findViews, since it uses refreshLayout and listView and wraps the orders list
     * that findViews just created.
     */
    protected void setupAdapter() {
        orderDialogHelper = new OrderFilterAdapter(getActivity());

        refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // 下拉刷新操作
                loadOrderList(false);
            }

            // Load-more ends at once with status 1 and sends no request, so the list never goes
            // past the first page.
            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // 加载更多操作
                refreshLayout.loadMoreFinish(1);
            }
        });

        // The adapter gets the same list object that item clicks and onChangeTicket index into.
        orderAdapter = new OrderListAdapter2(orders, getActivity(), orderListener);

        listView.setAdapter(orderAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                Intent intent = new Intent(getActivity(), TravelDetailActivity.class);
                // arg2 is used directly as the index into orders.
                OrderInfoResponseBean order = orders.get(arg2);
                intent.putExtra("mOrderInfo", order);
                intent.putExtra("key_from", "VALUE_FROM_ORDERLIST");
                startActivityForResult(intent, 200);
            }
        });

    }

    protected void initData() {

    }

    protected void findViews(View v) {
        refreshLayout = (PullToRefreshLayout) v.findViewById(R.id.refresh_view);
        noOrderLayout = (ViewGroup) v.findViewById(R.id.rl_no_order);
        noNetLayout = (View) v.findViewById(R.id.rl_no_net);
        listView = (PullableListView) v.findViewById(R.id.content_view);
        // Replaces the field's initial list with a new one, dropping any entries held before the
        // view was rebuilt.
        orders = new ArrayList<OrderInfoResponseBean>();

    }

    protected void initExtras() {

    }

    @Override
    public void onAttach(android.app.Activity context) {
        super.onAttach(context);
        // Registered from attach until onDestroy, so the event handlers run whenever the fragment
        // is attached, even while it has no view.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View v) {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated with a null parent, so the root's layout params are not resolved against the
        // container.
        View view = inflater.inflate(R.layout.fragment_all_order, null);
        return view;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onAttach.
        EventBus.getDefault().unregister(this);
    }

    // 订单删除后从列表中移除
    public void onEventMainThread(OrderEvent event) {
        // Removes the order with the matching id after a delete; the loop breaks on the first
        // match, so only one entry is removed.
        if (event.order != null) {
            if (orders != null && !orders.isEmpty()) {
                OrderInfoResponseBean deletedOrder = null;
                for (OrderInfoResponseBean order : orders) {
                    if (order.getOrderId().equals(event.order.getOrderId())) {
                        deletedOrder = order;
                        break;
                    }
                }
                if (deletedOrder != null) {
                    orders.remove(deletedOrder);
                    orderAdapter.notifyDataSetChanged();
                    if (!orders.isEmpty()) {
                        showList();
                        return;
                    }
                    showEmptyView();
                }
            }
        }
    }

    /**
     * Posted by the single-refund response handler among others; reloads without a progress
     * dialog.
     */
    public void onEventMainThread(OrderRefreshEvent2 event) {
        loadOrderList(false);
    }

    public void onEventMainThread(LoginStateEvent event) {
        // On logout the list is emptied but the empty placeholder is not shown.
        if (event.loggedIn) {
            loadOrderList(false);
        } else {
            orders.clear();
            orderAdapter.notifyDataSetChanged();
        }
    }

    public void onEventMainThread(CancelOrderResponseBean responseBean) {

        if (responseBean == null) {
            return;
        }
        // EventBus hands every response to every registered subscriber, so this check keeps the
        // fragment to responses tagged with its own class.
        if (AllOrderNoyPayFragment.class == responseBean.currentClass) {
            ((MyNewOrderActivity) getActivity()).dismissProgressDialog();
            if (responseBean.isSucess()) {
                // A successful cancel reloads the list with a progress dialog.
                loadOrderList(true);
            } else {
                if (!StringUtils.isEmpty(responseBean.error)) {
                    ToastUtils.showToast(getActivity(), responseBean.error);
                }
            }

        }
    }

    public void onEventMainThread(DeleteOrderResponseBean responseBean) {

        if (responseBean == null) {
            return;
        }
        if (AllOrderNoyPayFragment.class == responseBean.currentClass) {
            ((MyNewOrderActivity) getActivity()).dismissProgressDialog();
            if (responseBean.isSucess()) {
                // This fragment's own OrderEvent handler receives the event and removes the row.
                EventBus.getDefault().post(new OrderEvent(selectedOrder));
                selectedOrder = null;
            } else {
                if (!StringUtils.isEmpty(responseBean.error)) {
                    ToastUtils.showToast(getActivity(), responseBean.error);
                }
            }

        }
    }

    public void onEventMainThread(GetRefundMoneyInfoResponseBean responseBean) {

        if (responseBean == null) {
            return;
        }
        if (AllOrderNoyPayFragment.class == responseBean.currentClass) {
            ((MyNewOrderActivity) getActivity()).dismissProgressDialog();
            if (responseBean.isSucess()) {
                // Fills the fee views captured in onContactsChanged; the discount row shows only
                // when the discount fee is above zero.
                refundChargeLayout.setVisibility(View.VISIBLE);
                refundChargeView.setText(PriceUtils.formatPrice(responseBean.refundChargeFee));
                if (responseBean.refundDiscountFee > 0) {
                    refundDiscountLayout.setVisibility(View.VISIBLE);
                } else {
                    refundDiscountLayout.setVisibility(View.GONE);
                }

            } else {
                if (!StringUtils.isEmpty(responseBean.error)) {
                    ToastUtils.showToast(getActivity(), responseBean.error);
                }
            }

        }
    }

    /**
     * Fee views from the refund dialog, assigned in onContactsChanged.
     */
    public LinearLayout refundChargeLayout;
    public LinearLayout refundDiscountLayout;

    protected TextView refundChargeView;

    /**
     * Handles every order-list response without a currentClass check, and dismisses the progress
     * dialog before looking at success.
     */
    public void onEventMainThread(OrderListResponseBean responseBean) {
        if (responseBean == null) {
            return;
        }
        ((MyNewOrderActivity) getActivity()).dismissProgressDialog();

        if (responseBean.isSucess()) {
            refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);

            if (!StringUtils.isListEmpty(responseBean.orderList)) {
                this.orders.addAll(responseBean.orderList);
                // 取出所有未支付的订单
                filterUnpaid(responseBean.orderList);
                // Replaces the whole list with this response's unpaid orders, e.g. a page of 10
                // with 3 unpaid leaves 3 rows.
                orders.clear();
                orders.addAll(unpaidOrders);

                // With no unpaid orders, control falls through to clear the list and show the
                // empty view.
                if (this.orders.size() > 0) {
                    orderAdapter.setOrders(this.orders);
                    showList();
                    return;
                }
            }

            this.orders.clear();
            this.orderAdapter.notifyDataSetChanged();
            showEmptyView();

        } else {


            // With no network the list is cleared and the no-network view replaces the empty
            // placeholder; other failures keep the existing rows and show the empty view and error
            // only when the list is already empty.
            if (responseBean.isNetUnavailable()) {
                this.orders.clear();
                this.orderAdapter.notifyDataSetChanged();
                noNetLayout.setVisibility(View.VISIBLE);
                noOrderLayout.setVisibility(View.GONE);
            } else {
                if (StringUtils.isListEmpty(this.orders)) {
                    showEmptyView();
                    if (!StringUtils.isEmpty(responseBean.error)) {
                        ToastUtils.showToast(getActivity(), responseBean.error);
                    }
                }
            }

            // Both failure branches close the pull indicator with failure status.
            refreshLayout.refreshFinish(PullToRefreshLayout.FAIL);

        }

    }


    public void onEventMainThread(RefundAllResponseBean responseBean) {
        if (responseBean == null) {
            return;
        }
        if (AllOrderNoyPayFragment.class == responseBean.currentClass) {
            ((MyNewOrderActivity) getActivity()).dismissProgressDialog();
            if (responseBean.isSucess()) {
                // A successful bulk refund shows a result dialog and reloads with a progress
                // dialog.
                DialogFactory.showTicketResultDialog(getActivity(), "退票成功");
                loadOrderList(true);
            } else {
                // A failure without error text shows neither the toast nor the failure dialog.
                if (!StringUtils.isEmpty(responseBean.error)) {
                    ToastUtils.showToast(getActivity(), responseBean.error);
                    DialogFactory.showTicketResultDialog(getActivity(), "退票失败");
                }
            }
        }
    }

    public void onEventMainThread(RefundResponseBean responseBean) {
        if (responseBean == null) {
            return;
        }
        if (AllOrderNoyPayFragment.class == responseBean.currentClass) {
            ((MyNewOrderActivity) getActivity()).dismissProgressDialog();
            // The refresh event is posted whether or not the refund succeeded, so the list reloads
            // through the OrderRefreshEvent2 handler.
            EventBus.getDefault().post(new OrderRefreshEvent2());
            if (responseBean.isSucess()) {
                ToastUtils.showToast(getActivity(), "退票成功");
            } else {
                if (!StringUtils.isEmpty(responseBean.error)) {
                    ToastUtils.showToast(getActivity(), responseBean.error);
                }
            }
        }
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registers this fragment with the activity as the target of refresh calls; findViews must
        // run before setupAdapter.
        MyNewOrderActivity.setNoPayOrderListener(this);
        // 视图初始化
        findViews(view);
        // 将listView和adapter进行绑定
        setupAdapter();
        initExtras();
        initData();

    }


    /**
     * CancelTicketListener callback: shows a progress dialog, then passes the fragment to
     * cancelOrderWithNotes.
     */
    @Override
    public void onCancel(View view, String tradeNo) {
        ((MyNewOrderActivity) getActivity()).showProgressDialog("正在取消订单");
        BusApiClient.getInstance().cancelOrderWithNotes(this, tradeNo);
    }
}
