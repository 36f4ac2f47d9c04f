/*
 * Drives the home screen's search and booking flow under Robolectric: picking the departure county
 * and destination, the bookable date window, the shift list with paging, sorting and filters, the
 * order form's prices and riders, and the submit that hands off to the pay screen. Picker screens
 * are started for a result from home or from the form. Each test builds the started intent into
 * its own activity, works it, and then passes its result back by hand through back or
 * receiveResult. The main looper is idled after UI steps so that work posted by clicks runs before
 * the asserts. freshStart resets the backend and the static location and cache in AppEnvironment,
 * and each test then chooses its own location or departure.
 */
package com.rm.bus100.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.location.LocationDevice;
import com.ecx.bus.R;
import com.garrefen.paysdk.activity.PayHomeActivity;
import com.rm.bus100.StandIns;
import com.rm.bus100.app.AppEnvironment;
import com.rm.bus100.app.BusApplication;
import com.rm.bus100.entity.CountyInfo;
import com.rm.bus100.entity.EndPort;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.view.MonthDateView;
import com.rm.bus100.view.letters.SideBar;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 首页的查询与购票：出发城市、目的地、日期、班次、填单、乘车人、提交订单 */
@RunWith(RobolectricTestRunner.class)
public class SearchAndBookTest {
    /**
     * The controller is kept so a test can pause and resume home, as it does when coming back from
     * the shift list.
     */
    private ActivityController<MainActivity> home;
    /**
     * The home screen that text(int), click and back act on; openHome replaces it.
     */
    private MainActivity main;

    @BeforeClass
    public static void servers() {
        // Runs once before all tests of the class.
        StandIns.start();
    }

    @Before
    public void freshStart() throws Exception {
        StandIns.backend.reset();
        // Zeroing both coordinates and clearing the cache leaves no location or stored ticket
        // types for the next screen to pick up.
        AppEnvironment.latitude = AppEnvironment.longitude = 0; // 进程里的定位和票型记录，新启动时为空
        AppEnvironment.cache.clear();
    }

    @Test
    public void departureCityComesBackToHome() throws Exception {
        // Home is opened with no location fed, so it has no departure and the destination picker
        // refuses to open.
        openHome();
        // 没有出发城市时，目的地不能选
        main.findViewById(R.id.ll_daoda).performClick();
        assertEquals("请选择出发城市", ShadowToast.getTextOfLatestToast());

        // click returns the intent that home started for a result; the picker is built from it.
        ShadowActivity.IntentForResult started = click(R.id.ll_start);
        StartingActivity starting = Robolectric.buildActivity(StartingActivity.class, started.intent).setup().get();
        AbsListView hot = (AbsListView) starting.findViewById(R.id.gv_hot);
        AbsListView cities = (AbsListView) starting.findViewById(R.id.lv_city);
        // The city list fills after a load, so the test waits for more than one row.
        StandIns.await(() -> cities.getAdapter().getCount() > 1);
        assertEquals(3, hot.getAdapter().getCount()); // 热门：天桥区、市北区、黄岛区

        // 按省份筛选：江苏省只有鼓楼区
        starting.findViewById(R.id.ll_filter).performClick();
        // Lets 300 ms of delayed main-looper work run so the filter panel is in place before it is
        // read.
        idleFor(300);
        AbsListView provinces = (AbsListView) starting.findViewById(R.id.nslv_province);
        clickItem(provinces, 1);
        assertEquals("江苏省", text(starting, R.id.tv_filter));
        assertEquals("鼓楼区", ((CountyInfo) cities.getAdapter().getItem(2)).getCountyName());

        // 全部城市，右侧字母 T 跳到天桥区
        starting.findViewById(R.id.ll_all).performClick();
        SideBar letters = (SideBar) starting.findViewById(R.id.sb_char);
        // With 7 index entries, index 5 gets y = height × 5.5 / 7, the middle of the sixth slot.
        touchLetter(letters, 5, 7); // 热门 G H L S T Z：列表移到 T
        assertTrue(cities.getFirstVisiblePosition() > 0);
        touchLetter(letters, 0, 7); // 回到热门
        // A top of 0 on the first child means the list is back at its very start.
        assertEquals(0, cities.getChildAt(0).getTop());

        // 拼音搜索
        ((EditText) starting.findViewById(R.id.et_content)).setText("hd");
        AbsListView search = (AbsListView) starting.findViewById(R.id.lv_search);
        assertEquals(1, search.getAdapter().getCount());
        clickItem(search, 0);
        // Selecting closes the picker, and its result is passed back to home.
        back(starting, started);
        assertEquals("黄岛区", text(R.id.tv_starting));

        // 查过的路线记在历史里
        destination("胶州");
        main.findViewById(R.id.btn_query).performClick();
        // Running the query fills travelAndHistory; the wait ensures the route has been recorded
        // before the picker is reopened.
        StandIns.await(() -> BusApplication.instance.travelAndHistory != null);
        // Pause and resume stand for coming back to home from the shift list, before the picker is
        // opened again.
        home.pause().resume(); // 从班次列表回到首页
        started = click(R.id.ll_start);
        starting = Robolectric.buildActivity(StartingActivity.class, started.intent).setup().get();
        AbsListView history = (AbsListView) starting.findViewById(R.id.gv_history);
        // The first history entry shows the departure used in the query just run.
        assertEquals("黄岛区", text(history.getAdapter().getView(0, null, history), R.id.tv_name));
    }

