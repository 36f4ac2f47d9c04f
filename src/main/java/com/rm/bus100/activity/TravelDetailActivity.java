/*
 * Shows one bus ticket order and lets the user act on it: pay, cancel, give up a rob-ticket order,
 * refund, change shift, reveal the pickup password and share. onCreate binds the views, then
 * loadIntentData reads the order from the intent and either renders it at once or posts a detail
 * request. Replies arrive as EventBus events in the onEventMainThread handlers, which skip beans
 * whose currentClass is another screen, store the order in orderInfo and call showOrderDetail to
 * fill the layout. Refunds span two dialogs and two requests, and the refund dialog's views are
 * kept in fields so the fee reply can update them. The header buttons and the OrderActionListener
 * callbacks from the per-passenger fragments lead into the same dialogs and requests.
 */
package com.rm.bus100.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rm.bus100.event.OrderRefreshEvent;
import com.rm.bus100.event.OrderRefreshEvent2;
import com.rm.bus100.event.StatusEvent;

import com.garrefen.paysdk.activity.PayHomeActivity;
import com.ecx.bus.R;
import com.rm.bus100.adapter.OrderDetailFragmentAdapter;
import com.rm.bus100.app.AppPreferences;
import com.rm.bus100.app.BusApiClient;
import com.rm.bus100.entity.ContactInfo;
import com.rm.bus100.entity.ShareContent;
import com.rm.bus100.entity.UpMoreInfo;
import com.rm.bus100.entity.request.GetRefundInfoRequestBean;
import com.rm.bus100.entity.request.GlobalRequestBean;
import com.rm.bus100.entity.request.OrderInfoRequestBean;
import com.rm.bus100.entity.request.RefundAllRequestBean;
import com.rm.bus100.entity.response.CancelOrderResponseBean;
import com.rm.bus100.entity.response.GetRefundMoneyInfoResponseBean;
import com.rm.bus100.entity.response.GiveUpOrderResponseBean;
import com.rm.bus100.entity.response.OrderInfoResponseBean;
import com.rm.bus100.entity.response.RefundAllResponseBean;
import com.rm.bus100.entity.response.ShareResponseBean;
import com.rm.bus100.fragment.OrderDetailFragment;
import com.rm.bus100.utils.ApiUrls;
import com.rm.bus100.utils.DialogCallbacks;
import com.rm.bus100.utils.JsonUtils;
import com.rm.bus100.utils.PayTextUtils;
import com.rm.bus100.utils.PriceUtils;
import com.rm.bus100.utils.ShareUtils;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.ToastUtils;
import com.rm.bus100.utils.request.HttpRequestTask;
import com.rm.bus100.utils.request.RequestManager;
import com.rm.bus100.view.CirclePageIndicator;
import com.rm.bus100.view.DialogFactory;
import com.rm.bus100.view.MyViewPager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 行程详情界面
 */
public class TravelDetailActivity  extends BaseActivity implements View.OnClickListener, OrderDetailFragment.OrderActionListener {

    /**
     * Set in loadIntentData: itinerary wording when key_from is VALUE_FROM_TRAVEL, order wording
     * otherwise.
     */
    private TextView headTitleText;
    // 订单号
    private TextView orderIdText;
    // 抢票时间
    private TextView robTimeText;

    /**
     * Hidden for P1, P2, P4, P5 and P8 orders in showOrderDetail; destText gets the same end port
     * name.
     */
    private TextView destStationText;
    // 到达站
    private TextView destText;
    // 班次号
    private TextView shiftNumText;
    // 出发站
    private TextView startStationText;
    // 出发城市
    private TextView startText;
    // 班次时间
    private TextView timeText;
    /**
     * Departure date from StringUtils.formatDate; for the P-state orders it is hidden and
     * robTimeText shows date and time instead.
     */
    private TextView orderTimeText;
    // 支付金额
    private TextView payMoneyText;
    // 红包金额
    private TextView redPacketMoneyText;
    // 改退签
    private ViewGroup refundChangeContainer;
    /**
     * Discount row, hidden by showOrderDetail when the order has no discount, otherwise filled
     * through redPacketMoneyText.
     */
    private ViewGroup discountContainer;
    /**
     * Cancel/pay button row; every branch of showOrderDetail sets it to GONE.
     */
    private ViewGroup cancelPayContainer;
    /**
     * Give-up button row for rob-ticket orders.
     */
    private ViewGroup giveUpContainer;
    /**
     * Whole price breakdown block, hidden when the screen is opened from the itinerary.
     */
    private ViewGroup totalDetailContainer;
    
    // 退改签文本
    private TextView refundChangeText;
    // 放弃文本
    private TextView giveUpText;
    // 退票
    private TextView refundText;
    // 改签
    private TextView changeText;
    // 退出
    private LinearLayout backLayout;
    /**
     * ticketDetailLayout receives one inflated row per ticket type, each inserted at index 0;
     * insureDetailLayout is bound but not otherwise used here.
     */
    private LinearLayout ticketDetailLayout, insureDetailLayout;
    private TextView insureCountText;
    private TextView insureMoneyText;
    /**
     * Insurance row, shown only when at least one passenger has an insurStatus that is non-null
     * and not "0".
     */
    private RelativeLayout insureDetailRow;
    // 手续费明细
    private RelativeLayout chargeDetailLayout;
    private TextView ticketChargeMoneyText;
    /**
     * Up arrow while the breakdown is expanded, down arrow while it is collapsed.
     */
    private ImageView arrowIcon;
    private ViewGroup payTypeContainer;
    private ImageView shareTipIcon, headRightIcon;
    /**
     * Payment breakdown toggled by taps on payTypeContainer, tracked by payDetailExpanded.
     */
    private ViewGroup mingxiContainer;
    /**
     * Shown only when the first passenger has a pickup password; the text starts masked.
     */
    private ViewGroup ticketPwdContainer;
    private TextView ticketPwdText;
    private TextView payTypeText, cancelText, payText, payMoneyLabelText;
    /**
     * showLoading makes it visible and hideLoading makes it invisible, so the content stays hidden
     * while a detail request is pending.
     */
    private View contentContainer;
    private ImageView watchIcon;

    /**
     * The key_from extra; "VALUE_FROM_TRAVEL" marks an itinerary launch and is also copied into
     * each ContactInfo.from for the fragments.
     */
    private String fromSource;
    /**
     * The order on screen: the intent's bean at first, then replaced by each successful
     * OrderInfoResponseBean. The click handlers read it, so they need it non-null.
     */
    private OrderInfoResponseBean orderInfo;
    /**
     * From key_orderId, or from orderInfo when that extra is empty; a "PS" substring routes to the
     * rob-ticket paths.
     */
    private String orderId;
    /**
     * Passenger list of the current order, one ViewPager page each.
     */
    private List<ContactInfo> contactList;
    /**
     * First entry of contactList; it decides only whether the password row shows.
     */
    private ContactInfo currentContact;

