/*
 * Drives the order and trip screens end to end under Robolectric. Each test first places orders
 * through the app's own request classes, then works the screens by clicks, touches and dialogs,
 * and checks both the text shown and the order state kept by StandIns.backend. The test object
 * registers on the default EventBus, and its two onEventMainThread handlers put responses into the
 * shifts and submitted fields; order, submit and leftSeats clear a field, send a request and wait
 * for it to be filled. The helpers openOrders, list, detail, page and item follow the path a user
 * takes: home screen, the "mine" tab, the order list pager, then the order detail pager. Servers
 * start once per class, while each test resets the backend, registers on the bus and signs in
 * before doing anything else.
 */
package com.rm.bus100.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ecx.bus.R;
import com.garrefen.paysdk.activity.PayHomeActivity;
import com.google.gson.Gson;
import com.rm.bus100.StandIns;
import com.rm.bus100.app.AppPreferences;
import com.rm.bus100.app.BusApiClient;
import com.rm.bus100.entity.ContactInfo;
import com.rm.bus100.entity.request.BaseRequestBean;
import com.rm.bus100.entity.request.RobSubmitOrderRequestBean;
import com.rm.bus100.entity.request.SubmitOrderRequestBean;
import com.rm.bus100.entity.response.BusShiftListResponseBean;
import com.rm.bus100.entity.response.SubmitOrderResponseBean;
import com.rm.bus100.utils.ApiUrls;
import com.rm.bus100.utils.request.RequestManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 订单与行程：我的订单、订单详情、取消、退票、改签、删除、行程与今日行程、订单查询、支付返回 */
@RunWith(RobolectricTestRunner.class)
public class OrdersAndTripsTest {

    /**
     * Set by the shift-list handler. order and leftSeats null it before each query, so a list left
     * over from an earlier request cannot end their wait.
     */
    private BusShiftListResponseBean shifts;
    /**
     * Follows the same cycle for submit responses: submit clears it, the handler fills it, and
     * submit waits until it is non-null.
     */
    private SubmitOrderResponseBean submitted;
    /**
     * Holds the order list screen most recently opened by openOrders. detail follows the activity
     * started from it, and cancelUnpaidOrder later reads its pager lists again after the detail
     * screen has closed.
     */
    private MyNewOrderActivity orders;

    @BeforeClass
    public static void servers() {
        // Runs once before any test in the class, so every test shares what StandIns.start sets
        // up; per-test state is reset in signIn instead.
        StandIns.start();
    }

    @Before
    public void signIn() throws Exception {
        // Each test starts with no orders. The seat counts asserted later (43 after two seats are
        // taken, 45 after cancelling) depend on no earlier test's orders being left.
        StandIns.backend.reset();
        // Registration must come before any request; otherwise the responses addressed to this
        // object have no subscriber and the waits on shifts or submitted never end.
        EventBus.getDefault().register(this);
        // Sign-in comes after the reset, so the member id that order and presellOrder read from
        // AppPreferences matches the fresh backend state.
        StandIns.signIn();
    }

    /** 如手机上一样关掉打开过的界面，再等还在路上的请求结果送达（测试结束时主线程队列里的消息会丢掉，EventBus 就再也送不出） */
    @After
    public void closeScreens() throws Exception {
        StandIns.closeScreens();
    }

    /**
     * Other senders' responses travel on the same bus. Comparing currentClass with this class
     * keeps only the responses to requests this test sent with itself as owner.
     */
    public void onEventMainThread(BusShiftListResponseBean bean) {
        if (bean.currentClass == getClass()) shifts = bean;
    }

    public void onEventMainThread(SubmitOrderResponseBean bean) {
        if (bean.currentClass == getClass()) submitted = bean;
    }