    @Test
    public void locatedDepartureAndDestinationComeBackToHome() throws Exception {
        located(36.65, 117.12, "济南市", "天桥区"); // 定位的城市经 getFromCityUrl 成为出发地
        ShadowActivity.IntentForResult started = click(R.id.ll_daoda);
        EndCityActivity end = Robolectric.buildActivity(EndCityActivity.class, started.intent).setup().get();
        AbsListView hot = (AbsListView) end.findViewById(R.id.gv_history);
        AbsListView all = (AbsListView) end.findViewById(R.id.lv_city);
        // Hot destinations arrive after a load, so the test waits before counting them.
        StandIns.await(() -> hot.getAdapter().getCount() > 0);
        assertEquals("泰安", ((EndPort) hot.getAdapter().getItem(0)).portName); // 热门：泰安、青岛
        assertEquals(2, hot.getAdapter().getCount());
        // 全部目的地按首字母分组：L 临沂，Q 曲阜 青岛，T 泰安
        assertEquals(8, all.getCount());
        assertEquals("曲阜", ((EndPort) all.getItemAtPosition(4)).portName);

        EditText input = (EditText) end.findViewById(R.id.et_content);
        AbsListView search = (AbsListView) end.findViewById(R.id.lv_search);
        // Searching works by a Chinese character and, below, by pinyin initials ("qf").
        input.setText("青");
        assertEquals(1, search.getAdapter().getCount());
        assertEquals("青岛", ((EndPort) search.getAdapter().getItem(0)).portName);
        input.setText("qf");
        assertEquals("曲阜", ((EndPort) search.getAdapter().getItem(0)).portName);
        clickItem(search, 0);
        back(end, started);
        assertEquals("曲阜", text(R.id.tv_destination));
    }