    /**
     * Paged by OrderDetailFragmentAdapter over contactList.
     */
    private MyViewPager viewPager;
    /**
     * Attached only when there is more than one passenger, hidden otherwise.
     */
    private CirclePageIndicator pageIndicator;

    /**
     * Flipped on each tap of payTypeContainer; true means the breakdown is expanded.
     */
    private boolean payDetailExpanded = true;
    /**
     * False shows the password as six asterisks; true shows the real password.
     */
    private boolean passwordVisible = false;
    /**
     * Kept so a second share dialog is not opened while one is already showing.
     */
    private Dialog shareDialog;


    /**
     * Status, order number and pickup password views filled at the end of showOrderDetail, plus
     * the usage-notes views.
     */
    private TextView  orderStateText,orderNumText,takePwdText, protocolContentText, protocolToggleText;
    /**
     * False while the usage notes are collapsed; flipped by the toggle listener.
     */
    private boolean protocolExpanded = false;

    /** 使用须知 HTML 内容 */
    private String protocolHtml = "<div>\n" +
            "<p>使用须知</p>\n" +
            "<p>1.本凭证仅用于记录、告知乘客乘车基本信息，方便乘客快捷验票，不能作为报销凭证。如需报销，请至乘车站换取纸质车票。</p>\n" +
            "<p>2.支持本凭证扫码验票的车站，扫码即可进行乘车验票。不支持扫码验票的车站，请在站内售票窗口或自助设备凭购票时使用的有效身份证件换取纸质车票后检票乘车。</p>\n" +
            "<p>3.建议您于所乘车次发车前30分钟到达乘车站候车，到站后请留意车站检票口分配及变更信息广播。如遇班次调整、取消等临时情况请及时与车站服务台联系。</p>\n" +
            "</div>";

    /**
     * Registers with EventBus before any request is sent so reply beans reach the
     * onEventMainThread handlers; onDestroy unregisters.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_traveldetail);
        // 注册事件
        EventBus.getDefault().register(this);

        // ========== 绑定控件 ==========
        orderStateText  = (TextView) findViewById(R.id.qqq_order_state);
        orderNumText    = (TextView) findViewById(R.id.qqq_order_num);
        takePwdText     = (TextView) findViewById(R.id.qqq_order_takepwd);
        protocolContentText = (TextView) findViewById(R.id.order_tic_protocol_content);
        protocolToggleText  = (TextView) findViewById(R.id.order_tic_protocol);

        // ========== 绑定使用须知展开/收起 ==========
        protocolToggleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (protocolExpanded) {
                    protocolContentText.setVisibility(View.GONE);
                    refundChangeText.setVisibility(View.VISIBLE);
                    protocolToggleText.setText("向下展开查看使用须知↓");
                } else {
                    protocolContentText.setVisibility(View.VISIBLE);
                    refundChangeText.setVisibility(View.GONE);
                    protocolToggleText.setText("向上收起↑");
                }
                protocolExpanded = !protocolExpanded;
            }
        });
        // 设置 HTML 内容
        protocolContentText.setText(Html.fromHtml(protocolHtml, Html.FROM_HTML_MODE_LEGACY));

        // Order matters: initViews must run before loadIntentData, which writes headTitleText and
        // totalDetailContainer and may call showOrderDetail directly, and bindListeners needs the
        // views bound.
        initViews();
        loadIntentData();
        initExtraData();
        bindListeners();

        setPageName(getString(R.string.page_order_detail));
    }

    /**
     * Picks the order id and decides how to load it. For example, an id containing "PS" with
     * status "P3" takes the regular detail URL, while a "PS" id with any other status takes the
     * rob-ticket URL. Both replies come back as OrderInfoResponseBean.
     */
    @Override
    protected void loadIntentData() {

        // Serializable order bean from the list screen; may be absent when only key_orderId is
        // passed.
        orderInfo = (OrderInfoResponseBean) getIntent().getSerializableExtra("mOrderInfo");

        orderId = getIntent().getStringExtra("key_orderId");
        if (StringUtils.isEmpty(orderId)) {
            if (orderInfo != null) {
                orderId = orderInfo.getOrderId();
            }
        }
        fromSource = getIntent().getStringExtra("key_from");
        String status = getIntent().getStringExtra(
                "KEY_ROB_ORDER_STATUS");
        // Itinerary launches hide the price breakdown block; order launches show it.
        if ("VALUE_FROM_TRAVEL".equals(fromSource)) {
            headTitleText.setText("行程详情");
            totalDetailContainer.setVisibility(View.GONE);
        } else {
            headTitleText.setText("订单详情");
            totalDetailContainer.setVisibility(View.VISIBLE);
        }

        // Ids with "PS" are rob-ticket orders, as the existing comment marks.
        if (!StringUtils.isEmpty(orderId) && orderId.contains("PS")) {
            // 抢票
            hideLoading();
            if (!StringUtils.isEmpty(status) && "P3".equals(status)) {
                requestOrderDetail(orderId);
            } else {
                requestPsOrderDetail(orderId);
            }
        } else {
            if (orderId == null) {
                orderId = orderInfo.getOrderId();
                // Itinerary launches in this branch render the intent's bean directly and send no
                // request.
                if ("VALUE_FROM_TRAVEL".equals(fromSource)) {
                    // 来自行程单
                    showOrderDetail();
                    return;
                }
            }
            hideLoading();
            requestOrderDetail(orderId);
        }

    }

    /**
     * Every listener here is this activity, so clicks go to the onClick switch keyed by view id;
     * the usage-notes toggle has its own listener in onCreate.
     */
    @Override
    protected void bindListeners() {
        shareTipIcon.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        watchIcon.setOnClickListener(this);
        payTypeContainer.setOnClickListener(this);
        refundText.setOnClickListener(this);
        changeText.setOnClickListener(this);
        refundChangeText.setOnClickListener(this);
        payText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        headRightIcon.setOnClickListener(this);
        giveUpText.setOnClickListener(this);
    }