    /** 下单：与 OrderInquiryActivity 提交时同样的请求，班次取自后台班次列表（济南天桥区出发）的第 n 个 */
    private String order(LocalDate date, String port, int n, String... riders) throws Exception {
        // Cleared first so that only this query's response can end the wait below.
        shifts = null;
        BusApiClient.getInstance().queryBusShifts(this, "370105", "天桥区", date.toString(), 1, port, "", "", "", "", "", "");
        StandIns.await(() -> shifts != null);
        List<ContactInfo> contacts = new ArrayList<>();
        for (String rider : riders) {
            ContactInfo c = new ContactInfo();
            // Each rider string has the form "name:certificate number": index 0 of the split is
            // the name and index 1 is the number. A string without a colon makes index 1 throw.
            c.setTckName(rider.split(":")[0]);
            c.setCertNO(rider.split(":")[1]);
            // Every rider is sent with the same certificate type, ticket type and mobile number;
            // only the name and number differ.
            c.setCertType("1");
            c.setTckType("全票");
            c.setTckMobile(StandIns.MOBILE);
            contacts.add(c);
        }
        SubmitOrderRequestBean bean = new SubmitOrderRequestBean();
        // n indexes shiftList directly, so the query must return more than n shifts or get(n)
        // throws.
        bean.cityId = shifts.shiftList.get(n).getCityId();
        bean.shiftId = shifts.shiftList.get(n).getShiftId();
        // The passengers travel as a single JSON array string that Gson builds from the
        // ContactInfo list.
        bean.passenger = new Gson().toJson(contacts);
        // Reads the member id that StandIns.signIn left in preferences, so the order belongs to
        // the signed-in member.
        bean.mId = AppPreferences.getInstance().getMemberId();
        bean.mobile = StandIns.MOBILE;
        bean.payTypeName = "wap";
        bean.terminalType = "1";
        bean.smsFlag = "@smsAll";
        return submit(bean);
    }

    /** 抢票订单：与 RobFillTicketActivity 提交时同样的请求 */
    private String presellOrder() throws Exception {
        RobSubmitOrderRequestBean bean = new RobSubmitOrderRequestBean();
        bean.startStationIds = "370105001";
        bean.startStationNames = "济南长途汽车总站";
        bean.endPortName = "青岛";
        // The departure date is three days after the day the test runs, so it always lies in the
        // future.
        bean.sendDate = LocalDate.now().plusDays(3).toString();
        bean.startSendTime = "06:00";
        bean.endSendTime = "12:00";
        // Hand-written JSON for one rider, with the same name and number as ZHANG.
        bean.passenger = "[{\"tckName\":\"张三\",\"certNO\":\"370102199003071238\",\"certType\":\"1\"}]";
        bean.mobile = StandIns.MOBILE;
        bean.payTypeName = "wap";
        bean.price = "125";
        bean.startCityName = "天桥区";
        bean.cityId = "370105";
        bean.mId = AppPreferences.getInstance().getMemberId();
        return submit(bean);
    }

    private String submit(BaseRequestBean bean) throws Exception {
        submitted = null;
        // Ordinary and presell beans go to the same confirm-order URL and are read back as
        // SubmitOrderResponseBean, with this test as the owner whose class the handler matches.
        RequestManager.getInstance().sendRequest(2, ApiUrls.getConfirmOrderUrl(), bean, SubmitOrderResponseBean.class, this);
        StandIns.await(() -> submitted != null);
        // If the submit fails, the test fails and the backend's error text becomes the assertion
        // message, so the returned orderId is read only after a successful response.
        assertTrue(submitted.error, submitted.isSucess());
        return submitted.orderId;
    }

    /**
     * Rider strings in the "name:certificate number" form that order splits.
     */
    private static final String ZHANG = "张三:370102199003071238", LI = "李四:370102198506152019";