    @Test
    public void dateStaysInTheBookingWindow() throws Exception {
        located(32.06, 118.79, "南京市", "鼓楼区");
        // The window runs from today to today plus 59, which is 60 bookable days.
        LocalDate today = LocalDate.now(), last = today.plusDays(59);
        assertEquals(StringUtils.formatDisplayDate(today.toString()), text(R.id.tv_sendDate));
        // On today the previous-day button is not clickable, so the date cannot go before the
        // window.
        assertFalse(main.findViewById(R.id.date_btn_pre).isClickable());

        ShadowActivity.IntentForResult started = click(R.id.tv_sendDate);
        Calendar2Activity calendar = Robolectric.buildActivity(Calendar2Activity.class, started.intent).setup().get();
        // These two days lie outside the window. tapDay sends no touch at all when the day's month
        // is not one of the three shown, so a tap may not reach the calendar.
        tapDay(calendar, today.minusDays(1));
        tapDay(calendar, last.plusDays(1));
        // Neither tap picked a day, so the calendar stays open.
        assertFalse(calendar.isFinishing()); // 窗口外的日子点不中
        tapDay(calendar, last);
        back(calendar, started);
        assertEquals(StringUtils.formatDisplayDate(last.toString()), text(R.id.tv_sendDate));

        // 最后一天：后一天不能再点，前一天回到窗口里
        assertFalse(main.findViewById(R.id.date_btn_next).isClickable());
        main.findViewById(R.id.date_btn_pre).performClick();
        assertEquals(StringUtils.formatDisplayDate(last.minusDays(1).toString()), text(R.id.tv_sendDate));
        main.findViewById(R.id.date_btn_next).performClick();
        assertEquals(StringUtils.formatDisplayDate(last.toString()), text(R.id.tv_sendDate));
        assertFalse(main.findViewById(R.id.date_btn_next).isClickable());

        destination("徐州"); // 后台也卖到窗口的最后一天
        main.findViewById(R.id.btn_query).performClick();
        // Following the started activity gives the shift list screen, whose list must fill for
        // this last day too.
        AbsListView list = (AbsListView) StandIns.follow(main).findViewById(R.id.lv_train);
        StandIns.await(() -> !rows(list).isEmpty());
    }

    @Test
    public void searchShowsTheShiftsOfTheRoute() throws Exception {
        BusShiftActivity shifts = search();
        AbsListView list = (AbsListView) shifts.findViewById(R.id.lv_train);
        View pull = shifts.findViewById(R.id.refresh_view);
        // The first page holds 15 shifts, the first leaving at 05:30.
        assertEquals(15, rows(list).size()); // 第一页
        assertEquals("05:30", rows(list).get(0));

        // Dragging the refresh layout from y 0 to y 200 triggers the pull-down refresh, and the
        // header hint then reports success.
        drag(pull, 0, 200); // 下拉刷新
        StandIns.await(() -> "刷新成功".equals(hint(pull, 0)));
        // setSelection, idle and scrollListBy together bring the list to its end, so the upward
        // drag below counts as loading more instead of refreshing.
        list.setSelection(list.getCount() - 1); // 滑到底
        idle();
        list.scrollListBy(list.getHeight());
        // The upward drag loads the second page: 15 + 2 = 17 shifts, with 20:30 last.
        drag(pull, 200, 0); // 上拉加载第二页
        StandIns.await(() -> rows(list).size() == 17);
        assertEquals("20:30", rows(list).get(16));

        // One click switches the time sort to late-to-early, putting 20:30 first.
        shifts.findViewById(R.id.ll_time).performClick();
        assertEquals("从晚到早", text(shifts.findViewById(R.id.ll_time), R.id.tv_time));
        assertEquals("20:30", rows(list).get(0));
        shifts.findViewById(R.id.ll_price).performClick();
        assertEquals("价格从高到低", text(shifts, R.id.tv_price));
        // With the price sort from high to low, the first row carries the highest price, 110.
        assertTrue(text(rowView(list, 0), R.id.tv_new_price).contains("¥110.00"));

        // 筛选：18 点以后、只看有票
        View panel = openFilter(shifts);
        // Item 4 of the time group is the "after 18:00" choice.
        pick(panel, R.id.rl_time_container, R.id.lv_time, 4);
        panel.findViewById(R.id.sb_youpiao).performClick();
        panel.findViewById(R.id.tv_ok).performClick();
        StandIns.await(() -> rows(list).size() == 3);
        // After filtering, the rows keep the price order chosen earlier instead of going back to
        // time order.
        assertEquals(Arrays.asList("20:30", "18:00", "19:00"), rows(list)); // 仍按价格从高到低
        // 车站的地图
        rowView(list, 0).findViewById(R.id.tv_start_station).performClick();
        View map = shifts.findViewById(R.id.rl_map_container);
        assertEquals(View.VISIBLE, map.getVisibility());
        assertEquals("南京中央门汽车客运站", text(map, R.id.tv_station));
        assertEquals("徐州", ((TextView) ((ViewGroup) map.findViewById(R.id.ll_portNames)).getChildAt(1)).getText().toString());
        // Back closes the map overlay without leaving the shift list.
        shifts.onBackPressed();
        assertEquals(View.GONE, map.getVisibility());

        // 清空后：东站、江苏交运集团、高速
        panel = openFilter(shifts);
        // Clearing first drops the earlier filter choices, so only the picks below apply.
        panel.findViewById(R.id.tv_clear).performClick();
        pick(panel, R.id.rl_station_container, R.id.lv_station, 1); // 不限、东站、中央门
        pick(panel, R.id.rl_company_container, R.id.lv_company, 1); // 不限、江苏交运集团、南京长途客运公司
        panel.findViewById(R.id.sb_gaosu).performClick();
        panel.findViewById(R.id.tv_ok).performClick();
        // Only one shift matches all three choices, the 05:30, which had no online tickets in
        // orderFormPrices.
        StandIns.await(() -> rows(list).size() == 1);
        assertEquals("05:30", rows(list).get(0));
        // 再加上只看有票：没有班次
        panel = openFilter(shifts);
        panel.findViewById(R.id.sb_youpiao).performClick();
        panel.findViewById(R.id.tv_ok).performClick();
        StandIns.await(() -> rows(list).isEmpty());
        assertEquals(View.VISIBLE, shifts.findViewById(R.id.rl_empty_view).getVisibility());

        // 日期条：后一天、前一天
        shifts.findViewById(R.id.title_right_menu).performClick();
        assertEquals(StringUtils.formatDisplayDate(LocalDate.now().plusDays(1).toString()), text(shifts, R.id.title_center_meun));
        shifts.findViewById(R.id.title_left_menu).performClick();
        assertEquals(StringUtils.formatDisplayDate(LocalDate.now().toString()), text(shifts, R.id.title_center_meun));
        assertFalse(shifts.findViewById(R.id.title_left_menu).isClickable());
    }