    /**
     * Binds every view field used later; the header share icon gets its image but stays INVISIBLE.
     */
    @Override
    protected void initViews() {
        chargeDetailLayout = (RelativeLayout) findViewById(R.id.charge_mingxi_rl);
        insureDetailRow = (RelativeLayout) findViewById(R.id.insure_mingxi_rl);
        ticketChargeMoneyText = (TextView) findViewById(R.id.tv_ticket_charge_money);

        contentContainer = findViewById(R.id.rl_container);
        headTitleText = (TextView) findViewById(R.id.tv_head_title);
        orderIdText = (TextView) findViewById(R.id.tv_order_id);
        robTimeText = (TextView) findViewById(R.id.tv_rob_time); // 结束时间和抢票时间
        destStationText = (TextView) findViewById(R.id.tv_dest_station);
        destText = (TextView) findViewById(R.id.tv_dest); // 终点站
        shiftNumText = (TextView) findViewById(R.id.tv_banci); // 班次号
        startStationText = (TextView) findViewById(R.id.tv_start_station);
        startText = (TextView) findViewById(R.id.tv_start); // 出发城市
        timeText = (TextView) findViewById(R.id.tv_time); // 班次时间
        orderTimeText = (TextView) findViewById(R.id.tv_order_time);
        payMoneyText = (TextView) findViewById(R.id.tv_pay_money);
        redPacketMoneyText = (TextView) findViewById(R.id.tv__hongbao_money);
        refundChangeText = (TextView) findViewById(R.id.tv_tuigaiqian);

        giveUpText = (TextView) findViewById(R.id.tv_give_up);
        discountContainer = (ViewGroup) findViewById(R.id.rl_discount);
        cancelPayContainer = (ViewGroup) findViewById(R.id.rl_cancel_pay_container);
        giveUpContainer = (ViewGroup) findViewById(R.id.rl_give_up_container);
        refundChangeContainer = (ViewGroup) findViewById(R.id.rl_tuigaiqian);
        refundText = (TextView) findViewById(R.id.tv_tuipiao);
        changeText = (TextView) findViewById(R.id.tv_gaiqian);
        backLayout = (LinearLayout) findViewById(R.id.ll_tab_back);
        ticketDetailLayout = (LinearLayout) findViewById(R.id.ll_ticket_mingxi);
        insureCountText = (TextView) findViewById(R.id.tv_ticket_insure_count);
        insureMoneyText = (TextView) findViewById(R.id.tv_ticket_insure_money);
        insureDetailLayout = (LinearLayout) findViewById(R.id.ll_ticket_mingxi_insure);
        arrowIcon = (ImageView) findViewById(R.id.iv_arraw);
        shareTipIcon = (ImageView) findViewById(R.id.iv_share_tip);
        headRightIcon = (ImageView) findViewById(R.id.iv_head_right);
        watchIcon = (ImageView) findViewById(R.id.iv_watch);
        mingxiContainer = (ViewGroup) findViewById(R.id.ll_mingxi_container);
        totalDetailContainer = (ViewGroup) findViewById(R.id.ll_total_mingxi_container);
        payTypeContainer = (ViewGroup) findViewById(R.id.ll_pay_type);
        ticketPwdContainer = (ViewGroup) findViewById(R.id.ll_ticket_pwd);
        ticketPwdText = (TextView) findViewById(R.id.tv_ticket_pwd);
        payTypeText = (TextView) findViewById(R.id.tv_pay_type);
        cancelText = (TextView) findViewById(R.id.tv_cancel);
        payText = (TextView) findViewById(R.id.tv_pay);
        payMoneyLabelText = (TextView) findViewById(R.id.tv_pay_money_label);
        viewPager = (MyViewPager) findViewById(R.id.vp_pager);
        pageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        headRightIcon.setImageResource(R.drawable.icon_order_detail_share);
        headRightIcon.setVisibility(View.INVISIBLE); // 关闭右上角分享
    }

    @Override
    protected void initExtraData() {

    }

    /**
     * Shows a progress dialog and posts the order id to the rob-ticket detail URL; the reply class
     * matches requestOrderDetail, so both end in the same handler.
     */
    private void requestPsOrderDetail(String orderId) {
        showProgressDialog(getString(R.string.data_loading));
        OrderInfoRequestBean requestBean = new OrderInfoRequestBean();
        requestBean.orderId = orderId;
        RequestManager.getInstance().sendRequest(HttpRequestTask.METHOD_POST,
                ApiUrls.getRobOrderDetailUrl(), requestBean,
                OrderInfoResponseBean.class,
                this);
    }

    /**
     * Shows a progress dialog and posts the order id to the regular detail URL; the
     * OrderInfoResponseBean handler dismisses it and renders.
     */
    private void requestOrderDetail(String orderId) {
        showProgressDialog("正在获取订单详情...");
        OrderInfoRequestBean requestBean = new OrderInfoRequestBean();
        requestBean.orderId = orderId;
        RequestManager.getInstance().sendRequest(HttpRequestTask.METHOD_POST,
                ApiUrls.getOrderDetailUrl(), requestBean,
                OrderInfoResponseBean.class,
                this);
    }

    /**
     * Asks the server for share text through the global "loadShareProperties" action; the
     * ShareResponseBean handler parses it and opens the share dialog.
     */
    private void requestShareProperties() {
        GlobalRequestBean requestBean = new GlobalRequestBean("loadShareProperties");
        RequestManager.getInstance().sendRequest(HttpRequestTask.METHOD_POST,
                ApiUrls.getInitVerifyUrl(), requestBean,
                ShareResponseBean.class, this);
    }

    private void showLoading() {
        contentContainer.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        contentContainer.setVisibility(View.INVISIBLE);
    }