    @Test
    public void myOrdersShowAllUnpaidAndNotTravelled() throws Exception {
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        // The first order has one rider and is marked paid. The second has two riders and stays
        // unpaid, so each of the three tabs gets a known set of rows.
        String paid = order(tomorrow, "泰安", 0, ZHANG);
        StandIns.backend.markPaid(paid);
        String unpaid = order(tomorrow, "泰安", 1, ZHANG, LI);

        openOrders();
        ViewPager pager = (ViewPager) orders.findViewById(R.id.activity_order_list_vp);
        // Tab 1 is the unpaid tab; the pager moves there by itself once an unpaid order exists.
        StandIns.await(() -> pager.getCurrentItem() == 1); // 有待支付订单时先显示"待支付"
        ListView all = list(orders, 0), toPay = list(orders, 1), notTravelled = list(orders, 2);
        // The tabs load separately, so the wait covers both the all tab (two orders) and the
        // not-travelled tab (the one paid order).
        StandIns.await(() -> all.getCount() == 2 && notTravelled.getCount() == 1);
        // Rows show the order number with "01" appended, then the status. The later, unpaid order
        // comes first in the all tab.
        assertEquals("订单号：" + unpaid + "01 等待支付", item(all, 0));
        assertEquals("订单号：" + paid + "01 购票成功", item(all, 1));
        assertEquals("订单号：" + unpaid + "01 等待支付", item(toPay, 0));
        assertEquals("订单号：" + paid + "01 购票成功", item(notTravelled, 0));

        // Changing the backend alone leaves the rows as they are; only the refresh below makes the
        // list request again.
        StandIns.backend.markPaid(unpaid); // 下拉刷新后状态更新
        // The drag goes to the list's parent, the layout that wraps it and reacts to the pull.
        pullDown((View) all.getParent());
        StandIns.await(() -> item(all, 0).endsWith("购票成功"));
    }

    @Test
    public void orderDetailShowsRoutePassengersAndTicketQrCode() throws Exception {
        String id = order(LocalDate.now().plusDays(1), "曲阜", 0, ZHANG, LI);
        StandIns.backend.markPaid(id);
        // Opens the first row of the all tab, the only order placed here.
        TravelDetailActivity detail = detail(0, 0);
        // Page 1 is the second rider's ticket page; once it exists, both pages have been created.
        StandIns.await(() -> page(detail, 1) != null);
        assertEquals("天桥区 济南长途汽车总站 06:30 曲阜", text(detail, R.id.tv_start) + " " + text(detail, R.id.tv_start_station) + " "
                + text(detail, R.id.tv_time) + " " + text(detail, R.id.tv_dest));
        assertEquals("购票成功", text(detail, R.id.qqq_order_state));
        // The expected password is read from the stored backend order, not from a fixed string.
        assertEquals("取票密码：" + StandIns.backend.order(id).get("tckPassword"), text(detail, R.id.qqq_order_takepwd));
        View li = page(detail, 1);
        assertEquals("李四（ 370102198506152019）", text(li, R.id.qr_name));
        assertEquals("2", text(li, R.id.qr_seat_no));
        // The ticket number is the order id, a dash and the rider's position counted from 1, so
        // LI, the second rider, gets "-2", matching seat "2".
        assertEquals("电子客票号：" + id + "-2", text(li, R.id.qr_p_qrcode));
        assertNotNull(((ImageView) li.findViewById(R.id.qr_rect_qr)).getDrawable());
        // A paid ticket offers change and refund, which are the labels that click looks for on the
        // two operation buttons.
        assertEquals("购票成功 改签 退票", text(li, R.id.qr_order_state) + " " + text(li, R.id.f_order_detail_opt_cancel_or_pay)
                + " " + text(li, R.id.f_order_detail_opt_refund_or_change));
    }

    @Test
    public void cancelUnpaidOrderFreesItsSeatsAndRefreshesTheLists() throws Exception {
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        String id = order(tomorrow, "泰安", 0, ZHANG, LI);
        // Two seats have been taken, leaving 43 on the first shift; cancelling must bring the
        // count back to 45.
        assertEquals("43", leftSeats(tomorrow));
        TravelDetailActivity detail = detail(1, 0);
        assertEquals("待支付", text(page(detail, 0), R.id.qr_order_state));
        click(page(detail, 0), "取消");
        // The confirm button of the cancel dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_all).performClick(); // 确定取消
        StandIns.await(detail::isFinishing);
        // orders is still the list screen that opened this detail screen; its unpaid tab must
        // reload to empty after the cancel.
        ListView toPay = list(orders, 1);
        StandIns.await(() -> toPay.getCount() == 0); // 列表已刷新
        assertEquals("已取消", StandIns.backend.order(id).get("orderStateString"));
        assertEquals("45", leftSeats(tomorrow));
    }

