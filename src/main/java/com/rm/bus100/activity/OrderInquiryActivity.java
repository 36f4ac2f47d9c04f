/*
 * Drives the order-filling screen for one bus shift: it shows the shift and fare, lets the user
 * pick passengers, ticket types, insurance and a coupon, keeps a running total, and submits the
 * order. start2 passes the shift and ticket info as intent extras, and onCreate must bind every
 * view before initData and setupContactList, because applyTicketInfo writes to views from both
 * init methods. Replies to every network call arrive as EventBus events, and each
 * onEventMainThread overload ignores replies whose currentClass is another screen. The contacts
 * list, the ticket-type index per contact id in AppEnvironment.cache, and insuredContacts together
 * hold the passenger state. Every change to that state recomputes the total through
 * calculateTotalPrice.
 */
package com.rm.bus100.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rm.bus100.event.ContactChangeEvent;
import com.rm.bus100.event.LoginStateEvent;
import com.rm.bus100.event.RefreshEvent;

import com.garrefen.paysdk.activity.PayHomeActivity;
import com.ecx.bus.R;
import com.google.gson.Gson;
import com.kyleduo.switchbutton.SwitchButton;
import com.rm.bus100.adapter.InsuranceContactAdapter;
import com.rm.bus100.adapter.TicketDetailAdapter;
import com.rm.bus100.app.AppEnvironment;
import com.rm.bus100.app.AppPreferences;
import com.rm.bus100.app.BusApiClient;
import com.rm.bus100.entity.BusShiftInfo;
import com.rm.bus100.entity.ChangeTimeInfo;
import com.rm.bus100.entity.ContactInfo;
import com.rm.bus100.entity.Discount;
import com.rm.bus100.entity.PriceInfo;
import com.rm.bus100.entity.UpMoreInfo;
import com.rm.bus100.entity.request.BusShiftRequestBean;
import com.rm.bus100.entity.request.SubmitOrderRequestBean;
import com.rm.bus100.entity.response.BusShiftListResponseBean;
import com.rm.bus100.entity.response.CancelOrderResponseBean;
import com.rm.bus100.entity.response.DiscountResponseBean;
import com.rm.bus100.entity.response.SubmitOrderResponseBean;
import com.rm.bus100.entity.response.TicketInfoRequestBean2;
import com.rm.bus100.entity.response.TicketInfoResponseBean;
import com.rm.bus100.utils.AnalyticsTracker;
import com.rm.bus100.utils.ApiUrls;
import com.rm.bus100.utils.DialogCallbacks;
import com.rm.bus100.utils.LogUtils2;
import com.rm.bus100.utils.PriceUtils;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.ToastUtils;
import com.rm.bus100.utils.comparator.DiscountComparator;
import com.rm.bus100.utils.request.HttpRequestTask;
import com.rm.bus100.utils.request.RequestManager;
import com.rm.bus100.view.DialogFactory;
import com.rm.bus100.view.DynamicLoginDialog;
import com.rm.bus100.view.NoScorllListView;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderInquiryActivity extends BaseActivity implements View.OnClickListener, DialogCallbacks.InsureListener, DialogFactory.HasTicketListener {
    /**
     * Request codes that onActivityResult matches; the login screen opened from onClick is started
     * without a result, so a finished login also reaches this screen as a LoginStateEvent.
     */
    private static final int REQUEST_SELECT_CONTACT = 33;
    private static final int REQUEST_LOGIN = 34;
    private static final int REQUEST_DISCOUNT = 35;
    private FrameLayout timeFrame;
    private RelativeLayout upMoreLayout, priceDetailsLayout;
    private ViewGroup addRideLayout;
    private TextView departCityText, departStationText, remainSeatText, dateText;
    private TextView timeText, shiftNumText, destCityText;
    private TextView destStationText, unitPriceText, totalPriceText, discountNameText, timeQianText;
    /**
     * Coupons from the last successful DiscountResponseBean, sorted by applyDiscountList; the
     * coupon row opens DisCountActivity only when this list is non-empty.
     */
    private List<Discount> discounts;
    /**
     * Whole coupon reply, passed unchanged to DisCountActivity as the "event" extra.
     */
    DiscountResponseBean discountResponse;
    private TextView couponCountText, refundBeforeText, mapLinkText;
    private TextView submitText, tipText, discountText;
    private TextView insureCountText, insureDeclareText, insureTypeText, insurePriceText, insurePriceHint, dialogInsurePriceText;
    private TextView insureProtocolText;
    private ImageView discountIcon, serviceTypeIcon;
    private ViewGroup contentContainer, mainContainer, errorContainer;
    private ViewGroup insureContainer, discountContainer;
    private Button retryButton, okButton;
    private TextView errorText, startAddressText, endAddressText, startStopText;
    private TextView startDateText, shiftOrderText, surplusCountText, ruleText, priceText, flowText;
    private TextView arriveTimeText, mapText, titleText;
    private NoScorllListView contactListView;
    private SwitchButton insureSwitch;
    private ImageView addIcon, upMoreIcon, errorImage;
    private LinearLayout backLayout, tipLayout;
    private DynamicLoginDialog loadingDialog;
    private InsuranceContactAdapter contactAdapter;
    /**
     * 选择的联系人
     */
    private List<ContactInfo> contacts = new ArrayList<ContactInfo>();
    /**
     * Maximum passengers per order, parsed from maxSellNum and lowered to leftSeats by
     * updateLimitText; copyContact and the contact picker use it as the cap, and 0 makes
     * applyTicketInfo show the error view.
     */
    private int limitNumber = 0;
    /**
     * Seats left on the shift; set by showShiftInfo and fillOrderInfo from the shift, then
     * overwritten by applyTicketInfo from ticket info.
     */
    private int leftSeats = 0;
    /**
     * Ticket types and prices for the current shift; each contact's chosen type is an index into
     * this list, kept in AppEnvironment.cache under the contact id.
     */
    public List<PriceInfo> prices = new ArrayList<PriceInfo>();
    private TicketInfoResponseBean ticketInfo;
    /**
     * Holds "yes" only between picking a new departure time and the next applyTicketInfo, which
     * then refills the existing contacts instead of loading coupons, and resets it to "no".
     */
    private String shiftChanged = "no";
    /**
     * True only when buildUpMoreList produced a breakdown for a positive total with contacts; when
     * false, tapping the price row does nothing.
     */
    private boolean hasUpMore = false;
    private boolean upMoreExpanded = false;
    /**
     * Per-type grouping, rebuilt on each total recalculation; upMoreList is its ordered form plus
     * insurance and service-fee rows, shown in the price panel and fed to calculateFee.
     */
    private Map<String, UpMoreInfo> upMoreMap = new HashMap<String, UpMoreInfo>();
    private List<UpMoreInfo> upMoreList = new ArrayList<UpMoreInfo>();
    private String orderId;
    /**
     * 票密码
     */
    private String ticketPassword;
    /**
     * Departure times for the same day, filled by the shift-list reply and reused on later taps so
     * the list is only requested once.
     */
    private List<ChangeTimeInfo> changeTimeList;
    private BusShiftInfo shiftInfo;
    private String sendTime;
    /**
     * Mirrors the insurance switch; decides whether a contact that is new to insuredContacts
     * starts insured.
     */
    private boolean insureAll = true;

    private String discountRemarks; //优惠说明文件
    /**
     * True while a coupon is applied; passed to DisCountActivity so it can show the current
     * choice.
     */
    private boolean discountUsed = false;


    /**
     * Count of passengers last returned by the picker, decremented by removeContact; used only in
     * the insurance price hint.
     */
    private int contactCount = 0;

    /**
     * Insurance choice per contact id, kept so that re-selecting a passenger restores the earlier
     * checkbox when insureDefault is "1".
     */
    private Map<String, ContactInfo> insuredContacts = new HashMap<String, ContactInfo>();
    private Discount selectedDiscount = null;
    /**
     * Position of the selected coupon in the sorted list, or -1 when none is applied.
     */
    private int selectedDiscountIndex = -1;
    /**
     * Last non-zero per-person insurance fee seen in fillContactFromPrice, reused by removeContact
     * to redraw the hint.
     */
    private int insureFee = 0;
    /**
     * Message shown when the passenger cap is hit; updateLimitText picks "余票不足" when seats are the
     * limit, else "超过限制人数".
     */
    private String promptStr;

    /**
     * 计算服务费：按票型匹配价格列表中的服务费，乘以对应数量后累加
     */
    private double calculateFee(List<UpMoreInfo> upMoreList, List<PriceInfo> priceInfos) {
        // Adds, for each breakdown row, the service charge of every price entry whose type name
        // equals the row type, times the row count; two "全票" passengers with charge "5" give 10.
        // Rows with no matching priced type, or a null charge, add nothing.
        double fee = 0;
        for (UpMoreInfo moreInfo : upMoreList) {
            for (PriceInfo priceInfo : priceInfos) {
                if (priceInfo.getTckTypeName().equals(moreInfo.getType()) && (null != priceInfo.getCharge())) {
                    fee += Double.valueOf(priceInfo.getCharge().getChargeFee()) * moreInfo.getCount();
                }
            }
        }
        return fee;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound before initData because initData writes titleText, and ticket info must
        // be read before setupContactList, which applies it to those views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_inquiry);
        // Registered here so the onEventMainThread handlers receive replies to requests made
        // during setup; unregistered in onDestroy.
        EventBus.getDefault().register(this);
        insureProtocolText = (TextView) findViewById(R.id.insure_protecl);
        insureProtocolText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInsureProtocol();
            }
        });
        initViews();
        initOrderViews();
        initData();
        setupContactList();
        fillOrderInfo();
        showShiftInfo();
        initListeners();
        setPageName(getString(R.string.order_fill));
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the activity goes away so EventBus stops delivering replies to a
        // destroyed screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 取消订单
     *
     * @param id 订单id
     */
    private void cancelOrder(String id) {
        // The reply comes back as a CancelOrderResponseBean event, which hides this loading text.
        showLoadingWithText("正在取消订单...");
        BusApiClient.getInstance().cancelOrderWithNotes(this, id);
    }

    /**
     * 选择联系人
     */
    private void selectContacts() {
        // Gives each already chosen contact a ticket-type index of 0, the first price entry, if it
        // has none yet, so later lookups in AppEnvironment.cache find a value.
        if (!contacts.isEmpty()) {
            for (ContactInfo info : contacts) {
                if (!AppEnvironment.cache.containsKey(info.getId())) {
                    AppEnvironment.cache.put(info.getId(), 0);
                }
            }
        }
        Intent intent = new Intent(this, SelectContactActivity.class);
        // The picker gets the cap, the cap message, the current contacts, the price list, the
        // default insurance flag and the station id.
        intent.putExtra("LIMIT_NUMBER", limitNumber);
        intent.putExtra("promptStr", promptStr);
        intent.putExtra("mCheckedContactInfos", (Serializable) contacts);
        intent.putExtra("prices", (Serializable) prices);
        intent.putExtra("is_checked", ticketInfo.insureDefault);
        intent.putExtra("stationId", shiftInfo.getStationId());
        Log.d("result1", "stationId：" + shiftInfo.getStationId());
        startActivityForResult(intent, REQUEST_SELECT_CONTACT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers and screens return no data, so every branch below assumes data is
        // present.
        if (resultCode != Activity.RESULT_OK) return;

        switch (requestCode) {
            case REQUEST_SELECT_CONTACT:
                // 在填单界面添加联系人
                List<ContactInfo> mContactsInfo;
                mContactsInfo = (List<ContactInfo>) data.getSerializableExtra("mContacts");
                // Counted before the empty check, so an empty selection sets the count to 0.
                contactCount = mContactsInfo.size();
                if (!StringUtils.isListEmpty(mContactsInfo)) {
                    submitText.setBackgroundColor(Color.parseColor("#35AC3E"));
                    // 选择联系人之后刷新界面

                    List<ContactInfo> mContactsInfoTemp = new ArrayList<ContactInfo>();
                    // Starts from a copy of the current contacts and drops every one that has a
                    // non-empty id, so only contacts without an id survive; the returned selection
                    // then replaces the rest.
                    mContactsInfoTemp.addAll(contacts);
                    for (ContactInfo info : contacts) {
                        if (StringUtils.isEmpty(info.getId())) {
                            continue;
                        } else {
                            mContactsInfoTemp.remove(info);
                        }
                    }
                    // If a surviving contact has the same certificate number and type as any
                    // returned one, the whole selection is rejected with a toast and contacts stay
                    // as they were.
                    boolean same = false;
                    for (ContactInfo info : mContactsInfoTemp) {
                        for (ContactInfo info1 : mContactsInfo) {
                            if (info.isSameCertNO(info1.getCertNO(), info1.getCertType())) {
                                same = true;
                                break;
                            }
                        }
                    }
                    if (same) {
                        ToastUtils.showToast(this, getString(R.string.tip_same_order_idcard));
                        return;
                    }

                    // The new list is the kept id-less contacts followed by the picker's
                    // selection, written back into the same contacts list object.
                    mContactsInfoTemp.addAll(mContactsInfo);

                    contacts.clear();
                    contacts.addAll(mContactsInfoTemp);
                    for (ContactInfo info : contacts) {
                        // Applies the stored ticket-type index to refresh each contact's prices
                        // and fees from prices and ticketInfo.
                        int k = AppEnvironment.cache.get(info.getId());
                        fillContactFromPrice(info, k);
                        // A contact seen before keeps its earlier checkbox when insureDefault is
                        // "1" and is cleared when it is "0"; a new contact follows the insurance
                        // switch and is recorded in insuredContacts.
                        if (insuredContacts.containsKey(info.getId())) {
                            if (ticketInfo.insureDefault.equals("1")) {
                                info.setCheckbox(insuredContacts.get(info.getId()).isCheckbox());
                                if (info.isCheckbox()) {
                                    info.setInsureStatus("1");
                                } else {
                                    info.setInsureStatus("0");
                                }
                            } else if (ticketInfo.insureDefault.equals("0")) {
                                info.setCheckbox(false);
                                info.setInsureStatus("0");
                            }
                        } else {
                            if (insureAll) {
                                info.setCheckbox(true);
                                info.setInsureStatus("1");
                            } else {
                                info.setCheckbox(false);
                                info.setInsureStatus("0");
                            }
                            insuredContacts.put(info.getId(), info);
                        }
                    }
                    // The ContactChangeEvent handler refreshes the adapter and recomputes the
                    // total.
                    EventBus.getDefault().post(new ContactChangeEvent());

                } else {
                    // An empty selection removes every contact with an id, leaving only id-less
                    // ones, and greys the submit button.
                    submitText.setBackgroundColor(0xffb4b4b4);
                    List<ContactInfo> temp = new ArrayList<ContactInfo>();
                    for (ContactInfo info : contacts) {
                        if (!StringUtils.isEmpty(info.getId())) {
                            temp.add(info);
                        }
                    }
                    contacts.removeAll(temp);
                    submitText.setBackgroundColor(0xff989898);
                    EventBus.getDefault().post(new ContactChangeEvent());
                }

                break;
            case REQUEST_LOGIN://登录页面返回
                // Coupons are hidden first and reloaded only when the user preference allows
                // coupons, since the member may now have different ones.
                discountContainer.setVisibility(View.GONE);
                if (AppPreferences.getInstance().isUseDisCount()) {
                    loadDiscounts();
                }
                break;
            case REQUEST_DISCOUNT:  //优惠劵页面返回
                // A null coupon from the coupon screen means none, and applyDiscount then clears
                // the selection.
                Discount mdiscount = (Discount) data.getSerializableExtra("mDiscount");
                selectedDiscountIndex = data.getIntExtra("selectedIndex", -1);
                applyDiscount(mdiscount);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Ignores a second tap that StringUtils treats as a fast double click.
        if (StringUtils.isFastDoubleClick()) {
            return;
        }
        if (v == backLayout || okButton == v) {
            finish();
        } else if (v == addIcon || v == addRideLayout) {
            // Passengers can only be added once ticket types are loaded, because each contact is
            // priced from this list.
            if (prices == null || prices.size() < 1) {
                ToastUtils.showToast(this, getString(R.string.tip_get_ticket_fail));
                return;
            }
            // Without a member id the user is sent to log in, and the picker is not opened this
            // time.
            if (StringUtils.isEmpty(AppPreferences.getInstance().getMemberId())) {
                Intent intent = new Intent(this, LoginDActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
                return;
            }
            selectContacts();
        } else if (v.getId() == R.id.ll_discount_container) {
            //自选或选择优惠券
            if (!StringUtils.isListEmpty(discounts)) {
                // The coupon screen gets the full reply, whether a coupon is in use, the selected
                // index and the remarks text.
                Intent intent = new Intent(this, DisCountActivity.class);
                intent.putExtra("event", discountResponse);
                intent.putExtra("isUseDiscount", discountUsed);
                intent.putExtra("selected", selectedDiscountIndex);
                intent.putExtra("url", discountRemarks);
                startActivityForResult(intent, REQUEST_DISCOUNT);
            }
        } else if (v == upMoreLayout) {
            if (!hasUpMore) {
                return;
            }
            // Expanding shows the breakdown panel; the first-order row appears when the coupon's
            // aid is "2", otherwise the coupon row with its amount.
            if (!upMoreExpanded) {
                upMoreIcon.setBackgroundResource(R.drawable.downmore);
                priceDetailsLayout.setVisibility(View.VISIBLE);
                RelativeLayout yhq_shoudan = (RelativeLayout) this.findViewById(R.id.ll_yhq_shoudan);
                final RelativeLayout yhq = (RelativeLayout) this.findViewById(R.id.rl_price_details);
                RelativeLayout yhq_quan = (RelativeLayout) this.findViewById(R.id.ll_yhq_yhq);
                TextView yhq_price_2 = (TextView) this.findViewById(R.id.tv_yhq_price_2);
                if (selectedDiscount != null) {
                    if (selectedDiscount.aid.equals("2")) {
                        yhq_shoudan.setVisibility(View.VISIBLE);
                    } else {
                        yhq_quan.setVisibility(View.VISIBLE);
                        yhq_price_2.setText(PriceUtils.formatAmount(selectedDiscount.money));
                    }
                }
                // Shows the number of entries in upMoreList with the unit "份".
                insureCountText.setText(String.format("%d份", upMoreList.size()));
                NoScorllListView ticketDetailsListView = (NoScorllListView) findViewById(R.id.lv_ticket_details);
                ticketDetailsListView.setAdapter(new TicketDetailAdapter(this, upMoreList));
                // Tapping the expanded panel itself hides it and resets the arrow and the expanded
                // flag.
                yhq.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        yhq.setVisibility(View.GONE);
                        upMoreIcon.setBackgroundResource(R.drawable.upmore);
                        upMoreExpanded = false;
                    }
                });
                upMoreExpanded = true;
            } else {
                priceDetailsLayout.setVisibility(View.GONE);
                upMoreIcon.setBackgroundResource(R.drawable.upmore);
                upMoreExpanded = false;
            }
        } else if (v == submitText) {
            // Submission needs at least one passenger.
            if (contacts.size() < 1) {
                ToastUtils.showToast(this, getString(R.string.tip_choose_ride_1));
                return;
            }
            submitOrder();
        } else if (v == destCityText) {
            DialogFactory.showBuyTicketInformDialog(this, getString(R.string.get_ticket_agreement), ticketInfo.protocol);
        } else if (v == timeFrame) {
            // With a cached time list the dialog opens at once; otherwise loadBusShifts fetches
            // the list and its reply opens the same dialog.
            if (!StringUtils.isListEmpty(changeTimeList) && shiftInfo != null) {
                DialogFactory.showChangeTimeDialog(this, shiftInfo, changeTimeList, new DialogCallbacks.ChangeTimeListener() {
                    @Override
                    public void onTimeChanged(ChangeTimeInfo info) {
                        shiftInfo = info.getBusShiftInfo();
                        // Marks the change so the coming applyTicketInfo refills current contacts
                        // with the new shift's prices instead of loading coupons again.
                        shiftChanged = "yes";
                        fillOrderInfo();
                        showShiftInfo();
                        showContentFrame();
                        loadTicketInfo(shiftInfo);
                    }
                });
            } else {
                // Fetches the day's shifts; the reply handler caches them and opens the dialog.
                loadBusShifts();
            }
        }
    }

    private void onLoginReturn() {
        // Same steps as the REQUEST_LOGIN result: hide coupons and reload them only if coupons are
        // enabled.
        discountContainer.setVisibility(View.GONE);
        if (AppPreferences.getInstance().isUseDisCount()) {
            loadDiscounts();
        }
    }

    /**
     * 应用票价信息
     *
     * @param info
     */
    private void applyTicketInfo(TicketInfoResponseBean info) {
        // Replaces the fare state and gives the new price list to the adapter before anything
        // reads it.
        ticketInfo = info;
        prices = info.prices;
        contactAdapter.setPriceList(prices);
        // isInsureFlag "1" shows the insurance part of each contact row and "0" hides it; any
        // other value leaves it unchanged.
        if (info.isInsureFlag.equals("1")) {
            contactAdapter.setHideInsureLayout(false);
        } else if (info.isInsureFlag.equals("0")) {
            contactAdapter.setHideInsureLayout(true);
        }
        contactAdapter.notifyDataSetChanged();
        // A missing maxSellNum or leftSeatNum counts as 0; a non-numeric value makes parseInt
        // throw.
        limitNumber = info.maxSellNum == null ? 0 : Integer.parseInt(info.maxSellNum);
        leftSeats = info.leftSeatNum == null ? 0 : Integer.parseInt(info.leftSeatNum);
        // With no seats or a cap of 0 nothing can be bought, so the error view replaces the form.
        if (leftSeats == 0 || limitNumber == 0) {
            showLoadError();
        } else {
            showMainContent();
        }
        // Runs after both values are parsed so the cap is clamped to the new seat count, for
        // example cap 6 and 2 seats show "(最多2人)".
        updateLimitText();
        if (shiftInfo != null && shiftInfo.isFlow()) {
            remainSeatText.setText("流水班次");
            surplusCountText.setText("流水班次");
        } else {
            String text = String.format(getString(R.string.fmt_yupiao_new1), info.leftSeatNum);
            remainSeatText.setText(Html.fromHtml(text));
            surplusCountText.setText(Html.fromHtml(text));
        }
        // With no reminder the tip row is hidden; otherwise the reminder is rendered as HTML.
        String remindString = info.remind;
        if (remindString == null) {
            tipText.setVisibility(View.INVISIBLE);
            tipLayout.setVisibility(View.INVISIBLE);
        } else {
            tipText.setText(Html.fromHtml(remindString));
        }

        unitPriceText.setText(Html.fromHtml(PriceUtils.formatPrice(info.price)));
        priceText.setText("¥" + Html.fromHtml(PriceUtils.formatPrice(info.price)));
        // After a departure-time change each contact is refilled from its stored ticket-type
        // index; on a first load coupons are requested instead.
        if ("yes".equals(shiftChanged)) {
            if (contacts != null && !contacts.isEmpty()) {
                for (int i = 0; i < contacts.size(); i++) {
                    fillContactFromTicket(contacts.get(i), i);
                }
            }
        } else {
            loadDiscounts();
        }
        // Reset so that later ticket info is treated as a first load again.
        shiftChanged = "no";
        totalPriceText.setText(PriceUtils.formatPrice(calculateTotalPrice()));
    }

    /**
     * 应用优惠券
     *
     * @param discount
     */
    private void applyDiscount(Discount discount) {
        // A coupon shows its amount in the coupon color, with a different icon when aid is "2".
        if (discount != null) {
            discountUsed = true;
            selectedDiscount = discount;
            couponCountText.setVisibility(View.GONE);
            discountText.setText("  -¥" + PriceUtils.formatAmount(selectedDiscount.money));
            discountText.setTextColor(getResources().getColor(R.color.c_discount));
            if ("2".equals(selectedDiscount.aid)) {
                discountIcon.setBackgroundResource(R.drawable.yhq_shou);
            } else {
                discountIcon.setBackgroundResource(R.drawable.yhq_jian);
            }
            discountContainer.setOnClickListener(this);
        } else {
            // No coupon: the row shows "no coupon used", the stored coupon count, and the selected
            // index goes back to -1.
            discountUsed = false;
            discountIcon.setBackgroundResource(R.drawable.list_1);
            discountText.setText(getString(R.string.no_use_discount));
            discountText.setTextColor(getResources().getColor(R.color.calendar_color_black));
            discountContainer.setOnClickListener(this);
            discountNameText.setVisibility(View.GONE);
            // 将之前已使用的优惠券重置
            selectedDiscount = null;
            selectedDiscountIndex = -1;
            couponCountText.setVisibility(View.VISIBLE);
            couponCountText.setText(AppPreferences.getInstance().getDiscounts() + " 张");
        }
        // The total is recomputed because the coupon is subtracted in calculateTotalPrice.
        totalPriceText.setText(PriceUtils.formatPrice(calculateTotalPrice()));
    }

    /**
     * 计算实际的总价
     *
     * @return
     */
    private String calculateTotalPrice() {
        double totalPrice;
        // The contact sum is in the same integer units as the prices, and the coupon amount is
        // scaled by 100 to match; 1500 minus a coupon of 5 gives 1500 - 500 = 1000.
        String sprice = sumContactPrices();
        if (selectedDiscount != null) {
            totalPrice = Double.parseDouble(sprice) - (Double.parseDouble(selectedDiscount.money) * 100);
            // A total at or below zero becomes 1 while contacts exist and 0 when the list is
            // empty; 300 minus a coupon of 5 gives -200, shown as 1.
            totalPrice = totalPrice <= 0 ? ((contacts != null && contacts.isEmpty()) ? 0 : 1) : totalPrice;

        } else {
            totalPrice = Double.parseDouble(sprice);
        }
        // Builds the breakdown first because calculateFee below reads upMoreList.
        buildUpMoreList(totalPrice);
        double fee = 0;
        // Service charges are added only when there are contacts; with none the result stays 0.
        if (contacts.size() > 0) {
            fee = calculateFee(upMoreList, ticketInfo.prices);
            fee = fee + totalPrice;
        }
        // The double is turned into text such as "1000.0" for PriceUtils.formatPrice.
        return fee + "";
    }

    /**
     * 初始化监听器
     */
    @Override
    protected void initListeners() {
        backLayout.setOnClickListener(this);
        addIcon.setOnClickListener(this);
        timeFrame.setOnClickListener(this);
        addRideLayout.setOnClickListener(this);
        upMoreLayout.setOnClickListener(this);
        submitText.setOnClickListener(this);
        refundBeforeText.setOnClickListener(this);
        // Checked before the listener is attached, so the initial state does not trigger the loop
        // below.
        insureSwitch.setChecked(true);
        insureSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Flips insurance on every current contact, and insureAll makes contacts added
                // later follow the same choice.
                if (isChecked) {
                    for (ContactInfo info : contacts) {
                        info.setInsureStatus("1");
                        info.setCheckbox(true);
                    }
                } else {
                    for (ContactInfo info : contacts) {
                        info.setInsureStatus("0");
                        info.setCheckbox(false);
                    }
                }
                insureAll = isChecked;
                totalPriceText.setText(PriceUtils.formatPrice(calculateTotalPrice()));
            }
        });
        // Opens the route map for the current shift, passing the shift and its destination name.
        mapLinkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderInquiryActivity.this, WayMapActivity.class);
                intent.putExtra("busShiftInfo", shiftInfo);
                intent.putExtra("endCityName", shiftInfo.getPortName());
                startActivity(intent);
            }
        });
    }

    /**
     * 初始化控件
     */
    @Override
    protected void initViews() {

        insureSwitch = (SwitchButton) this.findViewById(R.id.insure_switch);
        insureContainer = (ViewGroup) this.findViewById(R.id.rl_baoxian_container);
        mainContainer = (ViewGroup) this.findViewById(R.id.rl_content_container);
        addRideLayout = (ViewGroup) this.findViewById(R.id.rl_add_ride);
        contentContainer = (ViewGroup) this.findViewById(R.id.fl_content_container);
        errorContainer = (ViewGroup) this.findViewById(R.id.rl_err_container);
        retryButton = (Button) this.findViewById(R.id.btn_retry);
        okButton = (Button) this.findViewById(R.id.btn_ok);
        errorText = (TextView) findViewById(R.id.tv_tip);
        couponCountText = (TextView) this.findViewById(R.id.tv_zhang);
        insurePriceText = (TextView) this.findViewById(R.id.tv_baoxian_price);
        dialogInsurePriceText = (TextView) this.findViewById(R.id.tv_dialog_baoxian_price);
        insureCountText = (TextView) this.findViewById(R.id.tv_baoxian_tcount);
        insureDeclareText = (TextView) this.findViewById(R.id.tv_baoxian_declare);
        insureTypeText = (TextView) this.findViewById(R.id.tv_baoxian_ttype);
        serviceTypeIcon = (ImageView) findViewById(R.id.iv_service_type);
        errorImage = (ImageView) this.findViewById(R.id.iv_image);
        addIcon = (ImageView) this.findViewById(R.id.iv_add);
        upMoreIcon = (ImageView) this.findViewById(R.id.iv_up_more);
        timeFrame = (FrameLayout) this.findViewById(R.id.fl_time_kuang);
        backLayout = (LinearLayout) this.findViewById(R.id.ll_tab_back);
        upMoreLayout = (RelativeLayout) this.findViewById(R.id.rl_upmore);
        priceDetailsLayout = (RelativeLayout) this.findViewById(R.id.rl_price_details);
        contactListView = (NoScorllListView) this.findViewById(R.id.lv_contact);
        remainSeatText = (TextView) this.findViewById(R.id.tv_shifuNum);
        dateText = (TextView) this.findViewById(R.id.tv_date);
        refundBeforeText = (TextView) this.findViewById(R.id.tv_tuigaiqian);
        timeText = (TextView) this.findViewById(R.id.tv_time);
        shiftNumText = (TextView) this.findViewById(R.id.tv_trainnumber);
        departCityText = (TextView) this.findViewById(R.id.tv_depart_city);
        departStationText = (TextView) this.findViewById(R.id.tv_depart_station);
        destCityText = (TextView) this.findViewById(R.id.tv_destination_city);
        destCityText.setOnClickListener(this);
        destStationText = (TextView) this.findViewById(R.id.tv_destination_station);
        unitPriceText = (TextView) this.findViewById(R.id.tv_unit_price);
        totalPriceText = (TextView) this.findViewById(R.id.tv_total_price);
        submitText = (TextView) this.findViewById(R.id.tv_submit);
        discountContainer = (ViewGroup) this.findViewById(R.id.ll_discount_container);
        // Hidden until a coupon reply with at least one coupon arrives.
        discountContainer.setVisibility(View.GONE);
        discountIcon = (ImageView) this.findViewById(R.id.iv_discount);
        discountText = (TextView) this.findViewById(R.id.tv_discount);
        discountNameText = (TextView) this.findViewById(R.id.tv_discount_name);
        tipText = (TextView) this.findViewById(R.id.tv_wenxintishi);
        tipLayout = (LinearLayout) this.findViewById(R.id.ll_wenxintishi);
    }

    /**
     * 初始化订单填写页面控件
     */
    private void initOrderViews() {
        startAddressText = (TextView) this.findViewById(R.id.order_info_start_address);
        endAddressText = (TextView) this.findViewById(R.id.order_info_end_address);
        startStopText = (TextView) this.findViewById(R.id.order_info_start_stop);
        startDateText = (TextView) this.findViewById(R.id.order_info_start_date);
        shiftOrderText = (TextView) this.findViewById(R.id.order_info_order);
        surplusCountText = (TextView) this.findViewById(R.id.order_info_surplus_count);
        ruleText = (TextView) this.findViewById(R.id.order_info_rule);
        priceText = (TextView) this.findViewById(R.id.order_info_price);
        flowText = (TextView) this.findViewById(R.id.order_info_flow);
        arriveTimeText = (TextView) this.findViewById(R.id.order_info_arrive_time);
        mapText = (TextView) this.findViewById(R.id.order_info_map);
        insurePriceHint = (TextView) this.findViewById(R.id.insure_price_hint);
        // Bound to the same view id as mapText, so both fields point to one view.
        mapLinkText = (TextView) this.findViewById(R.id.order_info_map);
        insureLayout = (RelativeLayout) this.findViewById(R.id.insure_rl);
        titleText = (TextView) findViewById(R.id.tv_head_title);
        timeQianText = (TextView) this.findViewById(R.id.tv_time_qian);
    }

    // 保险
    private RelativeLayout insureLayout;

    /**
     * Fills the order summary from shiftInfo; it is called again after a departure-time change.
     */
    private void fillOrderInfo() {
        // departCityText shows the formatted departure date.
        departCityText.setText(StringUtils.formatDate(shiftInfo.getSendDate()));
        startDateText.setText(shiftInfo.getSendTime());
        shiftOrderText.setText(shiftInfo.getShiftNum() + "次");
        startAddressText.setText(shiftInfo.getCityName());
        startStopText.setText(shiftInfo.getStationName());
        endAddressText.setText(shiftInfo.getPortName());
        // An empty seat count counts as 0.
        leftSeats = StringUtils.isEmpty(shiftInfo.getLeftSeatNum()) ? 0 : Integer.parseInt(shiftInfo.getLeftSeatNum());
        // A flow shift with a memo departure time shows that time on several lines and hides
        // timeQianText; without a memo time it shows the regular time and shows timeQianText.
        if (shiftInfo.isFlow()) {
            flowText.setText("流水班次");
            timeQianText.setVisibility(View.VISIBLE);
            try {
                if (shiftInfo.getMemo() != null && !TextUtils.isEmpty(shiftInfo.getMemo().getSendTime())) {
                    startDateText.setSingleLine(false);
                    startDateText.setText(shiftInfo.getMemo().getSendTime());
                    timeQianText.setVisibility(View.GONE);
                } else {
                    startDateText.setSingleLine(true);
                    startDateText.setText(shiftInfo.getSendTime());
                    timeQianText.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            timeQianText.setVisibility(View.GONE);
        }
        // The arrival line is only written when an expected time exists, so it keeps its old text
        // otherwise.
        if (shiftInfo.getExpectArriveTime() != null) {
            arriveTimeText.setText("预计" + shiftInfo.getExpectArriveTime() + "到达");
        }
    }

    /**
     * 更新显示的限购票数
     */
    private void updateLimitText() {

        // Lowers the cap to the seats left and picks the message shown when it is hit; cap 5 with
        // 3 seats becomes 3 with "余票不足", cap 2 with 3 seats stays 2 with "超过限制人数".
        if (limitNumber > leftSeats) {
            limitNumber = leftSeats;
            promptStr = "余票不足";

        } else {
            promptStr = "超过限制人数";
        }
        TextView limitText = (TextView) this.findViewById(R.id.tv_limit);
        limitText.setText(String.format("(最多%d人)", limitNumber));
    }

    /**
     * 显示班次信息
     */
    private void showShiftInfo() {
        // Fills the header from shiftInfo and recomputes the seat-based cap.
        dateText.setText(StringUtils.formatDate(shiftInfo.getSendDate()));
        timeText.setText(shiftInfo.getSendTime());
        shiftNumText.setText(shiftInfo.getShiftNum() + "次");
        departStationText.setText(shiftInfo.getStationName(false));
        destStationText.setText(shiftInfo.getPortName());
        leftSeats = StringUtils.isEmpty(shiftInfo.getLeftSeatNum()) ? 0 : Integer.parseInt(shiftInfo.getLeftSeatNum());
        updateLimitText();
        if (shiftInfo.isFlow()) {
            remainSeatText.setText("流水班次");
            surplusCountText.setText("流水班次");
        }
        // Cleared for each shown shift; fillContactFromPrice, fillContactFromTicket and
        // submitOrder pass this value on.
        ticketPassword = "";
    }

    /**
     * 设置联系人列表
     */
    @Override
    protected void setupContactList() {
        // The submit button starts grey until passengers are chosen.
        submitText.setBackgroundColor(0xff989898);
        // The adapter works on the contacts list and the current prices, with this activity as its
        // callbacks.
        contactAdapter = new InsuranceContactAdapter(contacts, this, this, prices);
        contactListView.setAdapter(contactAdapter);
        // Ticket info from the intent is applied at once; without it the form waits for a
        // TicketInfoResponseBean reply.
        if (ticketInfo != null) {
            applyTicketInfo(ticketInfo);
        } else if (LogUtils2.debugEnabled) {
            ToastUtils.showToast(this, "ticketInfo为空");
        }
    }

    /**
     * 加载优惠券
     */
    private void loadDiscounts() {
        // The reply arrives as a DiscountResponseBean event.
        BusApiClient.getInstance().queryDiscounts(true, shiftInfo, false, null, this);
    }

    /**
     * 请求当天班次列表，用于改选发车时间
     */
    private void loadBusShifts() {
        showLoadingDialog();
        // Requests the first page of up to 100 shifts for the same city, date, destination and
        // station.
        BusShiftRequestBean requestParrams = new BusShiftRequestBean();
        requestParrams.cityId = shiftInfo.getCityId();
        requestParrams.cityName = shiftInfo.getCityName();
        requestParrams.sendDate = shiftInfo.getSendDate();
        requestParrams.pageNo = "1";
        requestParrams.pageSize = "100";
        requestParrams.portName = shiftInfo.getPortName();
        requestParrams.stationIds = shiftInfo.getStationId();
        RequestManager.getInstance().sendRequest(HttpRequestTask.METHOD_POST, ApiUrls.getPullShiftsUrl(), requestParrams, BusShiftListResponseBean.class, this);
    }

    /**
     * 班次列表返回，弹出改选发车时间的对话框
     */
    public void onEventMainThread(BusShiftListResponseBean res) {
        // Replies made for another screen are ignored.
        if (res == null || res.currentClass != OrderInquiryActivity.class) {
            return;
        }
        hideLoading();
        if (res.isSucess() && !StringUtils.isListEmpty(res.shiftList)) {
            List<BusShiftInfo> list = res.shiftList;
            // Each shift becomes a time option and the list is kept so later taps skip the
            // request.
            changeTimeList = new ArrayList<ChangeTimeInfo>();
            for (BusShiftInfo info : list) {
                ChangeTimeInfo changeTimeInfo = new ChangeTimeInfo();
                changeTimeInfo.setCityId(info.getCityId());
                changeTimeInfo.setmTime(info.getSendTime());
                changeTimeInfo.setShiftId(info.getShiftId());
                changeTimeInfo.setBusShiftInfo(info);
                changeTimeList.add(changeTimeInfo);
            }
            DialogFactory.showChangeTimeDialog(this, shiftInfo, changeTimeList, new DialogCallbacks.ChangeTimeListener() {
                @Override
                public void onTimeChanged(ChangeTimeInfo info) {
                    shiftInfo = info.getBusShiftInfo();
                    shiftChanged = "yes";
                    fillOrderInfo();
                    showShiftInfo();
                    showContentFrame();
                    loadTicketInfo(shiftInfo);
                }
            });
        } else {
            // A failed reply with no error text is dropped silently.
            if (StringUtils.isEmpty(res.error)) {
                return;
            }
            ToastUtils.showToast(this, res.error);
        }
    }

    /**
     * 获取所选班次的票价详情
     */
    private void loadTicketInfo(BusShiftInfo info) {
        showLoadingWithText("获取班次详情...");
        // Asks for fares of the newly chosen shift; the reply arrives as a TicketInfoResponseBean
        // event.
        TicketInfoRequestBean2 requestParams = new TicketInfoRequestBean2();
        requestParams.startId = info.getCityId();
        requestParams.stationId = info.getStationId();
        requestParams.sendDate = info.getSendDate();
        requestParams.sendTime = info.getSendTime();
        requestParams.shiftNum = info.getShiftNum();
        requestParams.portName = info.getPortName();
        BusApiClient.getInstance().queryTicketInfoByBean(this, requestParams);
    }

    /**
     * 提交订单
     */
    private void submitOrder() {
        showLoadingWithText("正在提交订单...");
        // Collects the mobiles of passengers marked for SMS, skipping the user's own number, each
        // followed by a comma.
        String info = "@smsAll:";
        StringBuffer strBuf = new StringBuffer(info);
        for (ContactInfo ci : contacts) {
            if (ci.isSendMsg) {
                if (!AppPreferences.getInstance().getUserPhone().equals(ci.getTckMobile())) {
                    strBuf.append(ci.getTckMobile() + ",");
                }
            }
        }
        // Drops the last character; with mobiles A and B this gives "@smsAll:A,B", and with none
        // it trims the colon to "@smsAll".
        String s = strBuf.substring(0, strBuf.length() - 1);
        SubmitOrderRequestBean requestParams = new SubmitOrderRequestBean();
        requestParams.cityId = shiftInfo.getCityId();
        requestParams.shiftId = shiftInfo.getShiftId();
        // The whole contacts list is sent as JSON, with each contact's type, prices, fees,
        // insurance state and ticket password.
        requestParams.passenger = new Gson().toJson(contacts);

        requestParams.mId = AppPreferences.getInstance().getMemberId();
        requestParams.name = AppPreferences.getInstance().getUserName();
        requestParams.mobile = AppPreferences.getInstance().getUserPhone();
        requestParams.payTypeName = "wap";
        requestParams.terminalType = "1";
        requestParams.ticketPassword = ticketPassword;
        requestParams.smsFlag = s;
        requestParams.insureCompany = ticketInfo.insureCompany;
        RequestManager.getInstance().sendRequest(HttpRequestTask.METHOD_POST, ApiUrls.getConfirmOrderUrl(), requestParams, SubmitOrderResponseBean.class, this);
        AnalyticsTracker.trackEvent("买票", getString(R.string.submit_order));

    }

    /**
     * 提交订单结果返回
     */
    public void onEventMainThread(SubmitOrderResponseBean res) {

        // Replies made for another screen are ignored.
        if (res == null || res.currentClass != OrderInquiryActivity.class) {
            return;
        }
        hideLoading();
        if (res.isSucess()) {
            // On success the cached ticket-type indexes are cleared and payment starts with the
            // coupon id and product type, both empty when no coupon is used.
            orderId = res.orderId;
            String did = "";
            String produceType = "";
            if (selectedDiscount != null) {
                did = selectedDiscount.did;
                produceType = selectedDiscount.produceType;
            }
            AppEnvironment.cache.clear();
            PayHomeActivity.start(this, orderId, did, produceType);

        } else if (res.order != null && !StringUtils.isEmpty(res.order.getOrderId())) {
            DialogFactory.showHasTicketDialog(OrderInquiryActivity.this, this, res.order.getOrderId());
        } else {
            if (StringUtils.isEmpty(res.error)) {
                return;
            }
            ToastUtils.showToast(this, res.error);
        }
    }

    /**
     * 取消订单结果返回
     */
    public void onEventMainThread(CancelOrderResponseBean res) {
        // Only replies made for this screen hide the loading text.
        if (res != null && OrderInquiryActivity.class == res.currentClass) {
            hideLoading();
            if (res.isSucess()) {
                // A successful cancel posts a RefreshEvent for other screens.
                EventBus.getDefault().post(new RefreshEvent(true));
            }
        }
    }

    /**
     * 显示主内容
     */
    private void showMainContent() {
        contentContainer.setVisibility(View.VISIBLE);
        errorContainer.setVisibility(View.GONE);
        mainContainer.setVisibility(View.VISIBLE);
    }

    /**
     * 未获取票价
     */
    private void showLoadError() {
        // Shows the load error in place of the form, with neither the retry nor the OK button.
        contentContainer.setVisibility(View.VISIBLE);
        mainContainer.setVisibility(View.INVISIBLE);
        errorContainer.setVisibility(View.VISIBLE);
        okButton.setVisibility(View.GONE);
        errorText.setText(getString(R.string.tip_load_err2));
        errorImage.setBackgroundResource(R.drawable.prompt_jiazaishibai);
        retryButton.setVisibility(View.GONE);
    }

    /**
     * 显示内容界面
     */
    private void showContentFrame() {
        contentContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Leaving with back clears the cached ticket-type indexes so the next order starts
            // fresh.
            AppEnvironment.cache.clear();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 跟新联系人信息
     */
    private void fillContactFromPrice(ContactInfo contact, int index) {
        // Prices a contact from the ticket type at index in prices; an index past the list end
        // throws.
        PriceInfo p = prices.get(index);
        contact.setTckType(p.getTckTypeName());
        contact.setDiscountPrice(p.getPrice());
        contact.setPrice(ticketInfo.price);
        contact.setSeatStr(ticketInfo.seats);
        contact.setDiscount("");
        contact.setChargeFee(ticketInfo.chargeFee);
        contact.setInsurFee(p.getInsureFee() + "");
        contact.setInsurCode(ticketInfo.insurCode);
        contact.setSeatNO("");
        contact.setTckPassword(ticketPassword);
        contact.setQrCode("");
        // A non-zero insurance fee is kept and shown per person with integer division, for example
        // 300 with 2 people gives "¥3.00 x 2人" and 250 gives "¥2.00".
        if (p.getInsureFee() != 0) {
            insureFee = p.getInsureFee();
            insurePriceHint.setText("¥" + p.getInsureFee() / 100 + ".00 x " + contactCount + "人");
        }
        // The insurance row appears only when the shift offers insurance.
        if (ticketInfo.isInsureFlag.equals("1")) {
            insureLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 跟新联系人信息
     */
    private void fillContactFromTicket(ContactInfo contact, int index) {
        // Reads the contact's stored ticket-type index from AppEnvironment.cache and prices the
        // contact from that entry of the new price list.
        int k = AppEnvironment.cache.get(contact.getId());
        PriceInfo p = prices.get(k);
        contact.setTckType(p.getTckTypeName());
        contact.setDiscountPrice(p.getPrice());
        contact.setPrice(ticketInfo.price);
        contact.setSeatStr(ticketInfo.seats);
        contact.setDiscount("");
        contact.setChargeFee(ticketInfo.chargeFee);
        // The insurance fee comes from ticketInfo, not from the price entry.
        contact.setInsurFee(ticketInfo.insurFee);
        contact.setInsurCode(ticketInfo.insurCode);
        contact.setSeatNO("");
        contact.setTckPassword(ticketPassword);
        contact.setQrCode("");
    }

    /**
     * 查看保险详情
     */
    @Override
    public void showInsureProtocol() {
        DialogFactory.showBuyTicketInformDialog(this, getString(R.string.get_insure_agreement), ticketInfo.insureProtocol);
    }

    /**
     * 删除联系人
     */
    @Override
    public void removeContact(int position) {
        // Drops the contact's cached type index and insurance record so adding it again starts
        // from defaults.
        ContactInfo info = contacts.get(position);
        AppEnvironment.cache.remove(info.getId());
        contacts.remove(position);
        // With no passengers left the insurance row is hidden.
        if (contacts.size() == 0) {
            insureLayout.setVisibility(View.GONE);
        }
        if (insuredContacts.keySet().contains(info.getId())) {
            insuredContacts.remove(info.getId());
        }
        EventBus.getDefault().post(new ContactChangeEvent());
        contactAdapter.notifyDataSetChanged();

        // With no passengers left the submit button is greyed and every insurance record is
        // dropped.
        if (contacts.size() == 0) {
            submitText.setBackgroundColor(0xffb4b4b4);
            insuredContacts.clear();
        }
        // Redraws the hint with the last stored per-person fee and the lowered count.
        contactCount = contactCount - 1;
        insurePriceHint.setText("¥" + insureFee / 100 + ".00 x " + contactCount + "人");
    }

    /**
     * 复制联系人
     */
    @Override
    public void copyContact(int position) {
        // Copies are allowed only while under the cap; cap 3 with 2 passengers leaves room for
        // one.
        int num = limitNumber - contacts.size();
        if (num > 0) {
            // The copy is inserted at the same position, so the original moves one place down.
            contacts.add(position, new ContactInfo(contacts.get(position)));
            EventBus.getDefault().post(new ContactChangeEvent());
        } else {
            ToastUtils.showToast(this, promptStr);
        }
    }

    /**
     * 构建UpMore列表
     *
     * @param realSum 票价加保险、减去优惠后的金额
     */
    private void buildUpMoreList(double realSum) {
        // A total at or below zero leaves no breakdown and greys the arrow.
        if (realSum <= 0) {
            hasUpMore = false;
            upMoreIcon.setBackgroundResource(R.drawable.uphui);
            return;
        }
        String fee = "0";
        int count = 0;
        if (contacts != null && !contacts.isEmpty()) {
            hasUpMore = true;
            if (upMoreExpanded) {
                upMoreIcon.setBackgroundResource(R.drawable.downmore);
            } else {
                upMoreIcon.setBackgroundResource(R.drawable.upmore);
            }
            // Groups contacts by ticket type with a count per type, for example two "全票" at 1000
            // and one child ticket at 500 give rows of 2 and 1.
            List<String> typeList = new ArrayList<String>();
            upMoreMap.clear();
            upMoreList.clear();
            for (ContactInfo info : contacts) {
                UpMoreInfo upMoreInfo;
                if (!typeList.contains(info.getTckType())) {
                    typeList.add(info.getTckType());
                    upMoreInfo = new UpMoreInfo();
                    upMoreInfo.setType(info.getTckType());
                    upMoreInfo.setPrice(info.getDiscountPrice());
                    upMoreInfo.setCount(1);
                } else {
                    upMoreInfo = upMoreMap.get(info.getTckType());
                    upMoreInfo.setCount(upMoreInfo.getCount() + 1);
                }
                upMoreMap.put(info.getTckType(), upMoreInfo);
                // Counts insured contacts; the insurance row uses the fee of the last insured one.
                if (info.isCheckbox()) {
                    count++;
                    fee = info.getInsurFee();

                }
            }
        }
        // Types whose name contains "全" are listed first, then the rest; within each group the
        // order follows HashMap iteration.
        for (String type : upMoreMap.keySet()) {
            if (type.contains("全")) {
                upMoreList.add(upMoreMap.get(type));
            }
        }
        for (String type : upMoreMap.keySet()) {
            if (!type.contains("全")) {
                upMoreList.add(upMoreMap.get(type));
            }
        }
        // An insurance row is added only when someone is insured and the insurance company is
        // non-empty.
        if (count > 0 && !ticketInfo.insureCompany.equals("")) {
            UpMoreInfo insureUpMoreInfo = new UpMoreInfo();
            insureUpMoreInfo.setType("保险");
            insureUpMoreInfo.setPrice(fee);
            insureUpMoreInfo.setCount(count);
            upMoreList.add(insureUpMoreInfo);
        }


        // Adds the summed service charges as a "服务费" row with count 0, so calculateFee does not
        // count it again.
        if (contacts.size() > 0) {
            double fees = 0;
            fees = calculateFee(upMoreList, ticketInfo.prices);

            Log.e("aaa", "服务费:" + fees);
            if (fees != 0) {
                UpMoreInfo serviceChargeInfo = new UpMoreInfo();
                serviceChargeInfo.setType("服务费");
                serviceChargeInfo.setPrice(fees + "");
                serviceChargeInfo.setCount(0);
                upMoreList.add(serviceChargeInfo);
            }
        }
    }

    /**
     * 计算联系人票价与保险的合计
     *
     * @return
     */
    private String sumContactPrices() {
        // Sums each contact's discounted price plus its insurance fee when checked; two contacts
        // at 1000 with one insured at 300 give 2300. Non-integer price or fee text makes parseInt
        // throw.
        int total = 0;
        for (ContactInfo info : contacts) {
            int standardPrice = Integer.parseInt(info.getDiscountPrice());
            total += standardPrice;
            if (info.isCheckbox()) {
                total = total + Integer.parseInt(info.getInsurFee());
            }
        }
        return total + "";
    }

    /**
     * 跳转到订单填写页
     *
     * @param context    上下文
     * @param shiftInfo  班次
     * @param ticketInfo 票价
     * @param sendTime   发车时间
     */
    public static void start2(Context context, BusShiftInfo shiftInfo, TicketInfoResponseBean ticketInfo, String sendTime) {
        // These extra keys must match the ones initData reads.
        Intent intent = new Intent(context, OrderInquiryActivity.class);
        intent.putExtra("KEY_busshiftINfo", shiftInfo);
        intent.putExtra("KEY_TICKET_INFO", ticketInfo);
        intent.putExtra("sendTime", sendTime);
        context.startActivity(intent);
    }

    @Override
    public void onTicketTypeClick(final int position, TextView view) {
        // The dialog returns the chosen index into prices.
        DialogFactory.showTicketTypeDialog(this, contacts.get(position).getTckType(), prices, new DialogCallbacks.SeatCountListener() {
            @Override
            public void onSelected(int currentCount) {
                // The contact is stored under its new index, repriced, and moved to the end of the
                // list.
                ContactInfo info = contacts.remove(position);
                AppEnvironment.cache.put(info.getId(), currentCount);
                fillContactFromPrice(info, currentCount);
                contacts.add(info);
                contactAdapter.notifyDataSetChanged();
                totalPriceText.setText(PriceUtils.formatPrice(calculateTotalPrice()));
            }
        });
    }


    /**
     * 收到联系人数据变更事件
     */
    public void onEventMainThread(ContactChangeEvent e) {

        // Shared refresh after any contact change: redraw the rows and recompute the total.
        contactAdapter.notifyDataSetChanged();
        totalPriceText.setText(PriceUtils.formatPrice(calculateTotalPrice()));
    }

    /**
     * 登录返回
     */
    public void onEventMainThread(LoginStateEvent ev) {
        // Reacts only to a successful login tagged as coming from this screen, then reloads
        // coupons.
        if (ev.loggedIn && "value_frominquiry".equals(ev.tag)) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            onLoginReturn();
        }
    }

    @Override
    protected void initData() {
        // Reads the extras set by start2.
        shiftInfo = (BusShiftInfo) getIntent().getSerializableExtra("KEY_busshiftINfo");
        ticketInfo = (TicketInfoResponseBean) getIntent().getSerializableExtra("KEY_TICKET_INFO");
        sendTime = getIntent().getStringExtra("sendTime");
        // The title shows the departure time passed by the caller.
        titleText.setText(sendTime);

    }


    /**
     * 优惠券查询结果返回
     */
    public void onEventMainThread(DiscountResponseBean event) {
        // Replies made for another screen are ignored.
        if (event == null || event.currentClass != OrderInquiryActivity.class) {
            return;
        }
        hideLoading();
        // On success the list, reply and remarks are kept for the coupon screen; on failure the
        // coupon row is hidden and the stored count set to 0.
        if (event.isSucess()) {
            discountResponse = event;
            discounts = event.data;
            applyDiscountList(discounts);
            discountRemarks = event.discountremarks;
        } else {
            applyDiscountList(null);
        }
    }

    /**
     * Reply to loadTicketInfo; a failed reply shows the error view instead of the form.
     */
    public void onEventMainThread(TicketInfoResponseBean res) {
        if (res == null || res.currentClass != OrderInquiryActivity.class) {
            return;
        }
        hideLoading();
        if (res.isSucess()) {
            applyTicketInfo(res);
        } else {
            showLoadError();
        }
    }

    /**
     * 应用优惠券列表，默认选中排序后的第一张
     *
     * @param list
     */
    protected void applyDiscountList(List<Discount> list) {
        // Sorts the coupons and selects the first one by default, storing the count that
        // applyDiscount shows when coupons are cleared.
        if (list != null && !list.isEmpty()) {
            Collections.sort(list, new DiscountComparator());
            selectedDiscount = list.get(0);
            selectedDiscountIndex = 0;
            discountContainer.setOnClickListener(this);
            discountContainer.setVisibility(View.VISIBLE);
            discountNameText.setVisibility(View.GONE);
            // The stored count is later shown when no coupon is in use.
            AppPreferences.getInstance().setDiscounts("" + list.size());
            discountUsed = true;
            couponCountText.setVisibility(View.GONE);
            discountText.setText(String.format("  -¥%s", PriceUtils.formatAmount(selectedDiscount.money)));
            discountText.setTextColor(getResources().getColor(R.color.c_discount));
            if ("2".equals(selectedDiscount.aid)) {
                discountIcon.setBackgroundResource(R.drawable.yhq_shou);
            } else {
                discountIcon.setBackgroundResource(R.drawable.yhq_jian);
            }
        } else {
            discountContainer.setVisibility(View.GONE);
            // No coupons: the row is hidden and the stored count reset to "0".
            AppPreferences.getInstance().setDiscounts("0");
        }
    }


    @Override
    public void onCheckChanged(int position, boolean checked) {
        // Sets insurance on the tapped contact and mirrors it into insuredContacts so a later
        // re-selection restores it.
        contacts.get(position).setCheckbox(checked);
        ContactInfo info = contacts.get(position);
        if (checked) {
            info.setInsureStatus("1");
        } else {
            info.setInsureStatus("0");
        }
        if (insuredContacts.containsKey(contacts.get(position).getId())) {
            insuredContacts.get(contacts.get(position).getId()).setCheckbox(checked);
            if (checked) {
                insuredContacts.get(contacts.get(position).getId()).setInsureStatus("1");
            } else {
                insuredContacts.get(contacts.get(position).getId()).setInsureStatus("0");
            }
        }
        contactAdapter.notifyDataSetChanged();
        totalPriceText.setText(PriceUtils.formatPrice(calculateTotalPrice()));
    }

    @Override
    public void onLater(View dialog, String orderId) {
        // "Later" goes to payment for the existing order without a coupon.
        PayHomeActivity.start(this, orderId, null, null);
    }

    @Override
    public void onConfirm(View dialog, String orderId) {
        // "Confirm" cancels the existing order so a new one can be placed.
        cancelOrder(orderId);
    }
}