    /**
     * Fills the screen from orderInfo. Preconditions: orderInfo is non-null, its detail list has
     * at least one entry, and each charge fee is a numeric string. Visibility is set by two chains
     * in turn: the first on orderStateNew "0", orderState "P2" or neither, and the second on
     * orderState P1/P4/P5/P8, which runs later and so overrides the first. For example,
     * orderStateNew "0" with orderState "P1" ends with the time row switched to robTimeText.
     */
    private void showOrderDetail() {
        showLoading();
        // orderStateNew "0" is the unpaid layout: the "due" label, the pay type shown and the
        // breakdown visible.
        if ("0".equals(orderInfo.getOrderStateNew())) {
            cancelPayContainer.setVisibility(View.GONE);
            refundChangeContainer.setVisibility(View.GONE);
            giveUpContainer.setVisibility(View.GONE);
            payMoneyLabelText.setText("应付金额");
            payTypeContainer.setVisibility(View.VISIBLE);
            refundChangeText.setVisibility(View.GONE);
            mingxiContainer.setVisibility(View.VISIBLE);
        } else if ("P2".equals(orderInfo.getOrderState())) {
            payMoneyLabelText.setText("实付金额");
            cancelPayContainer.setVisibility(View.GONE);
            giveUpContainer.setVisibility(View.GONE);
            refundChangeContainer.setVisibility(View.GONE);
            refundChangeText.setVisibility(View.VISIBLE);
            orderTimeText.setVisibility(View.GONE);
            timeText.setVisibility(View.INVISIBLE);
            robTimeText.setVisibility(View.VISIBLE);

            destStationText.setVisibility(View.GONE);
            startStationText.setVisibility(View.INVISIBLE);


            robTimeText.setText("时间:" + orderInfo.getSendDate() + " "
                    + orderInfo.getSendTime());

        } else {
            // State "4" leaves the give-up and refund/change containers and the amount label as
            // they already were.
            if ("4".equals(orderInfo.getOrderStateNew())) {
                refundChangeText.setVisibility(View.VISIBLE);
                cancelPayContainer.setVisibility(View.GONE);
            } else {
                refundChangeText.setVisibility(View.VISIBLE);
                payMoneyLabelText.setText("实付金额");
                cancelPayContainer.setVisibility(View.GONE);
                giveUpContainer.setVisibility(View.GONE);
                refundChangeContainer.setVisibility(View.GONE);
            }
        }
        // P1 re-hides the action rows and uses the "due" label, so it overrides whatever the first
        // chain set.
        if ("P1".equals(orderInfo.getOrderState())) {
            cancelPayContainer.setVisibility(View.GONE);
            refundChangeContainer.setVisibility(View.GONE);
            giveUpContainer.setVisibility(View.GONE);
            payMoneyLabelText.setText("应付金额");
            orderTimeText.setVisibility(View.GONE);
            timeText.setVisibility(View.INVISIBLE);
            robTimeText.setVisibility(View.VISIBLE);

            destStationText.setVisibility(View.GONE);
            startStationText.setVisibility(View.INVISIBLE);


            robTimeText.setText("时间:" + orderInfo.getSendDate() + " "
                    + orderInfo.getSendTime());
            payTypeContainer.setVisibility(View.VISIBLE);
            refundChangeText.setVisibility(View.VISIBLE);
            mingxiContainer.setVisibility(View.VISIBLE);
        } else if ("P4".equals(orderInfo
                .getOrderState())) {
            orderTimeText.setVisibility(View.GONE);
            timeText.setVisibility(View.INVISIBLE);
            robTimeText.setVisibility(View.VISIBLE);
            destStationText.setVisibility(View.GONE);
            startStationText.setVisibility(View.INVISIBLE);
            robTimeText.setText("时间:" + orderInfo.getSendDate() + " "
                    + orderInfo.getSendTime());
            cancelPayContainer.setVisibility(View.GONE);
        } else if ("P5".equals(orderInfo
                .getOrderState())) {
            orderTimeText.setVisibility(View.GONE);
            timeText.setVisibility(View.INVISIBLE);
            robTimeText.setVisibility(View.VISIBLE);
            destStationText.setVisibility(View.GONE);
            startStationText.setVisibility(View.INVISIBLE);
            robTimeText.setText(String.format("时间:%s %s", orderInfo.getSendDate(),
                    orderInfo.getSendTime()));
            cancelPayContainer.setVisibility(View.GONE);
        } else if ("P8".equals(orderInfo
                .getOrderState())) {
            orderTimeText.setVisibility(View.GONE);
            timeText.setVisibility(View.INVISIBLE);
            robTimeText.setVisibility(View.VISIBLE);
            destStationText.setVisibility(View.GONE);
            startStationText.setVisibility(View.INVISIBLE);
             robTimeText.setText(String.format("时间:%s %s", orderInfo.getSendDate(),
                     orderInfo.getSendTime()));
            cancelPayContainer.setVisibility(View.GONE);
        }
        // 改签、退票按钮始终隐藏
        if (orderInfo.isAllowChange()) {
            changeText.setVisibility(View.GONE);
        } else {
            changeText.setVisibility(View.GONE);
        }

        if (orderInfo.isAllowRefund()) {
            refundText.setVisibility(View.GONE);
        } else {
            refundText.setVisibility(View.GONE);
        }


        // PayTextUtils maps the pay type code to its channel name in payTypeText.
        PayTextUtils.setPayChannelText(orderInfo.getPayType(), payTypeText);// 支付方式名称
        startText.setText(orderInfo.getSendCityName());
        startStationText.setText(orderInfo.getSendStationName());
        timeText.setText(orderInfo.getSendTime());

        // Rob-ticket orders show no shift number; others show it with the "次" suffix.
        if (!StringUtils.isEmpty(orderId) && orderId.contains("PS")) {
            shiftNumText.setText("");
        } else {
            shiftNumText.setText(String.format("%s次", orderInfo.getShiftNum()));
        }

        destText.setText(orderInfo.getEndPortName());
       destStationText.setText(orderInfo.getEndPortName());// 终点站

        // orderIdText and orderNumText (at the end) are both filled from the same order and
        // sub-order ids.
        PayTextUtils.setOrderNoText(this, orderInfo.getOrderId(),
                orderInfo.getSubOrderId(), orderIdText);
        orderTimeText.setText(StringUtils.formatDate(orderInfo.getSendDate()));
        contactList = orderInfo.getDetailList();
        // get(0) throws on an empty list, so the detail list must hold at least one passenger.
        currentContact = contactList.get(0);
        if (!StringUtils.isEmpty(currentContact.getTckPassword())) {
            ticketPwdContainer.setVisibility(View.VISIBLE);
            ticketPwdText.setText("******");
        } else {
            ticketPwdContainer.setVisibility(View.GONE);
        }

        // The discount amount uses the fmt_price2 format; without a discount the whole row is
        // hidden.
        if (orderInfo.isHasDiscount()) {
            redPacketMoneyText.setText(String.format(getString(R.string.fmt_price2), PriceUtils.formatPrice(orderInfo.getDiscountAmount())));
        } else {
            discountContainer.setVisibility(View.GONE);
        }

        // Groups passengers by ticket type, keeping the first passenger's price per type and
        // counting the rest. For example, types A, A, B give A with count 2 and B with count 1, so
        // two rows are inflated.
        Map<String, UpMoreInfo> typeMap = new HashMap<String, UpMoreInfo>();
        String insureFee = "";
        int insureCount = 0;
        double totalChargeMoney = 0;
        for (ContactInfo contact : contactList) {
            // 设置来源和订单状态
            contact.from = this.fromSource;
            contact.orderStatus = orderInfo.getOrderState();
            contact.orderStateNew = orderInfo.getOrderStateNew();
            // 保险
            if (contact.insurStatus != null) {
                insureFee = contact.getInsurFee();
            }

            UpMoreInfo typeObj = null;
            if (!typeMap.containsKey(contact.getTckType())) {
                typeObj = new UpMoreInfo();
                typeObj.setType(contact.getTckType());
                typeObj.setPrice(contact.getPrice());
                typeObj.setCount(1);
            } else {
                typeObj = typeMap.get(contact.getTckType());
                typeObj.setCount(typeObj.getCount() + 1);
            }
            typeMap.put(contact.getTckType(), typeObj);
            // Only non-null statuses other than "0" count as insured.
            if (contact.insurStatus != null && !contact.insurStatus.equals("0")) {
                insureCount += 1;
            }
            // Double.valueOf throws if a charge fee is null or not numeric. Fees "2.0" and "1.5"
            // sum to 3.5.
            totalChargeMoney += Double.valueOf(contact.getChargeFee());
        }
        Set<String> typeKeyset = typeMap.keySet();
        Iterator<String> Iterator = typeKeyset.iterator();
        String ticketFormat = getString(R.string.fmt_ticket);
        String priceFormat = getString(R.string.fmt_price);

        // HashMap iteration order is unspecified, so the order of the type rows is too.
        while (Iterator.hasNext()) {
            String key = Iterator.next();
            UpMoreInfo typeObj = typeMap.get(key);
            View view = getLayoutInflater().inflate(R.layout.item_ticket_money,
                    null);
            TextView ticketTypeText = (TextView) view
                    .findViewById(R.id.tv_ticket);
            TextView moneyText = (TextView) view.findViewById(R.id.tv_money);
            ticketTypeText.setText(String.format(ticketFormat,
                    typeObj.getCount(), typeObj.getType()));
            moneyText.setText(String.format(priceFormat,
                    PriceUtils.formatPrice(typeObj.getPrice())));
            // Index 0 places each new row above the children already in the layout.
            ticketDetailLayout.addView(view, 0);
        }

        // With two insured passengers the row reads "x2" next to insureFee in fmt_price format.
        if (insureCount > 0) {
            insureDetailRow.setVisibility(View.VISIBLE);
            insureCountText.setText("x" + insureCount);
            insureMoneyText.setText(String.format(priceFormat,
                    PriceUtils.formatPrice(insureFee)));
        } else {
            insureDetailRow.setVisibility(View.GONE);
        }

        // The double is turned into a string for formatPrice, e.g. 3.5 becomes "3.5".
        if (totalChargeMoney > 0) {
            chargeDetailLayout.setVisibility(View.VISIBLE);
            ticketChargeMoneyText.setText(String.format(priceFormat,
                    PriceUtils.formatPrice(totalChargeMoney + "")));
        } else {
            chargeDetailLayout.setVisibility(View.GONE);
        }
        // Settle amount is preferred; the total price is used only when the settle amount is
        // empty.
        if (StringUtils.isEmpty(orderInfo.getSettleAmount())) {
            payMoneyText.setText(String.format(priceFormat,
                    PriceUtils.formatPrice(orderInfo.getTotPrice())));
        } else {
            payMoneyText.setText(String.format(priceFormat,
                    PriceUtils.formatPrice(orderInfo.getSettleAmount())));
        }

        // One fragment page per passenger, each given the full order.
        OrderDetailFragmentAdapter mAdapter = new OrderDetailFragmentAdapter(this,
                getSupportFragmentManager(),
                contactList,
                orderInfo);
        viewPager.setAdapter(mAdapter);
        if (contactList.size() > 1) {
            pageIndicator.setViewPager(viewPager);
        } else {
            pageIndicator.setVisibility(View.GONE);
        }

        // 订单状态、取票密码、订单号
        if (!StringUtils.isEmpty(orderInfo.getOrderStateString())) {
            orderStateText.setText(orderInfo.getOrderStateString());
        } else if ("2".equals(orderInfo.getOrderStateNew())) {
            orderStateText.setText("出票失败(退款中)");
        } else if ("3".equals(orderInfo.getOrderStateNew())) {
            orderStateText.setText("出票失败(已退款)");
        }

        // The order-level password fills takePwdText, and an empty password clears it.
        if (!StringUtils.isEmpty(orderInfo.getTckPassword())) {
            takePwdText.setText("取票密码：" + orderInfo.getTckPassword());
        } else {
            takePwdText.setText("");
        }
        PayTextUtils.setOrderNoText(this, orderInfo.getOrderId(), orderInfo.getSubOrderId(), orderNumText);



    }