    @Test
    public void refundPickedPassengersWithTheBackendsFee() throws Exception {
        String id = order(LocalDate.now().plusDays(1), "泰安", 0, ZHANG, LI);
        StandIns.backend.markPaid(id);
        TravelDetailActivity detail = detail(2, 0);
        // For a paid order, refund first shows a notice dialog. Only confirming that notice opens
        // the rider picker, which then becomes the latest dialog.
        click(page(detail, 0), "退票");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick(); // 退票须知
        Dialog refund = ShadowDialog.getLatestDialog();
        // Confirm stays disabled until at least one rider is checked.
        assertFalse(refund.findViewById(R.id.confirm_time).isEnabled()); // 还没勾选乘车人
        ListView riders = (ListView) refund.findViewById(R.id.lv_gq_ticket_details);
        ((CheckBox) riders.getAdapter().getView(1, null, riders).findViewById(R.id.tv_change_shift_ck)).setChecked(true); // 李四
        TextView fee = (TextView) refund.findViewById(R.id.tv_tuipiaoshouxufei);
        // The fee appears only after a backend reply, so the test waits for non-empty text before
        // comparing.
        StandIns.await(() -> fee.getText().length() > 0);
        assertEquals("3.50", fee.getText().toString()); // 票价 35 元的 10%
        refund.findViewById(R.id.confirm_time).performClick();
        StandIns.await(detail::isFinishing);
        assertEquals("退票成功", ShadowToast.getTextOfLatestToast());

        // The detail screen is reopened from a fresh list. ZHANG's ticket is still paid and only
        // the checked rider, LI, shows as refunded.
        TravelDetailActivity again = detail(2, 0);
        StandIns.await(() -> page(again, 1) != null);
        assertEquals("购票成功", text(page(again, 0), R.id.qr_order_state));
        assertEquals("已退票", text(page(again, 1), R.id.qr_order_state));
    }

    @Test
    public void changeTicketMovesPassengersToAnotherShiftOfTheRoute() throws Exception {
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        String id = order(tomorrow, "泰安", 0, ZHANG, LI);
        StandIns.backend.markPaid(id);
        TravelDetailActivity detail = detail(2, 0);
        click(page(detail, 0), "改签");
        Dialog pick = ShadowDialog.getLatestDialog();
        assertFalse(pick.findViewById(R.id.confirm_time).isEnabled());
        ListView riders = (ListView) pick.findViewById(R.id.lv_gq_ticket_details);
        // Both riders are checked, so the whole order moves to the new shift.
        for (int i = 0; i < 2; i++) {
            ((CheckBox) riders.getAdapter().getView(i, null, riders).findViewById(R.id.tv_change_shift_ck)).setChecked(true);
        }
        pick.findViewById(R.id.confirm_time).performClick();
        // Confirming opens the shift list screen in change mode, which the title then shows.
        BusShiftActivity change = StandIns.follow(detail);
        assertEquals("正在改签", text(change, R.id.tv_today));
        ListView shiftList = (ListView) change.findViewById(R.id.lv_train);
        // Position 0 is the route header, so the list needs more than one item before position 1
        // can be read.
        StandIns.await(() -> shiftList.getCount() > 1);
        View shift = shiftList.getAdapter().getView(1, null, shiftList); // 同线路的下一班（首项是线路头）
        assertEquals("08:00", text(shift, R.id.tv_time));
        shift.performClick();
        // The confirm button of the change dialog that clicking the shift brings up.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_changeshift).performClick();
        StandIns.await(change::isFinishing);
        assertEquals("改签成功", ShadowToast.getTextOfLatestToast());
        // A successful change also closes the detail screen that started it.
        assertTrue(detail.isFinishing());

        View ticket = page(detail(2, 0), 0);
        assertEquals("已改签", text(ticket, R.id.qr_order_state));
        // The change note shows the new date, the time 08:00 and the shift code of the shift that
        // was picked.
        assertEquals("（" + tomorrow + " 08:00 JN010800次）", text(ticket, R.id.qr_change_intro));
    }

