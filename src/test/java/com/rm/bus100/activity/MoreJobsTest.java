package com.rm.bus100.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ecx.bus.R;
import com.garrefen.paysdk.activity.PayHomeActivity;
import com.rm.bus100.StandIns;
import com.rm.bus100.utils.StringUtils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MoreJobsTest {
    private static Object version;

    @BeforeClass
    public static void servers() {
        StandIns.start();
        version = StandIns.backend.config("version", "2"); // 后台发布了比应用新的版本
    }

    @AfterClass
    public static void restore() {
        StandIns.backend.config("version", version);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static <T extends Activity> T click(Activity a, int id) throws Exception {
        a.findViewById(id).performClick();
        idle();
        return StandIns.follow(a);
    }

    /** 主界面"我的"面板里的一项 */
    private static <T extends Activity> T mine(int entry) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_main_mine).performClick();
        return click(main, entry);
    }

    /** 手指在下拉刷新布局上竖直拖动 dy 像素 */
    private static void drag(View layout, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f, y = layout.getHeight() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    @Test
    public void noticesListPagesMarksUnreadAndOpensDetail() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final View news = main.findViewById(R.id.rl_sy_news);
        StandIns.await(() -> news.getVisibility() == View.VISIBLE);
        news.performClick(); // 首页公告栏：最新一条已读
        NoticeActivity notices = StandIns.follow(main);
        final ListView list = (ListView) notices.findViewById(R.id.lv_notice);
        StandIns.await(() -> list.getAdapter().getCount() == 3);
        String[] titles = {"儿童票购买说明", "网上购票须知", "春运期间售票安排"};
        for (int i = 0; i < 3; i++) {
            View item = list.getAdapter().getView(i, null, list);
            assertEquals("【车票100】" + titles[i], ((TextView) item.findViewById(R.id.tv_title)).getText().toString());
            // 都晚于 lastReadTime（2015 年），只有首页点过的那条不再标红
            assertEquals(i == 0 ? View.INVISIBLE : View.VISIBLE, item.findViewById(R.id.iv_redpoint_item).getVisibility());
        }

        View refresh = notices.findViewById(R.id.refresh_view);
        drag(refresh, -800); // 上拉加载第 2 页：没有更多
        StandIns.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(3, list.getAdapter().getCount());

        View second = list.getAdapter().getView(1, null, list);
        list.performItemClick(second, 1, 1);
        assertEquals(View.INVISIBLE, second.findViewById(R.id.iv_redpoint_item).getVisibility());
        MessageDetailActivity detail = StandIns.follow(notices);
        StandIns.await(() -> text(detail, R.id.tv_title).equals("网上购票须知"));
        WebView content = (WebView) detail.findViewById(R.id.mWebView);
        assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.startsWith("网上购票成功后"));
    }

    @Test
    public void feedbackIsSentAndStoredButNotEmpty() throws Exception {
        FeedBackActivity feedback = mine(R.id.tv_mine_feedback);
        feedback.findViewById(R.id.btn_promot).performClick(); // 空的意见
        StandIns.await(() -> "请输入反馈内容".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(feedback.isFinishing());

        int before = StandIns.backend.feedbacks().size();
        ((EditText) feedback.findViewById(R.id.et_feed_back)).setText("希望增加夜班车");
        ((EditText) feedback.findViewById(R.id.et_phone)).setText("13912345678");
        feedback.findViewById(R.id.btn_promot).performClick();
        StandIns.await(feedback::isFinishing);
        List<Map<String, Object>> stored = StandIns.backend.feedbacks();
        assertEquals(before + 1, stored.size());
        assertEquals("希望增加夜班车", stored.get(before).get("content"));
        assertEquals("13912345678", stored.get(before).get("mobile"));
    }

    @Test
    public void moreScreenShowsNewVersionAndTextsFromBackend() throws Exception {
        SettingActivity setting = mine(R.id.tv_mine_setting);
        VersionStateActivity more = click(setting, R.id.setting_rl_more);
        TextView status = (TextView) more.findViewById(R.id.tv_versionStatus);
        assertEquals("最新V 2", status.getText().toString());
        assertTrue(status.isEnabled());
        status.performClick(); // 下载新版本
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("com.rm.bus100.download.app", sent.get(sent.size() - 1).getAction());

        AboutUsActivity about = click(more, R.id.rl_aboutus);
        StandIns.await(() -> text(about, R.id.tv_about_us).startsWith("车票100是一款汽车票网上购票应用"));
        DisclaimerStatementActivity disclaimer = click(more, R.id.rl_free);
        StandIns.await(() -> text(disclaimer, R.id.tv_disclaimer_statement).startsWith("本应用所提供的班次"));
        more.findViewById(R.id.rl_protocol).performClick();
        StandIns.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_content) != null);
        Dialog protocol = ShadowDialog.getLatestDialog();
        assertEquals("服务协议", ((TextView) protocol.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(((TextView) protocol.findViewById(R.id.tv_content)).getText().toString().startsWith("用户注册协议"));

        CommonActivity privacy = click(more, R.id.setting_rl_privacy);
        assertEquals("隐私政策", text(privacy, R.id.tv_head_title));
        assertEquals("https://app.example/LicenseUI/privacy_sd.html", shadowOf((WebView) privacy.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void activitiesTabMenusFromBackendOpenTheirPages() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_main_activity).performClick();
        idle();
        final GridView grid = (GridView) main.findViewById(R.id.gv_content);
        StandIns.await(() -> grid.getAdapter() != null);
        View tour = grid.getAdapter().getView(1, null, grid);
        assertEquals("周边游", ((TextView) tour.findViewById(R.id.tv_name)).getText().toString());
        grid.performItemClick(tour, 1, 1);
        DefaultWebViewActivity page = StandIns.follow(main);
        assertEquals("http://www.coachtickets.example/html/tour.html", shadowOf((WebView) page.findViewById(R.id.mWebView)).getLastLoadedUrl());

        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0); // 抢票
        RobTicketHomeActivity rob = StandIns.follow(main);
        assertEquals("抢票", text(rob, R.id.tv_head_title));
        grid.performItemClick(grid.getAdapter().getView(5, null, grid), 5, 5); // 空格子
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void couponsOfTheMemberAndTheOneChosenForAnOrder() throws Exception {
        StandIns.signIn();
        DisCountActivity mine = mine(R.id.tv_mine_discount);
        ListView all = (ListView) mine.findViewById(R.id.lv_discount);
        StandIns.await(() -> all.getAdapter().getCount() > 0);
        assertEquals("[新用户立减券, 满100减10, 返现券, 国庆立减券]", titles(all));
        DisCountAgreementActivity rules = click(mine, R.id.tv_head_right); // 使用规则
        assertEquals("http://www.coachtickets.example/html/discount.html", shadowOf((WebView) rules.findViewById(R.id.mWebView)).getLastLoadedUrl());

        // 济南长途汽车总站到泰安 35 元的班次：满 100 的和过期的不能用，默认用面值最大的
        Intent search = new Intent(RuntimeEnvironment.getApplication(), BusShiftActivity.class);
        search.putExtra("cityId", "370105");
        search.putExtra("cityName", "天桥区");
        search.putExtra("portName", "泰安");
        search.putExtra("sendDate", LocalDate.now().plusDays(1).toString());
        BusShiftActivity shifts = Robolectric.buildActivity(BusShiftActivity.class, search).setup().get();
        ListView shiftList = (ListView) shifts.findViewById(R.id.lv_train);
        StandIns.await(() -> shiftList.getAdapter().getCount() > 1); // 表头和班次
        shiftList.getAdapter().getView(1, null, shiftList).performClick();
        StandIns.await(() -> shadowOf(shifts).peekNextStartedActivity() != null);
        OrderInquiryActivity order = StandIns.follow(shifts);
        View discount = order.findViewById(R.id.ll_discount_container);
        StandIns.await(() -> discount.getVisibility() == View.VISIBLE);
        assertEquals("-¥5.00", text(order, R.id.tv_discount).trim());

        tap(discount);
        ShadowActivity.IntentForResult started = opened(order);
        DisCountActivity choose = Robolectric.buildActivity(DisCountActivity.class, started.intent).setup().get();
        ListView usable = (ListView) choose.findViewById(R.id.lv_discount);
        assertEquals("[新用户立减券, 返现券]", titles(usable));
        usable.performItemClick(usable.getAdapter().getView(1, null, usable), 1, 1);
        back(order, choose, started);
        assertEquals("-¥2.00", text(order, R.id.tv_discount).trim());

        tap(order.findViewById(R.id.iv_add)); // 乘车人：张三
        started = opened(order);
        SelectContactActivity riders = Robolectric.buildActivity(SelectContactActivity.class, started.intent).setup().get();
        ListView riderList = (ListView) riders.findViewById(R.id.listview);
        StandIns.await(() -> riderList.getAdapter().getCount() > 0);
        riderList.performItemClick(riderList.getAdapter().getView(0, null, riderList), 0, 0);
        riders.findViewById(R.id.btn_ok).performClick();
        back(order, riders, started);
        tap(order.findViewById(R.id.tv_submit));
        StandIns.await(() -> shadowOf(order).peekNextStartedActivity() != null);
        Intent pay = shadowOf(order).getNextStartedActivity();
        assertEquals(PayHomeActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("D3", pay.getStringExtra("yhqid"));
        assertEquals("HB", pay.getStringExtra("yhqType"));
        assertTrue(StandIns.backend.order(pay.getStringExtra("orderNo")) != null);
    }

    @Test
    public void robTicketFilledSubmittedAndListedWithItsState() throws Exception {
        StandIns.signIn();
        String orderId = robOrder();
        Map<String, Object> order = StandIns.backend.order(orderId);
        assertTrue(orderId.startsWith("PS"));
        assertEquals("P1", order.get("orderState"));
        assertEquals("济南长途汽车总站", order.get("sendStationName"));
        assertEquals(LocalDate.now().toString(), order.get("sendDate"));
        assertEquals("8:00-23:00", order.get("sendTime"));
        assertEquals("12500", order.get("totPrice"));

        // 再进抢票首页：这张单待支付；付款后待出票
        ListView orders = robOrders();
        View item = orders.getAdapter().getView(0, null, orders);
        assertEquals("天桥区-青岛 待支付", ((TextView) item.findViewById(R.id.tv_start)).getText() + "-"
                + ((TextView) item.findViewById(R.id.tv_end)).getText() + " " + ((TextView) item.findViewById(R.id.tv_tip)).getText());
        assertTrue(StandIns.backend.markPaid(orderId));
        assertEquals("待出票", robTip(robOrders(), 0));
    }

    /** 抢票详情里的取消（待支付）和放弃（待出票）；两个按钮首版代码在各状态下都隐藏着 */
    @Test
    public void robOrdersCancelledAndGivenUpFromTheirDetail() throws Exception {
        StandIns.signIn();
        String robbing = robOrder(), unpaid = robOrder();
        StandIns.backend.markPaid(robbing);

        TravelDetailActivity detail = robDetail(0); // 最新的一张：待支付
        detail.findViewById(R.id.tv_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_all).performClick();
        StandIns.await(detail::isFinishing);
        assertEquals("P6", StandIns.backend.order(unpaid).get("orderState"));

        detail = robDetail(0); // 取消的那张不再列出
        assertEquals("时间:" + LocalDate.now() + " 8:00-23:00", text(detail, R.id.tv_rob_time));
        detail.findViewById(R.id.tv_give_up).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_all).performClick(); // 确定放弃
        StandIns.await(detail::isFinishing);
        assertEquals("P4", StandIns.backend.order(robbing).get("orderState"));
        assertEquals("已退款", robTip(robOrders(), 0));
    }

    @Test
    public void orderDetailSharesToWechatWithTheBackendsProperties() throws Exception {
        StandIns.signIn();
        robOrder();
        TravelDetailActivity detail = robDetail(0);
        detail.findViewById(R.id.iv_head_right).performClick(); // 分享（首版代码把这个图标隐藏了）
        StandIns.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.ll_wx_friend) != null);
        Dialog share = ShadowDialog.getLatestDialog();
        int before = WXAPIFactory.sentRequests.size();
        share.findViewById(R.id.ll_wx_friend).performClick();
        share.findViewById(R.id.ll_wx_pyq).performClick();
        assertEquals(before + 2, WXAPIFactory.sentRequests.size());
        for (int i = 0; i < 2; i++) {
            SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.sentRequests.get(before + i);
            assertEquals(i == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline, req.scene);
            assertEquals("车票100", req.message.title);
            assertEquals("汽车票网上购票，随时随地买票", req.message.description);
            assertEquals("http://wap.ticketshare.example", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        }
    }

    /** 在抢票首页发布一张抢票单：默认线路、全部车站、8:00 起的时段、乘车人李四，返回订单号 */
    private static String robOrder() throws Exception {
        RobTicketHomeActivity home = Robolectric.buildActivity(RobTicketHomeActivity.class).setup().get();
        StandIns.await(() -> "温馨提示".equals(text(home, R.id.tv_tip_title)));
        assertEquals("可同时选择多个出发车站，提高抢票成功率。", text(home, R.id.tv_yumai));
        boolean none = home.findViewById(R.id.ll_no_order_container).getVisibility() == View.VISIBLE;
        RobFillTicketActivity fill = click(home, none ? R.id.btn_add : R.id.btn_add2); // 发布抢票
        StandIns.await(() -> text(fill, R.id.tv_end).equals("青岛")); // 默认线路
        assertEquals("天桥区", text(fill, R.id.tv_start));
        assertEquals(StringUtils.formatDisplayDate(LocalDate.now().toString()), text(fill, R.id.tv_date));
        assertEquals("车票开售后系统将自动为您抢票。", text(fill, R.id.tv_winxintishi_content));
        fill.findViewById(R.id.ll_station).performClick(); // 有到青岛班次的车站
        StandIns.await(() -> text(fill, R.id.tv_station).equals("全部车站"));
        assertEquals("4班", text(fill, R.id.tv_banci));

        fill.findViewById(R.id.ll_start_time).performClick(); // 时段从 8:00 起
        idle();
        Dialog times = ShadowDialog.getLatestDialog();
        View bar = times.findViewById(R.id.seekbar);
        float x = bar.getWidth() * 3f / 18;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 5, 0));
        times.findViewById(R.id.confirm_time).performClick();
        assertEquals("8:00--23:00", text(fill, R.id.tv_time));
        assertEquals("3班", text(fill, R.id.tv_banci)); // 7:30 那班不算

        fill.findViewById(R.id.ll_rider).performClick();
        idle();
        ShadowActivity.IntentForResult started = opened(fill);
        RobSelectContactActivity riders = Robolectric.buildActivity(RobSelectContactActivity.class, started.intent).setup().get();
        ListView riderList = (ListView) riders.findViewById(R.id.listview);
        StandIns.await(() -> riderList.getAdapter().getCount() == 2);
        riderList.getAdapter().getView(1, null, riderList).findViewById(R.id.checkbox).performClick();
        riders.findViewById(R.id.btn_ok).performClick();
        back(fill, riders, started);
        assertEquals("李四", text(fill, R.id.tv_rider));
        assertEquals("125.00", text(fill, R.id.tv_total_price));

        fill.findViewById(R.id.ll_tab_back).performClick(); // 返回：继续填写
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_me).performClick();
        assertFalse(fill.isFinishing());
        fill.findViewById(R.id.tv_submit).performClick();
        StandIns.await(() -> shadowOf(fill).peekNextStartedActivity() != null);
        Intent pay = shadowOf(fill).getNextStartedActivity();
        assertEquals(PayHomeActivity.class.getName(), pay.getComponent().getClassName());
        return pay.getStringExtra("orderNo");
    }

    /** 抢票首页上会员的抢票单 */
    private static ListView robOrders() throws Exception {
        RobTicketHomeActivity home = Robolectric.buildActivity(RobTicketHomeActivity.class).setup().get();
        ListView orders = (ListView) home.findViewById(R.id.lv_rob_list);
        StandIns.await(() -> orders.getAdapter().getCount() > 0);
        return orders;
    }

    private static String robTip(ListView orders, int position) {
        return ((TextView) orders.getAdapter().getView(position, null, orders).findViewById(R.id.tv_tip)).getText().toString();
    }

    /** 从抢票首页打开一张抢票单的详情 */
    private static TravelDetailActivity robDetail(int position) throws Exception {
        ListView orders = robOrders();
        orders.performItemClick(orders.getAdapter().getView(position, null, orders), position, position);
        Activity home = (Activity) orders.getContext();
        TravelDetailActivity detail = Robolectric.buildActivity(TravelDetailActivity.class, opened(home).intent).setup().get();
        StandIns.await(() -> text(detail, R.id.qqq_order_state).length() > 0);
        return detail;
    }

    private static String titles(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_name)).getText().toString());
        }
        return out.toString();
    }

    /** 隔一会儿再点（填单页拦下半秒内的连击） */
    private static void tap(View v) throws InterruptedException {
        Thread.sleep(500);
        v.performClick();
        idle();
    }

    /** 等结果的界面刚被打开（它也记在一般的启动记录里） */
    private static ShadowActivity.IntentForResult opened(Activity from) {
        shadowOf(from).getNextStartedActivity();
        return shadowOf(from).getNextStartedActivityForResult();
    }

    /** 选择界面关闭：把它的结果交回 */
    private static void back(Activity to, Activity picker, ShadowActivity.IntentForResult started) {
        assertTrue(picker.isFinishing());
        shadowOf(to).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }
}
