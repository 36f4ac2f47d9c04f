/*
 * Robolectric feature tests for the remaining screens: notices, feedback, the more and about
 * screens, the update download through BackService, the activities tab, coupons, rob-ticket
 * orders, sharing and two web pages. Tests build activities directly or follow those that clicks
 * start, wait with StandIns.await for replies that arrive later, and check views, started intents
 * and the orders and feedback StandIns.backend holds. Before any test the backend's version config
 * is set to 2, and afterwards the previous value is put back; after each test the screens are
 * closed and the cached rob destination cleared. Screens started for a result are built by hand
 * and their results returned with back.
 */
package com.rm.bus100.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ecx.bus.R;
import com.garrefen.paysdk.activity.PayHomeActivity;
import com.rm.bus100.StandIns;
import com.rm.bus100.app.BusApplication;
import com.rm.bus100.entity.Discount;
import com.rm.bus100.entity.EndPort;
import com.rm.bus100.entity.response.OrderInfoResponseBean;
import com.rm.bus100.service.BackService;
import com.rm.bus100.utils.FileUtil;
import com.rm.bus100.utils.PayWapJsInterface;
import com.rm.bus100.utils.StringUtils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import common.base.app.cache.CacheStore;

import org.junit.AfterClass;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 公告、意见反馈、优惠券、抢票、活动页、关于与协议、版本更新、分享、网页 */
@RunWith(RobolectricTestRunner.class)
public class MoreJobsTest {
    /**
     * Holds the value config returned when the version was replaced, so restore can put it back
     * for the classes that run later.
     */
    private static Object version;

    @BeforeClass
    public static void servers() {
        StandIns.start();
        version = StandIns.backend.config("version", "2"); // 后台发布了比应用（1）新的版本
    }

    @AfterClass
    public static void restore() {
        StandIns.backend.config("version", version);
    }

    @After
    public void closeScreens() throws Exception {
        StandIns.closeScreens();
        CacheStore.getInstance().put("RobEndCityKey", null); // 抢票填单页又从默认线路开始
    }

    @Test
    public void noticesListPagesMarksUnreadAndOpensDetail() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View news = main.findViewById(R.id.rl_sy_news);
        StandIns.await(() -> text(news, R.id.sy_news_title).length() > 0); // 最新公告已到（公告栏一开始就显示）
        news.performClick(); // 首页公告栏：最新一条记为已读
        NoticeActivity notices = StandIns.follow(main);
        ListView list = (ListView) notices.findViewById(R.id.lv_notice);
        // The first page holds three notices.
        StandIns.await(() -> list.getAdapter().getCount() == 3);
        String[] titles = {"儿童票购买说明", "网上购票须知", "春运期间售票安排"};
        for (int i = 0; i < 3; i++) {
            View item = list.getAdapter().getView(i, null, list);
            // Every title is shown with the same bracketed prefix.
            assertEquals("【车票100】" + titles[i], text(item, R.id.tv_title));
            // 都晚于 lastReadTime（2015 年），只有首页点过的那条不标红
            assertEquals(i == 0 ? View.INVISIBLE : View.VISIBLE, item.findViewById(R.id.iv_redpoint_item).getVisibility());
        }