    @Test
    public void deleteFinishedOrderFromTheList() throws Exception {
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        String cancelled = order(tomorrow, "泰安", 0, ZHANG);
        // The order is cancelled through the API client instead of the screens. The backend's
        // orderStateNew becomes "5" once the cancel has gone through.
        BusApiClient.getInstance().cancelOrderWithNotes(this, cancelled);
        StandIns.await(() -> "5".equals(StandIns.backend.order(cancelled).get("orderStateNew")));
        String unpaid = order(tomorrow, "泰安", 1, ZHANG);
        ListView all = list(openOrders(), 0);
        StandIns.await(() -> all.getCount() == 2);
        // Row 1 is the cancelled order, because the later unpaid order is listed first.
        View row = all.getAdapter().getView(1, null, all); // 已取消（状态 5，列表不认得）：不给任何操作
        for (int id : new int[] {R.id.rl_tuipiao_change_container, R.id.rl_cancel_pay_container}) {
            assertEquals(View.GONE, row.findViewById(id).getVisibility());
        }

        // The long-click listener is called directly with a null view. Position 0 is the unpaid
        // order, which is refused with a toast.
        all.getOnItemLongClickListener().onItemLongClick(all, null, 0, 0); // 长按未支付订单：不能删
        StandIns.await(() -> "该订单不能删除".equals(ShadowToast.getTextOfLatestToast()));
        all.getOnItemLongClickListener().onItemLongClick(all, null, 1, 1); // 长按已取消的订单
        // A long press on the cancelled order removes it from the open list.
        StandIns.await(() -> all.getCount() == 1);
        // A fresh list screen checks that the deletion was kept by the backend, not only in the
        // old list.
        ListView again = list(openOrders(), 0);
        StandIns.await(() -> again.getCount() > 0);
        // The wait only needs some rows to have loaded; the exact count of 1 then fails if the
        // deleted order came back.
        assertEquals(1, again.getCount());
        assertTrue(item(again, 0).contains(unpaid));
    }

    @Test
    public void tripsTabTodaysTicketsAndTheTripsMap() throws Exception {
        // Today's order has two riders and tomorrow's has one, so the "(2)" on the home entry
        // counts today's tickets, not orders.
        String today = order(LocalDate.now(), "青岛", 0, ZHANG, LI);
        StandIns.backend.markPaid(today);
        String later = order(LocalDate.now().plusDays(1), "泰安", 0, ZHANG);
        StandIns.backend.markPaid(later);
        // The home screen is built after both orders are paid, so its today entry loads them.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        TextView count = (TextView) main.findViewById(R.id.tv_todaytravel_count); // 首页的今日行程入口
        StandIns.await(() -> count.isShown() && "(2)".equals(count.getText().toString()));
        main.findViewById(R.id.iv_today_travel).performClick();
        // Ticket pages are pager fragments that exist only once created, so the test waits for the
        // second one.
        StandIns.await(() -> todayTicket(main, 1) != null);
        View li = todayTicket(main, 1);
        assertEquals("李四 2 天桥区 青岛", text(li, R.id.tv_name) + " " + text(li, R.id.tv_seat) + " " + text(li, R.id.tv_start) + " " + text(li, R.id.tv_dest));
        // Spaces are removed before comparing, so any spacing in the number shown under the code
        // does not matter; the number is the order id and the rider position.
        assertTrue(text(li, R.id.tv_bar_content).replace(" ", "").equals(today + "-2"));
        assertNotNull(((ImageView) li.findViewById(R.id.iv_bar)).getDrawable());

        main.findViewById(R.id.rb_main_travel).performClick(); // 行程页：未出行的行程，最近的在前
        ListView trips = (ListView) main.findViewById(R.id.content_view);
        StandIns.await(() -> trips.getCount() == 2);
        // Row 1 is tomorrow's trip to 泰安, because today's trip is listed first.
        View trip = trips.getAdapter().getView(1, null, trips);
        assertEquals("天桥区 泰安 济南长途汽车总站", text(trip, R.id.tv_start_station) + " " + text(trip, R.id.tv_end_station) + " " + text(trip, R.id.tv_station_address));
        trip.findViewById(R.id.ll_station).performClick(); // 行程的线路地图
        // The map screen is started after the click is handled, so the test waits until a start
        // has been recorded.
        StandIns.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        WayMapActivity map = StandIns.follow(main);
        assertEquals("天桥区-泰安", text(map, R.id.tv_head_title));
    }