    /**
     * Opens the WeChat share dialog with the app name and the fixed share text unless one is
     * already showing; the QQ callbacks do nothing, and the friend and moments buttons pass 1 and
     * 2.
     */
    private void showShareDialog() {
        if (shareDialog != null && shareDialog.isShowing()) {
            return;
        }
        shareDialog = DialogFactory
                .showWechatShareDialog(
                        true,
                        this,
                        new DialogCallbacks.ActionListener() {

                            @Override
                            public void onWeixin() {
                                ShareUtils
                                        .shareToWechat(TravelDetailActivity.this,
                                                1,
                                                getString(R.string.app_name),
                                                getString(R.string.share_content),
                                                null,
                                                "http://wap.ticketshare.example");

                            }

                            @Override
                            public void onQqFriend() {
                            }

                            @Override
                            public void onWeixinPyq() {
                                ShareUtils
                                        .shareToWechat(TravelDetailActivity.this,
                                                2,
                                                getString(R.string.app_name),
                                                getString(R.string.share_content),
                                                null, "http://wap.ticketshare.example");
                            }

                            @Override
                            public void onQqZone() {
                            }

                        });
    }

    /**
     * Sends a "change_search_date" broadcast with date -1 every time this screen closes, including
     * after pay, cancel, give-up and refund.
     */
    @Override
    public void finish() {
        Intent intent = new Intent("change_search_date");
        intent.putExtra("date", -1);
        sendBroadcast(intent);

        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Dispatches the header and button clicks registered in bindListeners.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_share_tip:
                // Turns off the share tip in preferences for good and hides it on screen.
                AppPreferences.getInstance().saveIsShowShareTip(false);
                shareTipIcon.setVisibility(View.GONE);
                break;
            case R.id.ll_tab_back:
                finish();
                break;
            case R.id.tv_cancel:

                // The dialog hands back the id passed as its last argument, orderInfo's id. "PS"
                // ids go to cancelOrder and others to cancelOrderWithNotes, and the result arrives
                // in the CancelOrderResponseBean handler.
                DialogFactory.showCancelTicketDialog(this,
                        new DialogFactory.CancelTicketListener() {

                            @Override
                            public void onCancel(View contentView, String orderId) {

                                showProgressDialog("正在取消订单...");

                                if(orderId.contains("PS")){
                                    BusApiClient.getInstance().cancelOrder(TravelDetailActivity.this, orderId);
                                }else {
                                    BusApiClient.getInstance().cancelOrderWithNotes(TravelDetailActivity.this, orderId);
                                }

                            }
                        }, orderInfo.getOrderId());
                break;
            case R.id.tv_give_up:
                // Gives up using the orderId field; the GiveUpOrderResponseBean handler dismisses
                // the dialog and closes the screen on success.
                DialogFactory.showRobTicketGiveupDialog(this, new DialogFactory.RobGiveupListener() {

                    @Override
                    public void onConfirm(View contentView) {
                        showLoadingDialog();
                        BusApiClient.getInstance().giveUpOrder(TravelDetailActivity.this, orderId);
                    }
                });
                break;
            case R.id.tv_pay:

                // Opens payment for this order and closes the detail screen, so it is reloaded if
                // the user comes back.
                PayHomeActivity.start(this,
                        orderInfo.getOrderId(), "", "");
                finish();
                break;
            case R.id.iv_watch:
                // Reveals orderInfo's order-level password, although whether the row shows depends
                // on the first passenger's password.
                if (!passwordVisible) {
                    passwordVisible = true;
                    ticketPwdText.setText(orderInfo.getTckPassword());
                    watchIcon.setImageResource(R.drawable.eyes_yes);
                } else {
                    passwordVisible = false;
                    ticketPwdText.setText("******");
                    watchIcon.setImageResource(R.drawable.eyes_no);
                }
                break;
            case R.id.ll_pay_type:
                // Each tap inverts payDetailExpanded and syncs the arrow and the breakdown
                // visibility.
                if (!payDetailExpanded) {
                    payDetailExpanded = !payDetailExpanded;
                    arrowIcon.setImageResource(R.drawable.icon_up);
                    mingxiContainer.setVisibility(View.VISIBLE);
                } else {
                    payDetailExpanded = !payDetailExpanded;
                    arrowIcon.setImageResource(R.drawable.icon_down);
                    mingxiContainer.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_gaiqian:
                // Offers only passengers whose isAllowChange is true, on a copy of the order built
                // from orderInfo. The picked passengers then replace the copy's list before
                // BusShiftActivity starts the change.
                List<ContactInfo> changeContacts = new ArrayList<ContactInfo>();
                for (ContactInfo contact : orderInfo.getDetailList()) {
                    if (contact.isAllowChange()) {
                        changeContacts.add(contact);
                    }
                }
                final OrderInfoResponseBean selectedOrder = new OrderInfoResponseBean(
                        orderInfo);
                selectedOrder.setDetailList(changeContacts);
                DialogFactory.showChangeShiftDialog(this, selectedOrder,
                        new DialogCallbacks.ContactSelectCallback() {
                            @Override
                            public void onContactsSelected(
                                    List<ContactInfo> selectedContacts) {
                                selectedOrder.setDetailList(selectedContacts);
                                BusShiftActivity.startForChange(
                                        TravelDetailActivity.this,
                                        selectedOrder
                                );
                            }

                        });
                break;
            case R.id.tv_tuigaiqian:
                // Shows the ticket agreement dialog with the order's protocol text.
                DialogFactory.showBuyTicketInformDialog(this, getString(R.string.get_ticket_agreement), orderInfo.getProtocol());
                break;
            case R.id.tv_tuipiao:
                // Refund flow: passengers with isAllowRefund go into a copy of the order, the
                // protocol dialog must be confirmed, then the refund dialog reports selection
                // changes (fee quote) and the final confirm (refund request).
                final List<ContactInfo> refundContacts = new ArrayList<ContactInfo>();
                for (ContactInfo contact : orderInfo.getDetailList()) {
                    if (contact.isAllowRefund()) {
                        refundContacts.add(contact);
                    }
                }
                final OrderInfoResponseBean selectedOrder2 = new OrderInfoResponseBean(
                        orderInfo);
                selectedOrder2.setDetailList(refundContacts);
                DialogFactory.showRefundProtocolDialog(this,
                        new DialogCallbacks.ConfirmCallback() {

                            @Override
                            public void onConfirm() {
                                DialogFactory.showRefundDialog(
                                        TravelDetailActivity.this, selectedOrder2,
                                        new DialogCallbacks.ContactCallback() {

                                            @Override
                                            public void onContactsChanged(
                                                    List<ContactInfo> selectedContacts,
                                                    TextView refundChargeText,
                                                    LinearLayout refundInfoLayout,
                                                    LinearLayout refundGiftLayout) {
                                                // Keeps the dialog's fee views in fields so the
                                                // GetRefundMoneyInfoResponseBean handler can fill
                                                // them later; this must happen before the quote
                                                // request is sent.
                                                TravelDetailActivity.this.refundChargeText =
                                                        refundChargeText;
                                                TravelDetailActivity.this.refundInfoLayout =
                                                        refundInfoLayout;
                                                TravelDetailActivity.this.refundDiscountLayout =
                                                        refundGiftLayout;
                                                // An empty or null selection hides the fee rows and
                                                // sends no request.
                                                if (selectedContacts == null
                                                        || selectedContacts
                                                        .isEmpty()) {
                                                    TravelDetailActivity.this.refundInfoLayout
                                                            .setVisibility(View.GONE);
                                                    TravelDetailActivity.this.refundDiscountLayout
                                                            .setVisibility(View.GONE);
                                                    return;
                                                }
                                                // Joins seat numbers with commas and no trailing
                                                // separator, e.g. seats 3, 5 and 7 become "3,5,7".
                                                StringBuffer sb = new StringBuffer();
                                                for (int i = 0; i < selectedContacts
                                                        .size(); i++) {
                                                    ContactInfo info = selectedContacts
                                                            .get(i);
                                                    sb.append(info.getSeatNO());
                                                    if (i != selectedContacts
                                                            .size() - 1) {
                                                        sb.append(",");
                                                    }
                                                }
                                                String seatNos = sb.toString();
                                                showProgressDialog(getString(R.string.data_loading));

                                                // The fee quote carries the order id, the seat list
                                                // and the saved member id.
                                                GetRefundInfoRequestBean requestBean =
                                                        new GetRefundInfoRequestBean();
                                                requestBean.orderId = selectedOrder2
                                                        .getOrderId();
                                                requestBean.seatNos = seatNos;
                                                requestBean.mId = AppPreferences.getInstance().getMemberId();
                                                RequestManager.getInstance().sendRequest(
                                                        2,
                                                        ApiUrls.getRefundInfoUrl(),
                                                        requestBean,
                                                        GetRefundMoneyInfoResponseBean.class,
                                                        TravelDetailActivity.this);

                                            }

                                            @Override
                                            public void onRefundConfirmed(
                                                    List<ContactInfo> selectedContacts) {
                                                // Reads the fee views stored by onContactsChanged,
                                                // so the dialog must report a selection change
                                                // before confirming.
                                                if (selectedContacts == null
                                                        || selectedContacts
                                                        .isEmpty()) {
                                                    TravelDetailActivity.this.refundInfoLayout
                                                            .setVisibility(View.GONE);
                                                    TravelDetailActivity.this.refundDiscountLayout
                                                            .setVisibility(View.GONE);
                                                    return;
                                                }

                                                TravelDetailActivity.this.refundInfoLayout
                                                        .setVisibility(View.VISIBLE);
                                                StringBuffer sb = new StringBuffer();
                                                for (int i = 0; i < selectedContacts
                                                        .size(); i++) {
                                                    ContactInfo info = selectedContacts
                                                            .get(i);
                                                    sb.append(info.getSeatNO());
                                                    if (i != selectedContacts
                                                            .size() - 1) {
                                                        sb.append(",");
                                                    }
                                                }
                                                String seatNos = sb.toString();
                                                showProgressDialog(getString(R.string.data_loading));

                                                // The refund request carries the same three fields
                                                // as the quote; its reply reaches the
                                                // RefundAllResponseBean handler.
                                                RefundAllRequestBean requestBean = new RefundAllRequestBean();
                                                requestBean.orderId = selectedOrder2
                                                        .getOrderId();
                                                requestBean.seatNos = seatNos;
                                                requestBean.mId = AppPreferences.getInstance().getMemberId();
                                                RequestManager.getInstance().sendRequest(
                                                        2,
                                                        ApiUrls.getRefundAllUrl(),
                                                        requestBean,
                                                        RefundAllResponseBean.class,
                                                        TravelDetailActivity.this);
                                            }
                                        });
                            }
                        });
                break;
            // Reached only through iv_head_right, which initViews leaves INVISIBLE.
            case R.id.iv_head_right:
                requestShareProperties();
                break;
        }
    }