        ViewGroup refresh = (ViewGroup) notices.findViewById(R.id.refresh_view);
        // A drag from the centre 800 pixels upward: down at the middle, then move and up above it,
        // which pulls up the next page.
        float x = refresh.getWidth() / 2f, y = refresh.getHeight() / 2f;
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, action == MotionEvent.ACTION_DOWN ? y : y - 800, 0));
        } // 上拉加载第 2 页：没有更多
        // The refresh layout's last child is its footer; passing View.NO_ID makes text read that
        // child itself.
        StandIns.await(() -> "加载成功".equals(text(refresh.getChildAt(refresh.getChildCount() - 1), View.NO_ID)));
        assertEquals(3, list.getAdapter().getCount());

        View second = list.getAdapter().getView(1, null, list);
        // Clicking an unread row clears its red dot on that row view and opens the detail screen.
        list.performItemClick(second, 1, 1);
        assertEquals(View.INVISIBLE, second.findViewById(R.id.iv_redpoint_item).getVisibility());
        MessageDetailActivity detail = StandIns.follow(notices);
        StandIns.await(() -> text(detail, R.id.tv_title).equals("网上购票须知"));
        // The body is loaded as HTML data with a base URL rather than fetched from a URL.
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.mWebView)).getLastLoadDataWithBaseURL().data.startsWith("网上购票成功后"));
    }

    @Test
    public void feedbackIsSentAndStoredButNotEmpty() throws Exception {
        FeedBackActivity feedback = mine(R.id.tv_mine_feedback);
        feedback.findViewById(R.id.btn_promot).performClick(); // 空的意见：后台拒收，界面提示并留下
        StandIns.await(() -> "请输入反馈内容".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(feedback.isFinishing());

        // The count before sending gives the index where the new entry will land.
        int before = StandIns.backend.feedbacks().size();
        ((EditText) feedback.findViewById(R.id.et_feed_back)).setText("希望增加夜班车");
        ((EditText) feedback.findViewById(R.id.et_phone)).setText("13912345678");
        feedback.findViewById(R.id.btn_promot).performClick();
        StandIns.await(feedback::isFinishing);
        Map<String, Object> stored = StandIns.backend.feedbacks().get(before);
        assertEquals("希望增加夜班车", stored.get("content"));
        assertEquals("13912345678", stored.get("mobile"));
    }

    @Test
    public void moreScreenShowsNewVersionAndTextsFromBackend() throws Exception {
        StandIns.await(() -> BusApplication.instance.banners != null); // 应用配置已到
        // click runs pending work and follows, so this is the screen the more row opened.
        VersionStateActivity more = click(mine(R.id.tv_mine_setting), R.id.setting_rl_more);
        TextView status = (TextView) more.findViewById(R.id.tv_versionStatus);
        // The backend's version 2, set in servers, is offered as newer.
        assertEquals("最新V 2", status.getText().toString());

        AboutUsActivity about = click(more, R.id.rl_aboutus);
        StandIns.await(() -> text(about, R.id.tv_about_us).startsWith("车票100是一款汽车票网上购票应用"));
        DisclaimerStatementActivity disclaimer = click(more, R.id.rl_free);
        StandIns.await(() -> text(disclaimer, R.id.tv_disclaimer_statement).startsWith("本应用所提供的班次"));
        more.findViewById(R.id.rl_protocol).performClick();
        // The protocol opens as a dialog, not a screen, so it is found through ShadowDialog.
        StandIns.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_content) != null);
        assertEquals("服务协议", text(ShadowDialog.getLatestDialog(), R.id.tv_title));
        assertTrue(text(ShadowDialog.getLatestDialog(), R.id.tv_content).startsWith("用户注册协议"));

        CommonActivity privacy = click(more, R.id.setting_rl_privacy);
        assertEquals("隐私政策", text(privacy, R.id.tv_head_title));
        assertEquals("https://app.example/LicenseUI/privacy_sd.html", url(privacy, R.id.webview));
        privacy.findViewById(R.id.ll_tab_back).performClick();
        // The header back button finishes the page.
        assertTrue(privacy.isFinishing());
    }

    @Test
    public void newVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        List<Object> exposed = new ArrayList<>(); // 同 Android 7 起的系统：file:// 地址交给别的应用即违规
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectFileUriExposure().penaltyListener(Runnable::run, exposed::add).build());
        ServiceController<BackService> service = Robolectric.buildService(BackService.class).create(); // 启动页启动的后台服务
        StandIns.await(() -> BusApplication.instance.banners != null);
        VersionStateActivity more = click(mine(R.id.tv_mine_setting), R.id.setting_rl_more);
        View status = more.findViewById(R.id.tv_versionStatus);
        status.performClick(); // 最新V 2
        // Runs the broadcast on the main looper so BackService shows its prompt.
        idle();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("最新版本：2", text(prompt, R.id.tv_version));
        assertEquals("修复已知问题", text(prompt, R.id.update_content));
        prompt.findViewById(R.id.btn_cancel).performClick(); // 以后再说：不下载
        assertFalse(prompt.isShowing());
        // After cancelling, nothing has been written to the download directory.
        assertEquals(0, FileUtil.getDownloadDir(more).list().length);

        status.performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick(); // 立即更新
        // The download runs on a worker thread, so the install intent arrives later.
        StandIns.await(() -> shadowOf(more).peekNextStartedActivity() != null);
        Intent install = shadowOf(more).getNextStartedActivity(); // 下载完交给系统安装
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("[]", exposed.toString());
        // Reading through the content resolver goes through ApkProvider.openFile; the bytes must
        // match the backend's file on disk.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/backend/download/bus100.apk")), more.getContentResolver().openInputStream(install.getData()).readAllBytes());
        // Destroying the service unregisters its receiver so later tests are not affected.
        service.destroy();
    }

    @Test
    public void activitiesTabMenusFromBackendOpenTheirPages() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_main_activity).performClick();
        idle();
        GridView grid = (GridView) main.findViewById(R.id.gv_content);
        StandIns.await(() -> grid.getAdapter() != null);
        // Row 1 is the tour entry, row 0 the rob-ticket entry.
        View tour = grid.getAdapter().getView(1, null, grid);
        assertEquals("周边游", text(tour, R.id.tv_name));
        grid.performItemClick(tour, 1, 1);
        DefaultWebViewActivity page = StandIns.follow(main);
        assertEquals("http://www.coachtickets.example/html/tour.html", url(page, R.id.mWebView));
        page.findViewById(R.id.ll_tab_back).performClick();
        assertTrue(page.isFinishing());

        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0); // 抢票
        assertEquals("抢票", text(StandIns.follow(main), R.id.tv_head_title));
        grid.performItemClick(grid.getAdapter().getView(5, null, grid), 5, 5); // 补位的空格子
        // An empty filler cell starts nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void couponsOfTheMemberAndTheOneChosenForAnOrder() throws Exception {
        StandIns.signIn();
        DisCountActivity mine = mine(R.id.tv_mine_discount);
        ListView all = (ListView) mine.findViewById(R.id.lv_discount);
        StandIns.await(() -> all.getAdapter().getCount() > 0);
        assertEquals("[新用户立减券, 满100减10, 返现券, 国庆立减券]", names(all));
        assertNull(all.getAdapter().getView(0, null, all).findViewById(R.id.iv_zhang).getBackground()); // 没过期的不盖章
        Drawable stamp = all.getAdapter().getView(3, null, all).findViewById(R.id.iv_zhang).getBackground(); // 过期而没用过的券
        // The stamp is checked by the resource it was built from.
        assertEquals(R.drawable.yiguoqi, shadowOf(stamp).getCreatedFromResId());
        assertEquals("http://www.coachtickets.example/html/discount.html", url(click(mine, R.id.tv_head_right), R.id.mWebView)); // 使用规则

        // 济南长途汽车总站到泰安 35 元的班次：满 100 的和过期的不能用，默认用面值最大的
        Intent search = new Intent(RuntimeEnvironment.getApplication(), BusShiftActivity.class);
        search.putExtra("cityId", "370105");
        search.putExtra("cityName", "天桥区");
        search.putExtra("portName", "泰安");
        search.putExtra("sendDate", LocalDate.now().plusDays(1).toString());
        BusShiftActivity shifts = Robolectric.buildActivity(BusShiftActivity.class, search).setup().get();
        ListView shiftList = (ListView) shifts.findViewById(R.id.lv_train);
        // The list holds a header row plus at least one shift.
        StandIns.await(() -> shiftList.getAdapter().getCount() > 1); // 表头和班次
        shiftList.getAdapter().getView(1, null, shiftList).performClick();
        StandIns.await(() -> shadowOf(shifts).peekNextStartedActivity() != null);
        OrderInquiryActivity order = StandIns.follow(shifts);
        View discount = order.findViewById(R.id.ll_discount_container);
        StandIns.await(() -> discount.getVisibility() == View.VISIBLE);
        // The default coupon shows 5 yuan off with a leading minus; trim removes the padding
        // around the text.
        assertEquals("-¥5.00", text(order, R.id.tv_discount).trim());

        // The coupon picker is started for a result, so it is built by hand from the recorded
        // intent and its choice is returned through back.
        tap(discount);
        ShadowActivity.IntentForResult started = opened(order);
        DisCountActivity choose = Robolectric.buildActivity(DisCountActivity.class, started.intent).setup().get();
        ListView usable = (ListView) choose.findViewById(R.id.lv_discount);
        // Only two of the member's four coupons are offered for this order.
        assertEquals("[新用户立减券, 返现券]", names(usable));
        // Choosing row 1 replaces the default coupon; the order then shows 2 yuan off.
        usable.performItemClick(usable.getAdapter().getView(1, null, usable), 1, 1);
        back(order, choose, started);
        assertEquals("-¥2.00", text(order, R.id.tv_discount).trim());

        tap(order.findViewById(R.id.iv_add)); // 乘车人：张三
        started = opened(order);
        SelectContactActivity riders = Robolectric.buildActivity(SelectContactActivity.class, started.intent).setup().get();
        ListView riderList = (ListView) riders.findViewById(R.id.listview);
        StandIns.await(() -> riderList.getAdapter().getCount() > 0);
        // Row 0 is ticked and OK hands it back to the order.
        riderList.performItemClick(riderList.getAdapter().getView(0, null, riderList), 0, 0);
        riders.findViewById(R.id.btn_ok).performClick();
        back(order, riders, started);
        tap(order.findViewById(R.id.tv_submit));
        StandIns.await(() -> shadowOf(order).peekNextStartedActivity() != null);
        Intent pay = shadowOf(order).getNextStartedActivity();
        assertEquals(PayHomeActivity.class.getName(), pay.getComponent().getClassName());
        // The pay screen receives the id and type of the coupon that was chosen.
        assertEquals("D3", pay.getStringExtra("yhqid"));
        assertEquals("HB", pay.getStringExtra("yhqType"));
    }

    @Test
    public void robTicketFilledSubmittedAndListedWithItsState() throws Exception {
        StandIns.signIn();
        String orderId = robOrder();
        Map<String, Object> order = StandIns.backend.order(orderId);
        // Rob orders are numbered with a PS prefix and start in state P1.
        assertTrue(orderId.startsWith("PS"));
        assertEquals("P1", order.get("orderState"));
        assertEquals("济南长途汽车总站", order.get("sendStationName"));
        // Totals are in fen: 12500 is the 125.00 that robOrder saw on the form for one rider.
        assertEquals(LocalDate.now() + " 8:00-23:00 12500", order.get("sendDate") + " " + order.get("sendTime") + " " + order.get("totPrice"));

        // 再进抢票首页：这张单待支付；付款后待出票
        ListView orders = robOrders();
        View item = orders.getAdapter().getView(0, null, orders);
        // The row's fields are joined so route and state are checked in one assertion.
        assertEquals("天桥区-青岛 待支付", text(item, R.id.tv_start) + "-" + text(item, R.id.tv_end) + " " + text(item, R.id.tv_tip));
        assertTrue(StandIns.backend.markPaid(orderId));
        // After payment the same row reads as waiting for a ticket.
        assertEquals("待出票", robTip());

        // 上次的线路鼓楼区到徐州，只选中央门（98 元）：填单页按车站列表里最后一个（东站）的 105 元计价，订单照此收
        CacheStore.getInstance().put("RobStartCityId", "320106");
        CacheStore.getInstance().put("RobStartCityName", "鼓楼区");
        EndPort xuzhou = new EndPort();
        xuzhou.portName = "徐州";
        // These cache keys are read by the fill form as the last route; closeScreens clears
        // RobEndCityKey so other tests begin from the default route.
        CacheStore.getInstance().put("RobEndCityKey", xuzhou);
        RobFillTicketActivity fill = Robolectric.buildActivity(RobFillTicketActivity.class).setup().get();
        // The first click waits until every station is selected; only the second one opens the
        // picker dialog used below.
        fill.findViewById(R.id.ll_station).performClick();
        StandIns.await(() -> text(fill, R.id.tv_station).equals("全部车站"));
        fill.findViewById(R.id.ll_station).performClick();
        Dialog stations = ShadowDialog.getLatestDialog();
        ((ListView) stations.findViewById(R.id.nslv_stations)).performItemClick(null, 2, 2); // 不选东站
        stations.findViewById(R.id.confirm_time).performClick();
        // Riders at rows 0 and 1, so two tickets.
        robRiders(fill, 0, 1);
        // 210.00 is two riders at 105 each.
        assertEquals("南京中央门汽车客运站 210.00", text(fill, R.id.tv_station) + " " + text(fill, R.id.tv_total_price));
        // 21000 fen equals the 210.00 on the form, so the backend charges what the form shows.
        assertEquals("21000", StandIns.backend.order(robSubmit(fill)).get("totPrice"));
    }

    /** 抢票单详情里的取消（待支付）和放弃（待出票）：这两个按钮首版代码在各个状态下都隐藏着 */
    @Test
    public void robOrdersCancelledAndGivenUpFromTheirDetail() throws Exception {
        StandIns.signIn();
        // Two orders: the first is then paid and waits for its ticket, while the second stays
        // unpaid.
        String robbing = robOrder(), unpaid = robOrder();
        StandIns.backend.markPaid(robbing);

        TravelDetailActivity detail = robDetail(); // 最新的一张：待支付
        detail.findViewById(R.id.tv_cancel).performClick();
        // Confirms the cancel dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_all).performClick();
        StandIns.await(detail::isFinishing);
        // The cancelled unpaid order is stored under state P6.
        assertEquals("P6", StandIns.backend.order(unpaid).get("orderState"));

        detail = robDetail(); // 取消的那张不再列出
        // The paid order keeps today's 8:00-23:00 window.
        assertEquals("时间:" + LocalDate.now() + " 8:00-23:00", text(detail, R.id.tv_rob_time));
        detail.findViewById(R.id.tv_give_up).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_all).performClick(); // 确定放弃
        StandIns.await(detail::isFinishing);
        // The given-up order moves to P4, and the list then reads it as refunded.
        assertEquals("P4", StandIns.backend.order(robbing).get("orderState"));
        assertEquals("已退款", robTip());
    }

    @Test
    public void orderDetailSharesToWechatWithTheBackendsProperties() throws Exception {
        StandIns.signIn();
        robOrder();
        robDetail().findViewById(R.id.iv_head_right).performClick(); // 分享：首版代码把这个图标隐藏了
        StandIns.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.ll_wx_friend) != null);
        Dialog share = ShadowDialog.getLatestDialog();
        // sentRequests keeps requests from earlier tests too, so only those after this count are
        // checked.
        int before = WXAPIFactory.sentRequests.size();
        share.findViewById(R.id.ll_wx_friend).performClick();
        share.findViewById(R.id.ll_wx_pyq).performClick();
        assertEquals(before + 2, WXAPIFactory.sentRequests.size());
        for (int i = 0; i < 2; i++) {
            SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.sentRequests.get(before + i);
            // The friend share uses the session scene and the moments share the timeline; title,
            // description and link are the same for both.
            assertEquals(i == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline, req.scene);
            assertEquals("车票100|汽车票网上购票，随时随地买票|http://wap.ticketshare.example",
                    req.message.title + "|" + req.message.description + "|" + ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        }
    }

    /** 没有界面启动的两个网页：领券页，wap 支付页（jsCall 桥、返回键、页头返回） */
    @Test
    public void webPagesLoadTheirUrlsWithBridgeAndBack() throws Exception {
        Intent coupon = new Intent(RuntimeEnvironment.getApplication(), GetDiscountWebViewActivity.class);
        coupon.putExtra("url", "http://www.coachtickets.example/html/coupon.html");
        GetDiscountWebViewActivity get = Robolectric.buildActivity(GetDiscountWebViewActivity.class, coupon).setup().get();
        assertEquals("领取优惠券", text(get, R.id.tv_head_title));
        assertEquals("http://www.coachtickets.example/html/coupon.html", url(get, R.id.mWebView));
        get.findViewById(R.id.ll_tab_back).performClick();
        // The header back button finishes the coupon page.
        assertTrue(get.isFinishing());

        StandIns.signIn();
        String orderId = robOrder();
        Discount discount = new Discount();
        discount.did = "D1";
        // The coupon's id and type are appended to the pay URL as hid and produceType.
        discount.produceType = "HB";
        Intent wap = new Intent(RuntimeEnvironment.getApplication(), PayWapActivity.class);
        wap.putExtra("url", "http://pay.example/wap.do?orderId=" + orderId);
        wap.putExtra("orderId", orderId);
        wap.putExtra("discount", discount);
        PayWapActivity pay = Robolectric.buildActivity(PayWapActivity.class, wap).setup().get();
        WebView web = (WebView) pay.findViewById(R.id.wv_si);
        assertEquals("http://pay.example/wap.do?orderId=" + orderId + "&hid=D1&produceType=HB", shadowOf(web).getLastLoadedUrl());

        // 页面里点了链接（网页引擎记下两页），返回键回到上一页
        shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl());
        // The clicked link loads in the same WebView; the history entries pushed around it give
        // goBack a page to return to.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://pay.example/bank.do");
        shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl());
        assertEquals("http://pay.example/bank.do", shadowOf(web).getLastLoadedUrl());
        pay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        // With history present, the back key goes back in the page instead of closing the screen.
        assertFalse(pay.isFinishing());

        // 页面用 jsCall 报回订单号：未付款，去支付结果页
        ((PayWapJsInterface) shadowOf(web).getJavascriptInterface("jsCall")).getOrderId(orderId);
        StandIns.await(() -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent result = shadowOf(pay).getNextStartedActivity();
        assertEquals(PayResultActivity.class.getName(), result.getComponent().getClassName());
        // The order is still unpaid, so the result screen gets an order info bean carrying this
        // order id.
        assertEquals(orderId, ((OrderInfoResponseBean) result.getSerializableExtra("mOrderInfo")).getOrderId());

        // 页头的返回：查过支付状态，去订单详情
        PayWapActivity again = Robolectric.buildActivity(PayWapActivity.class, wap).setup().get();
        again.findViewById(R.id.ll_tab_back).performClick();
        StandIns.await(() -> shadowOf(again).peekNextStartedActivity() != null);
        // The header back checks the payment state and then opens the order detail.
        assertEquals(OrderInfoActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    // ---------------------------------------------------------------- 辅助

    /** 在抢票首页发布一张抢票单：默认线路、全部车站、8:00 起的时段、乘车人李四；返回订单号 */
    private static String robOrder() throws Exception {
        RobTicketHomeActivity home = Robolectric.buildActivity(RobTicketHomeActivity.class).setup().get();
        // Waits for the tips block before reading whether the home screen lists any orders.
        StandIns.await(() -> "温馨提示".equals(text(home, R.id.tv_tip_title)));
        assertEquals("可同时选择多个出发车站，提高抢票成功率。", text(home, R.id.tv_yumai));
        boolean none = home.findViewById(R.id.ll_no_order_container).getVisibility() == View.VISIBLE;
        // The publish button is btn_add while no orders exist and btn_add2 once there are some.
        RobFillTicketActivity fill = click(home, none ? R.id.btn_add : R.id.btn_add2); // 发布抢票
        StandIns.await(() -> text(fill, R.id.tv_end).equals("青岛")); // 默认线路
        assertEquals("天桥区", text(fill, R.id.tv_start));
        assertEquals(StringUtils.formatDisplayDate(LocalDate.now().toString()), text(fill, R.id.tv_date));
        fill.findViewById(R.id.ll_station).performClick(); // 有到青岛班次的车站
        StandIns.await(() -> text(fill, R.id.tv_station).equals("全部车站"));
        // Four shifts serve the default destination over the whole day.
        assertEquals("4班", text(fill, R.id.tv_banci));

        fill.findViewById(R.id.ll_start_time).performClick(); // 时段从 8:00 起
        idle();
        Dialog times = ShadowDialog.getLatestDialog();
        View bar = times.findViewById(R.id.seekbar);
        // The touch lands three eighteenths of the bar's width from its left edge; the assertion
        // below expects this to set 8:00 as the start.
        float x = bar.getWidth() * 3f / 18;
        // A down and an up at the same point act as a tap on the seek bar.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 5, 0));
        times.findViewById(R.id.confirm_time).performClick();
        assertEquals("8:00--23:00 3班", text(fill, R.id.tv_time) + " " + text(fill, R.id.tv_banci)); // 7:30 那班不算

        // Row 1 only: one rider at 125.00.
        robRiders(fill, 1);
        assertEquals("李四 125.00", text(fill, R.id.tv_rider) + " " + text(fill, R.id.tv_total_price));

        fill.findViewById(R.id.ll_tab_back).performClick(); // 返回：继续填写
        // The first leave prompt is answered by staying on the form.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_me).performClick();
        assertFalse(fill.isFinishing());
        fill.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)); // 返回键也先问
        // The back key is sent as a full press, down then up, and it too must only ask.
        fill.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_me).performClick();
        assertFalse(fill.isFinishing());
        return robSubmit(fill);
    }

    /** 在抢票填单页选乘车人：会员乘车人列表（张三、李四）的第几位 */
    private static void robRiders(RobFillTicketActivity fill, int... rows) throws Exception {
        fill.findViewById(R.id.ll_rider).performClick();
        idle();
        // The picker was started for a result; opened drops the matching plain entry and returns
        // the for-result record.
        ShadowActivity.IntentForResult started = opened(fill);
        RobSelectContactActivity riders = Robolectric.buildActivity(RobSelectContactActivity.class, started.intent).setup().get();
        ListView riderList = (ListView) riders.findViewById(R.id.listview);
        // Exactly two riders must load before any row is ticked.
        StandIns.await(() -> riderList.getAdapter().getCount() == 2);
        for (int row : rows) {
            // Each checkbox click toggles one rider, so listing the same row twice would untick
            // it.
            riderList.getAdapter().getView(row, null, riderList).findViewById(R.id.checkbox).performClick();
        }
        riders.findViewById(R.id.btn_ok).performClick();
        back(fill, riders, started);
    }

    /** 提交抢票单：进收银台，返回订单号 */
    private static String robSubmit(RobFillTicketActivity fill) throws Exception {
        fill.findViewById(R.id.tv_submit).performClick();
        StandIns.await(() -> shadowOf(fill).peekNextStartedActivity() != null);
        Intent pay = shadowOf(fill).getNextStartedActivity();
        assertEquals(PayHomeActivity.class.getName(), pay.getComponent().getClassName());
        // The order number comes from the pay screen's orderNo extra.
        return pay.getStringExtra("orderNo");
    }

    /** 抢票首页上会员的抢票单，新的在前 */
    private static ListView robOrders() throws Exception {
        RobTicketHomeActivity home = Robolectric.buildActivity(RobTicketHomeActivity.class).setup().get();
        ListView orders = (ListView) home.findViewById(R.id.lv_rob_list);
        // A fresh home screen each time, waiting until the member's orders are listed.
        StandIns.await(() -> orders.getAdapter().getCount() > 0);
        return orders;
    }

    private static String robTip() throws Exception {
        ListView orders = robOrders();
        return text(orders.getAdapter().getView(0, null, orders), R.id.tv_tip);
    }

    /** 从抢票首页打开最新一张抢票单的详情 */
    private static TravelDetailActivity robDetail() throws Exception {
        ListView orders = robOrders();
        orders.performItemClick(orders.getAdapter().getView(0, null, orders), 0, 0);
        // The detail was started from the home screen, which is reached as the list's context.
        Intent intent = opened((Activity) orders.getContext()).intent;
        TravelDetailActivity detail = Robolectric.buildActivity(TravelDetailActivity.class, intent).setup().get();
        // The order state text is filled once the detail reply has arrived.
        StandIns.await(() -> text(detail, R.id.qqq_order_state).length() > 0);
        return detail;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** in（界面、对话框或视图）里 id 的文字；View.NO_ID 为 in 本身 */
    private static String text(Object in, int id) {
        Object v = id == View.NO_ID ? in : in instanceof Activity ? ((Activity) in).findViewById(id)
                : in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((View) in).findViewById(id);
        // A view that is not a TextView throws ClassCastException.
        return ((TextView) v).getText().toString();
    }

    private static String url(Activity a, int webView) {
        // The last URL given to loadUrl, as the Robolectric WebView shadow records it.
        return shadowOf((WebView) a.findViewById(webView)).getLastLoadedUrl();
    }

    private static String names(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh from the adapter and read by its name field.
            out.add(text(list.getAdapter().getView(i, null, list), R.id.tv_name));
        }
        return out.toString();
    }

    private static <T extends Activity> T click(Activity a, int id) throws Exception {
        a.findViewById(id).performClick();
        idle();
        // Pending work runs first, then the screen the click started is followed.
        return StandIns.follow(a);
    }

    /** 主界面"我的"面板里的一项 */
    private static <T extends Activity> T mine(int entry) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_main_mine).performClick();
        // The tab switch posts nothing that must run first, since click runs the main looper after
        // the entry click.
        return click(main, entry);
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
        // Discarding the plain entry first keeps it from being taken by a later
        // getNextStartedActivity check.
        return shadowOf(from).getNextStartedActivityForResult();
    }

    /** 选择界面关闭：把它的结果交回 */
    private static void back(Activity to, Activity picker, ShadowActivity.IntentForResult started) {
        assertTrue(picker.isFinishing());
        // Hands the picker's result code and data to the screen as onActivityResult would, then
        // runs what that posts.
        shadowOf(to).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }
}