    @Test
    public void orderQueryLogsInBySmsCodeAndShowsTheMembersOrders() throws Exception {
        String id = order(LocalDate.now().plusDays(1), "泰安", 0, ZHANG);
        // Clearing the member id makes the app treat the user as signed out; the order itself was
        // placed while signed in, under the same mobile number.
        AppPreferences.getInstance().setMemberId(""); // 未登录的用户
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_main_mine).performClick();
        main.findViewById(R.id.tv_mine_order_query).performClick();
        OrderQueryActivity query = StandIns.follow(main);
        ((EditText) query.findViewById(R.id.edt_order_query_phone)).setText(StandIns.MOBILE);
        query.findViewById(R.id.btn_order_query_obtain).performClick();
        // The code is read back from what the backend recorded for this mobile number, once it
        // exists.
        StandIns.await(() -> StandIns.backend.lastSmsCode(StandIns.MOBILE) != null);
        ((EditText) query.findViewById(R.id.edt_order_query_pwd)).setText(StandIns.backend.lastSmsCode(StandIns.MOBILE));
        query.findViewById(R.id.btn_order_query).performClick();
        StandIns.await(() -> shadowOf(query).peekNextStartedActivity() != null);
        MyOrderActivity mine = StandIns.follow(query);
        ListView list = (ListView) mine.findViewById(R.id.content_view);
        StandIns.await(() -> list.getCount() == 1);
        // The query screen lists the order placed earlier under that mobile number, still unpaid.
        assertEquals("订单号：" + id + "01 等待支付", item(list, 0));
    }

    @Test
    public void backFromPaymentOpensPaidOrPresellDetailAndCancelsUnpaidOrder() throws Exception {
        String paid = order(LocalDate.now().plusDays(1), "泰安", 0, ZHANG);
        StandIns.backend.markPaid(paid);
        // Leaving payment for an order that is already paid cannot cancel it, so the app opens its
        // detail screen.
        TransActivity trans = leavePayment(paid); // 已支付的订单取消不了：进入详情
        StandIns.await(() -> shadowOf(trans).peekNextStartedActivity() != null);
        TravelDetailActivity paidDetail = StandIns.follow(trans);
        StandIns.await(() -> page(paidDetail, 0) != null);
        assertEquals("购票成功", text(paidDetail, R.id.qqq_order_state));

        String unpaid = order(LocalDate.now().plusDays(1), "泰安", 0, ZHANG);
        TransActivity cancel = leavePayment(unpaid); // 未支付的普通订单：取消
        StandIns.await(cancel::isFinishing);
        assertEquals("已取消", StandIns.backend.order(unpaid).get("orderStateString"));
        // Null means no screen was started after the cancel; TransActivity simply closed.
        assertNull(shadowOf(cancel).getNextStartedActivity());

        // A presell order goes to the same confirm URL as ordinary orders, but its cancel state is
        // checked in a different backend field below.
        String presell = presellOrder();
        TravelDetailActivity detail = StandIns.follow(leavePayment(presell)); // 抢票订单：进入详情
        StandIns.await(() -> page(detail, 0) != null);
        assertEquals("待支付", text(detail, R.id.qqq_order_state));
        assertEquals("待支付", text(page(detail, 0), R.id.qr_order_state));
        click(page(detail, 0), "取消"); // 未支付的抢票订单也可取消
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_all).performClick();
        StandIns.await(detail::isFinishing);
        // For a presell order, the cancel is checked in the backend's orderState field, not in
        // orderStateString as for ordinary orders.
        assertEquals("P6", StandIns.backend.order(presell).get("orderState"));
    }

    /** 在收银台按返回键并确认放弃支付，回到应用（TransActivity） */
    private TransActivity leavePayment(String orderId) throws Exception {
        // A bare Activity starts the pay screen, so that StandIns.follow can take the activity it
        // starts.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PayHomeActivity.start(host, orderId, "", "");
        PayHomeActivity pay = StandIns.follow(host);
        // The back key goes straight to onKeyDown, which brings up the pay library's confirm-leave
        // dialog.
        pay.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The button id comes from the pay library's own R class, not from the app's.
        ShadowDialog.getLatestDialog().findViewById(com.garrefen.paysdk.R.id.tv_ok).performClick();
        // Confirming makes the pay screen start TransActivity, which is what this method returns.
        return StandIns.follow(pay);
    }

    /** 今日行程的第 i 张车票 */
    private static View todayTicket(MainActivity main, int i) {
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>". The
        // result is null until the pager has created that page, which is why callers wait on it.
        Fragment f = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_main_today_travel + ":" + i);
        return f == null ? null : f.getView();
    }

    /** 后台班次列表里第一个班次的余票 */
    private String leftSeats(LocalDate date) throws Exception {
        shifts = null;
        // Unlike order, no destination is given here, and the seat count is read from the first
        // shift returned.
        BusApiClient.getInstance().queryBusShifts(this, "370105", "天桥区", date.toString(), 1, "", "", "", "", "", "", "");
        StandIns.await(() -> shifts != null);
        return shifts.shiftList.get(0).getLeftSeatNum();
    }

    /** 点车票页上写着 label 的操作按钮 */
    private static void click(View page, String label) {
        // The two operation buttons are checked in order, and the first one whose text equals
        // label is clicked.
        for (int id : new int[] {R.id.f_order_detail_opt_cancel_or_pay, R.id.f_order_detail_opt_refund_or_change}) {
            if (text(page, id).equals(label)) {
                page.findViewById(id).performClick();
                return;
            }
        }
        // Fails the test when neither button shows the label.
        throw new AssertionError("no " + label);
    }

    /** 从"我的"打开我的订单，点订单列表（0 全部，1 待支付，2 未出行）的第 i 项，打开订单详情 */
    private TravelDetailActivity detail(int tab, int i) throws Exception {
        ListView list = list(openOrders(), tab);
        // Waits until row i has loaded, so that getView(i) below is valid.
        StandIns.await(() -> list.getCount() > i);
        // The item click gets a view built by the adapter, with both position and id set to i.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        // Follows the activity started by the list screen that openOrders has just stored in
        // orders.
        TravelDetailActivity detail = StandIns.follow(orders);
        StandIns.await(() -> page(detail, 0) != null);
        return detail;
    }

    private MyNewOrderActivity openOrders() throws Exception {
        // Every call builds a new home screen and a new order list screen, replacing what orders
        // held.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_main_mine).performClick();
        main.findViewById(R.id.tv_mine_order).performClick();
        return orders = StandIns.follow(main);
    }

    /** 订单详情里第 i 位乘客的车票页 */
    private static View page(TravelDetailActivity detail, int i) {
        // Uses the same tag form as todayTicket, here with the detail screen's pager id; null
        // means the page has not been created yet.
        Fragment f = detail.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_pager + ":" + i);
        return f == null ? null : f.getView();
    }

    private static String text(Object in, int id) {
        // Accepts a View or an Activity; any other type fails the cast.
        View v = in instanceof View ? ((View) in).findViewById(id) : ((Activity) in).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    private static ListView list(MyNewOrderActivity orders, int page) {
        ViewPager pager = (ViewPager) orders.findViewById(R.id.activity_order_list_vp);
        // Takes the fragment the adapter returns for that page and searches its view for the list,
        // so the page's view must already exist.
        return (ListView) ((Fragment) ((FragmentPagerAdapter) pager.getAdapter())
                .getItem(page)).getView().findViewById(R.id.content_view);
    }

    /** 列表第 i 项所显示的订单号和状态 */
    private static String item(ListView list, int i) {
        View v = list.getAdapter().getView(i, null, list);
        // The order-number text and the status text joined by one space, for example "订单号：<id>01
        // 等待支付".
        return ((TextView) v.findViewById(R.id.tv_orer_id)).getText() + " " + ((TextView) v.findViewById(R.id.tv_order_status_tip)).getText();
    }

    private static void pullDown(View layout) {
        // A press at y 100, one move to y 800 and a release there: a single 700-pixel downward
        // pull, with all event times set to 0.
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, 800, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 800, 0));
    }
}