    /**
     * Unregisters before super so no reply bean reaches the handlers of a destroyed screen.
     */
    @Override
    protected void onDestroy() {
        // 取消注册事件
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEventMainThread(StatusEvent event) {
        if (event.status.equals("1")) {
        } else if (event.status.equals("0")) {
        }
    }

    /**
     * Cancel reply: after success, "PS" orders post OrderRefreshEvent and others post
     * OrderRefreshEvent2, then the screen closes; on failure the server error is toasted.
     */
    public void onEventMainThread(CancelOrderResponseBean bean) {
        if (bean == null || TravelDetailActivity.class != bean.currentClass) {
            return;
        }
        dismissProgressDialog();
        if (bean.isSucess()) {
            if (!StringUtils.isEmpty(orderId) && orderId.contains("PS")) {
                EventBus.getDefault().post(new OrderRefreshEvent());
            } else {
                EventBus.getDefault().post(new OrderRefreshEvent2());
            }
            finish();
        } else {
            ToastUtils.showToast(TravelDetailActivity.this, bean.error);
        }
    }

    /**
     * Detail reply for either detail URL. It replaces orderInfo, re-renders and turns off the
     * share tip; on failure a non-empty error is toasted.
     */
    public void onEventMainThread(OrderInfoResponseBean bean) {
        if (bean == null || TravelDetailActivity.class != bean.currentClass) {
            return;
        }

        dismissProgressDialog();
        if (bean.isSucess()) {
            orderInfo = bean;
            showOrderDetail();
            if (AppPreferences.getInstance().isShowShareTip()) {
                // 关闭分享提示
                AppPreferences.getInstance().saveIsShowShareTip(false);
                shareTipIcon.setVisibility(View.GONE);
            }
        } else {
            if (!StringUtils.isEmpty(bean.error)) {
                ToastUtils.showToast(TravelDetailActivity.this, bean.error);
            }
        }
    }

    /**
     * Give-up reply: success posts OrderRefreshEvent and closes the screen.
     */
    public void onEventMainThread(GiveUpOrderResponseBean bean) {
        if (bean == null
                || TravelDetailActivity.class != bean.currentClass) {
            return;
        }
        dismissProgressDialog();
        if (bean.isSucess()) {
            EventBus.getDefault().post(new OrderRefreshEvent());
            finish();
        } else {
            if (!StringUtils.isEmpty(bean.error)) {
                ToastUtils.showToast(TravelDetailActivity.this, bean.error);
            }
        }
    }

    /**
     * Share reply: the loadShareProperties JSON becomes a ShareContent, and a null parse or an
     * already showing dialog ends here. The title, content, path and link of that ShareContent
     * fill both WeChat targets.
     */
    public void onEventMainThread(ShareResponseBean bean) {
        if (bean == null || TravelDetailActivity.class != bean.currentClass) {
            return;
        }
        dismissProgressDialog();
        if (bean.isSucess()) {
            final ShareContent share = JsonUtils.fromJson(
                    bean.loadShareProperties, ShareContent.class);
            if (share == null) {
                return;
            }
            if (shareDialog != null && shareDialog.isShowing()) {
                return;
            }
            shareDialog = DialogFactory.showWechatShareDialog(true,
                    this, new DialogCallbacks.ActionListener() {

                        @Override
                        public void onWeixin() {
                            ShareUtils.shareToWechat(
                                    TravelDetailActivity.this,
                                    1,
                                    share.title, share.content,
                                    share.path, share.link);
                        }

                        @Override
                        public void onQqFriend() {
                        }

                        @Override
                        public void onWeixinPyq() {
                            ShareUtils.shareToWechat(
                                    TravelDetailActivity.this,
                                    2,
                                    share.title, share.content,
                                    share.path, share.link);
                        }

                        @Override
                        public void onQqZone() {
                        }

                    });
        }
    }

    /**
     * Fee quote reply: shows the fee container, writes the formatted charge fee, and shows the
     * discount row only when refundDiscountFee is above zero. It depends on the views stored in
     * onContactsChanged.
     */
    public void onEventMainThread(GetRefundMoneyInfoResponseBean bean) {
        if (bean == null
                || TravelDetailActivity.class != bean.currentClass) {
            return;
        }
        dismissProgressDialog();
        if (bean.isSucess()) {
            refundInfoLayout.setVisibility(View.VISIBLE);
            refundChargeText.setText(PriceUtils.formatPrice(bean.refundChargeFee));
            if (bean.refundDiscountFee > 0) {
                refundDiscountLayout.setVisibility(View.VISIBLE);
            } else {
                refundDiscountLayout.setVisibility(View.GONE);
            }
        } else {
            if (!StringUtils.isEmpty(bean.error)) {
                ToastUtils.showToast(TravelDetailActivity.this, bean.error);
            }
        }
    }

    /**
     * Refund reply: toasts success, sends a fresh detail request, posts OrderRefreshEvent2 and
     * closes the screen.
     */
    public void onEventMainThread(RefundAllResponseBean bean) {
        if (bean == null
                || TravelDetailActivity.class != bean.currentClass) {
            return;
        }
        dismissProgressDialog();
        if (bean.isSucess()) {
            ToastUtils.showToast(TravelDetailActivity.this, "退票成功");
            requestOrderDetail(orderId);
            EventBus.getDefault().post(new OrderRefreshEvent2());
            finish();
        } else {
            if (!StringUtils.isEmpty(bean.error)) {
                ToastUtils.showToast(TravelDetailActivity.this, bean.error);
            }
        }
    }

    /**
     * Views owned by the refund dialog, stored in onContactsChanged and written by the fee and
     * refund paths.
     */
    private TextView refundChargeText; // 手续费文本
    private LinearLayout refundInfoLayout; //手续费容器
    private LinearLayout refundDiscountLayout;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    /**
     * Fragment callback running the same refund flow as the tv_tuipiao button, with the same
     * filtering, quote and confirm requests.
     */
    @Override
    public void onRefund() {
        final List<ContactInfo> refundContacts = new ArrayList<ContactInfo>();
        for (ContactInfo contact : orderInfo.getDetailList()) {
            if (contact.isAllowRefund()) {
                refundContacts.add(contact);
            }
        }
        final OrderInfoResponseBean selectedOrder2 = new OrderInfoResponseBean(
                orderInfo);
        selectedOrder2.setDetailList(refundContacts);
        DialogFactory.showRefundProtocolDialog(this,
                new DialogCallbacks.ConfirmCallback() {

                    @Override
                    public void onConfirm() {
                        DialogFactory.showRefundDialog(
                                TravelDetailActivity.this, selectedOrder2,
                                new DialogCallbacks.ContactCallback() {

                                    @Override
                                    public void onContactsChanged(
                                            List<ContactInfo> selectedContacts,
                                            TextView refundChargeText,
                                            LinearLayout refundInfoLayout,
                                            LinearLayout refundGiftLayout) {
                                        TravelDetailActivity.this.refundChargeText =
                                                refundChargeText;
                                        TravelDetailActivity.this.refundInfoLayout =
                                                refundInfoLayout;
                                        TravelDetailActivity.this.refundDiscountLayout =
                                                refundGiftLayout;
                                        if (selectedContacts == null
                                                || selectedContacts
                                                .isEmpty()) {
                                            TravelDetailActivity.this.refundInfoLayout
                                                    .setVisibility(View.GONE);
                                            TravelDetailActivity.this.refundDiscountLayout
                                                    .setVisibility(View.GONE);
                                            return;
                                        }
                                        StringBuffer sb = new StringBuffer();
                                        for (int i = 0; i < selectedContacts
                                                .size(); i++) {
                                            ContactInfo info = selectedContacts
                                                    .get(i);
                                            sb.append(info.getSeatNO());
                                            if (i != selectedContacts
                                                    .size() - 1) {
                                                sb.append(",");
                                            }
                                        }
                                        String seatNos = sb.toString();
                                        showProgressDialog(getString(R.string.data_loading));

                                        GetRefundInfoRequestBean requestBean =
                                                new GetRefundInfoRequestBean();
                                        requestBean.orderId = selectedOrder2
                                                .getOrderId();
                                        requestBean.seatNos = seatNos;
                                        requestBean.mId = AppPreferences.getInstance().getMemberId();
                                        RequestManager.getInstance().sendRequest(
                                                2,
                                                ApiUrls.getRefundInfoUrl(),
                                                requestBean,
                                                GetRefundMoneyInfoResponseBean.class,
                                                TravelDetailActivity.this);

                                    }

                                    @Override
                                    public void onRefundConfirmed(
                                            List<ContactInfo> selectedContacts) {
                                        if (selectedContacts == null
                                                || selectedContacts
                                                .isEmpty()) {
                                            TravelDetailActivity.this.refundInfoLayout
                                                    .setVisibility(View.GONE);
                                            TravelDetailActivity.this.refundDiscountLayout
                                                    .setVisibility(View.GONE);
                                            return;
                                        }

                                        TravelDetailActivity.this.refundInfoLayout
                                                .setVisibility(View.VISIBLE);
                                        StringBuffer sb = new StringBuffer();
                                        for (int i = 0; i < selectedContacts
                                                .size(); i++) {
                                            ContactInfo info = selectedContacts
                                                    .get(i);
                                            sb.append(info.getSeatNO());
                                            if (i != selectedContacts
                                                    .size() - 1) {
                                                sb.append(",");
                                            }
                                        }
                                        String seatNos = sb.toString();
                                        showProgressDialog(getString(R.string.data_loading));

                                        RefundAllRequestBean requestBean = new RefundAllRequestBean();
                                        requestBean.orderId = selectedOrder2
                                                .getOrderId();
                                        requestBean.seatNos = seatNos;
                                        requestBean.mId = AppPreferences.getInstance().getMemberId();
                                        RequestManager.getInstance().sendRequest(
                                                2,
                                                ApiUrls.getRefundAllUrl(),
                                                requestBean,
                                                RefundAllResponseBean.class,
                                                TravelDetailActivity.this);
                                    }
                                });
                    }
                });
    }

    /**
     * Fragment callback: opens payment for this order and closes the detail screen.
     */
    @Override
    public void onPay() {
        PayHomeActivity.start(this,
                orderInfo.getOrderId(), "", "");
        finish();
    }

    /**
     * Fragment callback matching the tv_cancel button: "PS" ids use cancelOrder, others
     * cancelOrderWithNotes.
     */
    @Override
    public void onCancel() {
        DialogFactory.showCancelTicketDialog(TravelDetailActivity.this,
                new DialogFactory.CancelTicketListener() {

                    @Override
                    public void onCancel(View contentView, String orderId) {

                        showProgressDialog("正在取消订单...");
                        if(orderId.contains("PS")){
                            BusApiClient.getInstance().cancelOrder(TravelDetailActivity.this, orderId);
                        }else {
                            BusApiClient.getInstance().cancelOrderWithNotes(TravelDetailActivity.this, orderId);
                        }
                    }
                }, orderInfo.getOrderId());
    }

    /**
     * Fragment callback matching tv_gaiqian: offers changeable passengers, then starts the shift
     * change with those picked.
     */
    @Override
    public void onChange() {
        final List<ContactInfo> changeContacts = new ArrayList<ContactInfo>();
        for (ContactInfo contact : orderInfo.getDetailList()) {
            if (contact.isAllowChange()) {
                changeContacts.add(contact);
            }
        }
        final OrderInfoResponseBean selectedOrder = new OrderInfoResponseBean(
                orderInfo);
        selectedOrder.setDetailList(changeContacts);
        DialogFactory.showChangeShiftDialog(this, selectedOrder,
                new DialogCallbacks.ContactSelectCallback() {
                    @Override
                    public void onContactsSelected(
                            List<ContactInfo> selectedContacts) {
                        selectedOrder.setDetailList(selectedContacts);
                        BusShiftActivity.startForChange(
                                TravelDetailActivity.this, selectedOrder
                        );
                    }

                });
    }
}