    @Test
    public void orderFormPricesTheChosenShift() throws Exception {
        StandIns.signIn();
        BusShiftActivity shifts = search();
        AbsListView list = (AbsListView) shifts.findViewById(R.id.lv_train);
        // 05:30 的班次网上无票
        rowView(list, 0).performClick();
        assertFalse(clickInDialog(R.id.btn_all).isShowing());

        rowView(list, 1).performClick(); // 06:00，江苏交运集团，98 元
        OrderInquiryActivity form = await(shifts);
        // Coupons arrive after a load; the test waits until the 5.00 discount is shown.
        StandIns.await(() -> text(form, R.id.tv_discount).contains("5.00")); // 可用的优惠券里面值最大的
        assertEquals("98.00", text(form, R.id.tv_unit_price));
        assertEquals("余票33张", text(form, R.id.tv_shifuNum));
        assertEquals("(最多2人)", text(form, R.id.tv_limit));
        // With no riders the total is 0.00.
        assertEquals("0.00", text(form, R.id.tv_total_price));

        riders(form, "张三", "李四");
        assertEquals("¥3.00 x 2人", text(form, R.id.insure_price_hint));
        // Two adult tickets with insurance: (98 + 3) × 2 − 5 = 197.
        assertEquals("197.00", text(form, R.id.tv_total_price)); // (98 + 3 保险) x 2 - 5
        AbsListView contacts = (AbsListView) form.findViewById(R.id.lv_contact);
        contacts.getAdapter().getView(0, null, contacts).findViewById(R.id.ll_ticket_arrow_down_center).performClick();
        // One rider switched to a child ticket: (49 + 3) + (98 + 3) − 5 = 148.
        clickItem((AbsListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_ticket), 1); // 儿童票，半价
        assertEquals("148.00", text(form, R.id.tv_total_price));
        form.findViewById(R.id.insure_switch).performClick(); // 不买保险
        // Without insurance: 49 + 98 − 5 = 142.
        assertEquals("142.00", text(form, R.id.tv_total_price));
        contacts.getAdapter().getView(0, null, contacts).findViewById(R.id.iv_delete).performClick();
        idle();
        assertEquals(1, contacts.getAdapter().getCount());
        // One child ticket remains without insurance: 49 − 5 = 44.
        assertEquals("44.00", text(form, R.id.tv_total_price)); // 剩下的儿童票 49 - 5
        // Reopening the picker and confirming with no new names must keep the remaining rider's
        // ticket type and the total.
        riders(form); // 再打开乘车人选择并确定：剩下的仍是儿童票
        assertEquals("44.00", text(form, R.id.tv_total_price));

        // 途经站地图
        form.findViewById(R.id.order_info_map).performClick();
        WayMapActivity way = StandIns.follow(form);
        assertEquals("鼓楼区-徐州", text(way, R.id.tv_head_title));
        ViewGroup stops = (ViewGroup) way.findViewById(R.id.activity_line_map_recyclerview_horizontal);
        // The stop list holds only the two ends of the route.
        assertEquals(2, stops.getChildCount()); // 鼓楼区 → 徐州
        assertEquals("徐州", text(stops.getChildAt(1), R.id.activity_line_map_roadline_item_line_time));
        assertEquals("非高速", text(way, R.id.activity_line_map_avrive_is_gs));

        // 改发车时间：班次信息跟着换
        tap(form, R.id.fl_time_kuang);
        StandIns.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.gv_times) != null);
        Dialog times = ShadowDialog.getLatestDialog();
        AbsListView grid = (AbsListView) times.findViewById(R.id.gv_times);
        // The third time in the grid is chosen; after confirming, the shift shown on the form
        // changes.
        grid.getAdapter().getView(2, null, grid).findViewById(R.id.tv_change_time).performClick();
        times.findViewById(R.id.confirm_time).performClick();
        assertFalse("06:00".equals(text(form, R.id.tv_time)));
        // Both places that show the departure time must show the new one.
        assertEquals(text(form, R.id.tv_time), text(form, R.id.order_info_start_date));
    }

    @Test
    public void passengersAreTheMembersRiders() throws Exception {
        StandIns.signIn();
        OrderInquiryActivity form = form();
        tap(form, R.id.rl_add_ride);
        // Adding a rider starts the picker for a result; forResult takes that intent.
        ShadowActivity.IntentForResult started = forResult(form);
        SelectContactActivity select = Robolectric.buildActivity(SelectContactActivity.class, started.intent).setup().get();
        AbsListView list = (AbsListView) select.findViewById(R.id.listview);
        // The signed-in member already has two riders.
        StandIns.await(() -> list.getAdapter().getCount() == 2); // 张三、李四
        assertEquals("已选择0位乘车人，最多2人", text(select, R.id.tv_already_person_most));

        // 添加乘车人：身份证号要过校验
        select.findViewById(R.id.iv_head_right2).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        add.findViewById(R.id.iv_id_card).performClick();
        ((EditText) add.findViewById(R.id.edt_name)).setText("王五");
        ((EditText) add.findViewById(R.id.edt_id_card)).setText("320106198805123012");
        // The two ID numbers differ only in the last character; the first is refused with a toast
        // and the second is added.
        add.findViewById(R.id.confirm).performClick();
        assertEquals("请输入有效的证件号码", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.edt_id_card)).setText("320106198805123011");
        add.findViewById(R.id.confirm).performClick();
        StandIns.await(() -> list.getAdapter().getCount() == 3);

        // 最多勾选可买的张数
        for (String name : new String[] {"张三", "李四", "王五"}) {
            riderRow(list, name).findViewById(R.id.fragme_checkbox).performClick();
        }
        assertEquals("超过限制人数", ShadowToast.getTextOfLatestToast());
        assertEquals("已选择2位乘车人，最多2人", text(select, R.id.tv_already_person_most));

        // 把王五改成军官证：这个车站不收，不能勾选
        riderRow(list, "王五").findViewById(R.id.contact_update).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        edit.findViewById(R.id.iv_id_card1).performClick();
        ((EditText) edit.findViewById(R.id.edt_id_card1)).setText("320106198805123011");
        edit.findViewById(R.id.confirm).performClick();
        // The test waits until the row's certificate type no longer ends in "身份证", meaning the
        // edit has been saved.
        StandIns.await(() -> !text(riderRow(list, "王五"), R.id.tv_idcard).endsWith("身份证"));
        riderRow(list, "王五").findViewById(R.id.fragme_checkbox).performClick();
        // A rider whose certificate is not an ID card cannot be checked for this station.
        assertEquals("暂不支持身份证以外证件购票", ShadowToast.getTextOfLatestToast());

        riderRow(list, "李四").findViewById(R.id.fragme_checkbox).performClick();
        select.findViewById(R.id.btn_ok).performClick();
        // The picker's result is passed back to the form by hand, as in riders.
        shadowOf(form).receiveResult(started.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        idle();
        AbsListView contacts = (AbsListView) form.findViewById(R.id.lv_contact);
        assertEquals(1, contacts.getAdapter().getCount());
        assertEquals("李四", text(contacts.getAdapter().getView(0, null, contacts), R.id.tv_name));
    }

    @Test
    public void submitOpensThePaySdkWithTheNewOrder() throws Exception {
        // No signIn here, so the form starts signed out.
        OrderInquiryActivity form = form();
        // 没登录：先去登录
        tap(form, R.id.rl_add_ride);
        // Adding a rider while signed out opens the login screen instead of the picker.
        LoginDActivity login = StandIns.follow(form);
        ((EditText) login.findViewById(R.id.edt_login_phone)).setText(StandIns.MOBILE);
        ((EditText) login.findViewById(R.id.edt_login_pwd)).setText(StandIns.PASSWORD);
        login.findViewById(R.id.btn_login_login).performClick();
        StandIns.await(login::isFinishing);

        riders(form, "张三");
        tap(form, R.id.tv_submit);
        Intent pay = awaitStart(form, PayHomeActivity.class);
        // The new order's id arrives in the pay screen's "orderNo" extra.
        String orderId = pay.getStringExtra("orderNo");
        Map<String, Object> order = StandIns.backend.order(orderId);
        assertEquals("0", order.get("orderStateNew")); // 待支付
        // totPrice is stored in hundredths: 101.00 is stored as 10100.
        assertEquals("10100", order.get("totPrice")); // 98 元加 3 元保险

        // 还有未支付的订单：去支付，或取消原订单
        tap(form, R.id.tv_submit);
        // The dialog about the unpaid order: btn_me goes on to pay the same order, which the next
        // start's orderNo confirms.
        clickInDialog(R.id.btn_me);
        assertEquals(orderId, awaitStart(form, PayHomeActivity.class).getStringExtra("orderNo"));
        tap(form, R.id.tv_submit);
        // btn_all cancels the earlier order, and the backend's orderStateNew then becomes "5".
        clickInDialog(R.id.btn_all);
        StandIns.await(() -> "5".equals(StandIns.backend.order(orderId).get("orderStateNew")));
    }

    @After
    public void closeScreens() throws Exception {
        StandIns.closeScreens();
    }

    // ---------------------------------------------------------------- 辅助

    /** 填单界面不理会 0.5 秒内的第二次点击：像人一样隔一会儿再点 */
    private static void tap(Activity form, int id) throws InterruptedException {
        // The wait is real time, so every tap adds half a second to the test.
        Thread.sleep(500);
        form.findViewById(id).performClick();
        idle();
    }

    /** 等 from 打开 cls 界面，返回它的 Intent */
    private static Intent awaitStart(Activity from, Class<?> cls) throws Exception {
        StandIns.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        // Taking the start off the queue means that a later awaitStart waits for a new start
        // instead of seeing this one again.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Checks the started class by its full name.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** 南京鼓楼区到徐州今天 06:00 的班次的填单界面 */
    private OrderInquiryActivity form() throws Exception {
        BusShiftActivity shifts = search();
        // Row 1 is the 06:00 shift; row 0 (05:30) has no online tickets and opens no form.
        rowView((AbsListView) shifts.findViewById(R.id.lv_train), 1).performClick();
        return await(shifts);
    }

    /** 等出现有 id 这个按钮的对话框，点它 */
    private static Dialog clickInDialog(int id) throws Exception {
        // The dialog can appear only after async work, so the test waits until the latest dialog
        // is showing and contains the button.
        StandIns.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        idle();
        return dialog;
    }

    /** 等 from 打开下一个界面 */
    private static <T extends Activity> T await(Activity from) throws Exception {
        StandIns.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        return StandIns.follow(from);
    }

    /** 在填单界面添加乘车人：打开选择乘车人，按名字勾选，确定 */
    private static void riders(OrderInquiryActivity form, String... names) throws Exception {
        tap(form, R.id.rl_add_ride);
        ShadowActivity.IntentForResult started = forResult(form);
        SelectContactActivity select = Robolectric.buildActivity(SelectContactActivity.class, started.intent).setup().get();
        AbsListView list = (AbsListView) select.findViewById(R.id.listview);
        // Waits until the member's riders have loaded before checking any of them by name.
        StandIns.await(() -> list.getAdapter().getCount() > 0);
        for (String name : names) {
            riderRow(list, name).findViewById(R.id.fragme_checkbox).performClick();
        }
        select.findViewById(R.id.btn_ok).performClick();
        // Hands the picker's result code and intent to the form as if the picker had returned.
        shadowOf(form).receiveResult(started.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        idle();
    }

    private static View riderRow(AbsListView list, String name) {
        // Builds each row with a fresh view and returns the first one whose name matches; the test
        // fails if none does.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (name.equals(text(row, R.id.tv_name))) {
                return row;
            }
        }
        throw new AssertionError("no rider " + name);
    }

    /** 打开首页，出发地是定位到的城市里的区县 */
    private void located(double lat, double lon, String city, String county) throws Exception {
        // Feeds the location, then idles so the location callback runs before home opens and picks
        // the county.
        LocationDevice.feed(lat, lon, "", city);
        idle();
        openHome();
        StandIns.await(() -> county.equals(text(R.id.tv_starting)));
    }

    /** 从首页查询：定位在南京，出发地鼓楼区，在目的地界面搜出徐州，点查询 */
    private BusShiftActivity search() throws Exception {
        located(32.06, 118.79, "南京市", "鼓楼区");
        destination("徐州");
        main.findViewById(R.id.btn_query).performClick();
        BusShiftActivity shifts = StandIns.follow(main);
        AbsListView list = (AbsListView) shifts.findViewById(R.id.lv_train);
        // Returns only once at least one shift row has loaded.
        StandIns.await(() -> !rows(list).isEmpty());
        return shifts;
    }

    /** 在目的地界面搜出 port，选它 */
    private void destination(String port) throws Exception {
        ShadowActivity.IntentForResult started = click(R.id.ll_daoda);
        EndCityActivity end = Robolectric.buildActivity(EndCityActivity.class, started.intent).setup().get();
        AbsListView all = (AbsListView) end.findViewById(R.id.lv_city);
        // Waits for the full destination list to load before searching it.
        StandIns.await(() -> all.getCount() > 1);
        ((EditText) end.findViewById(R.id.et_content)).setText(port);
        // The first search result is picked, so port must be typed so that its match comes first.
        clickItem((AbsListView) end.findViewById(R.id.lv_search), 0);
        back(end, started);
    }

    /** 班次列表上每一行的发车时间 */
    private static List<String> rows(AbsListView list) {
        List<String> times = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        View row = null;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Header and footer items are skipped, and the last row view is reused as convertView
            // for the next row.
            if (adapter.getItemViewType(i) != AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER) {
                row = adapter.getView(i, row, list);
                times.add(text(row, R.id.tv_time));
            }
        }
        return times;
    }

    private static View rowView(AbsListView list, int position) {
        // Adds the header count so position counts shift rows only; the list must be a ListView or
        // the cast fails.
        return list.getAdapter().getView(position + ((ListView) list).getHeaderViewsCount(), null, list);
    }

    /** 在下拉刷新布局上从 fromY 拖到 toY */
    private static void drag(View layout, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        // Ten moves 20 ms apart, each one tenth of the way; from 0 to 200 that gives y = 20, 40,
        // …, 200, followed by the release at t + 220.
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 100, toY, 0));
        idle();
    }

    /** 下拉刷新布局的头（0）或尾（1）的提示 */
    private static String hint(View layout, int which) {
        ViewGroup group = (ViewGroup) layout;
        // The layout's last two children are taken as the hint texts: count − 2 for the header
        // (which = 0) and count − 1 for the footer (which = 1).
        return ((TextView) group.getChildAt(group.getChildCount() - 2 + which)).getText().toString();
    }

    private static View openFilter(BusShiftActivity shifts) {
        // Lets 300 ms of delayed work run so an earlier panel has finished closing.
        idleFor(300); // 上一次的筛选面板收起
        shifts.findViewById(R.id.ll_screen).performClick();
        idleFor(300);
        ViewGroup container = (ViewGroup) shifts.findViewById(R.id.rl_filter_container);
        assertEquals(View.VISIBLE, container.getVisibility());
        // The panel is the container's last child.
        return container.getChildAt(container.getChildCount() - 1);
    }

    /** 展开筛选面板的一组，点其中一项 */
    private static void pick(View panel, int groupId, int listId, int position) {
        panel.findViewById(groupId).performClick();
        clickItem((AbsListView) panel.findViewById(listId), position);
    }

    /** 在日历上点某一天 */
    private static void tapDay(Calendar2Activity calendar, LocalDate date) {
        // Months from the current month to the date's month: 0 to 2 select one of the three month
        // views shown.
        int months = (date.getYear() - LocalDate.now().getYear()) * 12 + date.getMonthValue() - LocalDate.now().getMonthValue();
        if (months < 0 || months > 2) {
            return; // 不在三个月里
        }
        MonthDateView month = (MonthDateView) calendar.findViewById(new int[] {R.id.monthDateView1, R.id.monthDateView2, R.id.monthDateView3}[months]);
        // getDayOfWeek gives Monday 1 through Sunday 7, so % 7 makes Sunday 0, the first column.
        int first = date.withDayOfMonth(1).getDayOfWeek().getValue() % 7; // 星期日为 0
        // Example: a 31-day month starting on Wednesday has first = 3. Day 10 is cell 12 (column
        // 5, row 1), and the month has (3 + 31 + 6) / 7 = 5 rows.
        int cell = first + date.getDayOfMonth() - 1, rows = (first + date.lengthOfMonth() + 6) / 7;
        // The touch point is the centre of the cell, found from the view's width and height.
        float x = month.getWidth() * (cell % 7 + 0.5f) / 7, y = month.getHeight() * (cell / 7 + 0.5f) / rows;
        month.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        month.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private void openHome() {
        // setup takes the screen through create, start and resume before its views are read.
        home = Robolectric.buildActivity(MainActivity.class).setup();
        main = home.get();
    }

    private ShadowActivity.IntentForResult click(int id) {
        main.findViewById(id).performClick();
        idle();
        return forResult(main);
    }

    /** from 为结果打开的界面（也从已打开的界面里取走） */
    private static ShadowActivity.IntentForResult forResult(Activity from) {
        // A start for a result also appears in the plain started list; taking it from there keeps
        // a later peekNextStartedActivity from seeing the picker.
        shadowOf(from).getNextStartedActivity();
        return shadowOf(from).getNextStartedActivityForResult();
    }

    /** 选择界面关闭：把它的结果交回首页 */
    private void back(Activity picker, ShadowActivity.IntentForResult started) {
        // The picker must have closed itself after the selection before its result is used.
        assertTrue(picker.isFinishing());
        // The result goes back to home with the same intent that home started.
        shadowOf(main).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    private static void clickItem(AbsListView list, int position) {
        // The item id is read from the list itself, together with the view built by the adapter.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
        idle();
    }

    /** 按住索引条上第 index 个（共 count 个）索引 */
    private static void touchLetter(SideBar bar, int index, int count) {
        // y is the middle of slot index out of count equal slots on the bar's height.
        float y = bar.getHeight() * (index + 0.5f) / count;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, bar.getWidth() / 2f, y, 0));
        idle();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void idle() {
        // Runs all tasks queued on the main looper now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long ms) {
        // Moves the main looper's clock forward by ms and runs the tasks that fall due within that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
