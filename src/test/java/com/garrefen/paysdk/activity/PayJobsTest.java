/*
 * End-to-end Robolectric tests of the pay SDK screens against StandIns and a PayGateway, both
 * started once per class and reset before each test. The @Before step signs in and submits a fresh
 * order through BusApiClient, so each test has its own orderNo. Helpers chain the screens: payHome
 * opens the cashier from a host and waits for the order number; next waits for a started intent
 * and opens it; keys presses the SDK's digit keyboard; browse fetches a gateway page over HTTP and
 * feeds its link to the WebView client. bindCard and fillForm run the add-card flow. Tests check
 * visible text, toasts, started intents and the backend's order state.
 */
package com.garrefen.paysdk.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garrefen.paysdk.R;
import com.garrefen.paysdk.bean.CardBindInfo;
import com.garrefen.paysdk.fragment.NoneMyBankCardFragment;
import com.garrefen.paysdk.view.dialog.SelectBankCardDialog;
import com.rm.bus100.StandIns;
import com.rm.bus100.activity.TransActivity;
import com.rm.bus100.activity.TravelDetailActivity;
import com.rm.bus100.app.BusApiClient;
import com.rm.bus100.app.BusApplication;
import com.rm.bus100.entity.BusShiftInfo;
import com.rm.bus100.entity.response.SubmitOrderResponseBean;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import de.greenrobot.event.EventBus;
import paygate.PayGateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 支付 SDK 的工作：宿主的订单进收银台，绑卡，用卡/网页/微信付款（网关替身一律答“未支付”），结果与离开，我的银行卡，微信注册 */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {
    /**
     * The last four digits of each number reappear in the assertions; for example ICBC_DEBIT ends
     * 7890 and shows as 工商银行 (7890).
     */
    static final String ICBC_DEBIT = "6222021234567890", ICBC_CREDIT = "6253301234567891", UNION_DEBIT = "6210981234567892", CCB_CREDIT = "4367421234567893";
    /**
     * Index i holds the id of the digit-i key, which is how keys() turns a character into a
     * button.
     */
    static final int[] KEYS = {R.id.keyboardnum_0, R.id.keyboardnum_1, R.id.keyboardnum_2, R.id.keyboardnum_3, R.id.keyboardnum_4,
            R.id.keyboardnum_5, R.id.keyboardnum_6, R.id.keyboardnum_7, R.id.keyboardnum_8, R.id.keyboardnum_9};
    /**
     * One gateway for the whole class; it is reset before each test, not restarted.
     */
    static PayGateway gateway;
    /**
     * Set anew in order() before each test.
     */
    String orderNo;

    @BeforeClass
    public static void servers() {
        StandIns.start();
        gateway = PayGateway.start();
    }

    /** 登录的会员像 BusShiftActivity 一样经 BusApiClient 下单：明天 08:00 济南长途汽车总站到泰安，35 元 */
    @Before
    public void order() throws Exception {
        StandIns.backend.reset();
        gateway.reset();
        StandIns.signIn();
        BusShiftInfo shift = new BusShiftInfo();
        shift.setCityId("370105");
        // BASIC_ISO_DATE gives eight digits (yyyyMMdd), so the id names tomorrow's 08:00 shift,
        // the departure the cashier later shows.
        shift.setShiftId("L01_" + LocalDate.now().plusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE) + "_0800_0");
        Orders orders = new Orders();
        // The response comes back as an EventBus event. The subscriber is registered before
        // submitOrder, so the event cannot be missed, and unregistered once it has arrived.
        EventBus.getDefault().register(orders);
        BusApiClient.getInstance().submitOrder("张三", StandIns.MOBILE, shift, orders);
        // Blocks until the subscriber has stored the response; orderId then becomes this test's
        // order number.
        StandIns.await(() -> orders.res != null);
        EventBus.getDefault().unregister(orders);
        orderNo = orders.res.orderId;
    }

    @After
    public void closeScreens() throws Exception {
        StandIns.closeScreens();
    }

    /**
     * Public class with a public onEventMainThread method, because greenrobot EventBus finds
     * handlers by that method name through reflection and delivers them on the main thread.
     */
    public static class Orders {
        SubmitOrderResponseBean res;

        public void onEventMainThread(SubmitOrderResponseBean res) {
            this.res = res;
        }
    }

    @Test
    public void payHomeShowsOrderCardAndChannelsAndClosesAtTimeout() throws Exception {
        bindCard(ICBC_DEBIT, false);
        // Launching with coupon D1 makes payHome also pass the coupon type HB.
        PayHomeActivity home = payHome("D1").get(); // 填单页选了新用户立减券（5 元）
        assertEquals("¥35.00", text(home, R.id.pay_totalmoney));
        // 35.00 total minus the 5.00 coupon gives 30.00 to pay.
        assertEquals("-¥5.00 ¥30.00", text(home, R.id.payhome_coupon) + " " + text(home, R.id.pay_actual));
        assertEquals("济南长途汽车总站-泰安", text(home, R.id.Payhome_ticketinfo));
        assertEquals(LocalDate.now().plusDays(1) + " 08:00出发", text(home, R.id.payhome_starttime));
        assertEquals("工商银行 (7890)", text(home, R.id.bankcardinfo));
        // Enabled because a card was bound before the cashier opened.
        assertTrue(home.findViewById(R.id.paynow).isEnabled());
        // payControl：微信、银行卡开着；支付宝和银联各占一行，不再列“其他支付方式”
        for (int id : new int[] {R.id.wechatpay, R.id.alipay, R.id.unionpay, R.id.payaddcard}) {
            assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
        }
        assertEquals(View.GONE, home.findViewById(R.id.selectotherpay).getVisibility());

        // Advances the paused main-looper clock by 2 seconds; the countdown then reads 14 minutes
        // and some seconds, and the regex accepts any seconds value.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(text(home, R.id.payhomelasttime).matches("14分\\d+秒"));
        // 15 more minutes pass the deadline, which must show the timeout toast, hand the order
        // back and finish the cashier.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
        assertEquals("订单超时！", ShadowToast.getTextOfLatestToast());
        assertHandedBack(home);
        assertTrue(home.isFinishing());
    }

    @Test
    public void payByBoundCardIsNotPaid() throws Exception {
        bindCard(UNION_DEBIT, false);
        PayHomeActivity home = payHome().get();
        home.findViewById(R.id.paynow).performClick();
        PayVerificationActivity pay = next(home);
        // The get-code button turning disabled is the signal that the SMS code was sent.
        StandIns.await(() -> !pay.findViewById(R.id.getverification).isEnabled()); // S037 已发出验证码
        assertEquals("银联 (7892)", text(pay, R.id.payverificationbankname));
        assertEquals("请输入短信验证码(手机尾号8000)", text(pay, R.id.payverifactionphoneno));
        View keyboard = pay.findViewById(R.id.paykeyBoardView);
        // Delete with nothing typed must leave the entry empty; the next assertion sees exactly
        // one masked digit.
        keyboard.findViewById(R.id.keyboardnum_delete).performClick(); // 还没输入就按删除
        keys(keyboard, "5");
        assertEquals("●", text(pay, R.id.v1));
        keyboard.findViewById(R.id.keyboardnum_delete).performClick(); // 按错一位，删掉
        assertEquals("", text(pay, R.id.v1));
        // Typing the last digit submits on its own, with no button press; next() then waits for
        // the result screen.
        keys(keyboard, gateway.lastSmsCode(StandIns.MOBILE)); // S040，再查 S034

        PayResultActivity result = next(pay);
        assertEquals("支付失败", text(result, R.id.payresultprompt));
        assertEquals(View.VISIBLE, result.findViewById(R.id.payfail_btn).getVisibility());
        assertEquals("银联", text(result, R.id.payresultbankname));
        assertEquals("¥35.00", text(result, R.id.paytotalamt));
        // "0" means unpaid: the payment stays unpaid after the card payment.
        assertEquals("0", StandIns.backend.order(orderNo).get("orderStateNew"));
    }

    @Test
    public void changeCardPicksTheCardToPayWith() throws Exception {
        bindCard(UNION_DEBIT, false);
        bindCard(ICBC_DEBIT, false);
        PayHomeActivity home = payHome().get();
        // With two cards bound, the cashier preselects the one bound first.
        assertEquals("银联 (7892)", text(home, R.id.bankcardinfo));
        home.findViewById(R.id.payaddcard).performClick(); // S039
        StandIns.await(() -> ShadowDialog.getLatestDialog() instanceof SelectBankCardDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView cards = (ListView) dialog.findViewById(R.id.lv_selectcard);
        assertEquals(2, cards.getAdapter().getCount());
        // Row 1 is the card bound second, ICBC, so the list keeps the binding order.
        View icbc = cards.getAdapter().getView(1, null, cards);
        assertEquals("工商银行 (7890)", text(icbc, R.id.selectbankcardname));
        icbc.performClick();
        assertEquals("工商银行 (7890)", text(home, R.id.bankcardinfo));
        home.findViewById(R.id.paynow).performClick();
        // peek leaves the intent queued, so next(home) below can still open it.
        CardBindInfo card = (CardBindInfo) shadowOf(home).peekNextStartedActivity().getSerializableExtra("select_bankCardInfo");
        // The card carried in the extra holds only the masked tail, not the full number.
        assertEquals("(7890)", card.getCardNo());

        // 验证码界面里再换卡：提示换成那张卡的手机尾号
        PayVerificationActivity pay = next(home);
        pay.findViewById(R.id.vcodeselectcard).performClick();
        // Waits for a new dialog instance, so the first dialog cannot satisfy the check.
        StandIns.await(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog() instanceof SelectBankCardDialog);
        ListView again = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_selectcard);
        // Row 0 is the union card. The hint keeps the tail 8000 because both cards were bound with
        // StandIns.MOBILE.
        again.getAdapter().getView(0, null, again).performClick();
        assertEquals("请输入短信验证码(手机尾号8000)", text(pay, R.id.payverifactionphoneno));
    }

    @Test
    public void addCreditCardAuthorisedReturnsToPayHomeWithIt() throws Exception {
        ActivityController<PayHomeActivity> controller = payHome();
        PayHomeActivity home = controller.get();
        assertEquals("添加银行卡", text(home, R.id.bankcardinfo));
        // With no card bound, the card row invites adding one and pay stays disabled.
        assertFalse(home.findViewById(R.id.paynow).isEnabled());
        home.findViewById(R.id.payaddcard).performClick();
        PayAddBankCardActivity add = next(home);
        View keyboard = add.findViewById(R.id.addbankcardkeyboardview);
        keys(keyboard, ICBC_CREDIT.substring(0, 15));
        // 15 digits are grouped in fours, leaving 3 in the last group; next stays disabled until
        // the 16th digit.
        assertEquals("6253 3012 3456 789", text(add, R.id.et_addbankcard));
        assertFalse(add.findViewById(R.id.payaddcardnext).isEnabled());
        keys(keyboard, ICBC_CREDIT.substring(15));
        add.findViewById(R.id.payaddcardnext).performClick(); // S031
        PayAddBankCardContentActivity form = next(add);
        assertEquals("添加信用卡", text(form, R.id.paytitletext));
        assertEquals(View.VISIBLE, form.findViewById(R.id.credit_layout).getVisibility());
        // Back is sent as a down and up pair, which opens a cancel-payment confirmation; tv_cancle
        // dismisses it and the form must stay open.
        form.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)); // 返回键：先问是否取消支付
        form.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancle).performClick();
        assertFalse(form.isFinishing());

        // newIntent hands the intent from the authorization page to the existing cashier, which
        // then goes straight to verification with the new card ending 7891.
        controller.newIntent(fillForm(form, true)); // S033，授权页签约后回到收银台，S041
        PayVerificationActivity pay = next(home);
        assertEquals("工商银行 (7891)", text(pay, R.id.payverificationbankname));
    }

    @Test
    public void webPayReturnsToPayHomeNotPaid() throws Exception {
        ActivityController<PayHomeActivity> controller = payHome();
        PayHomeActivity home = controller.get();
        home.findViewById(R.id.alipay).performClick();
        AliPayWebActivity alipay = next(home);
        String page = shadowOf((WebView) alipay.findViewById(R.id.wb_alipay)).getLastLoadedUrl();
        // The URL carries the ticket text and order number; hid and produceType are empty in this
        // launch.
        assertEquals(gateway.baseUrl() + "/payment/S/S032.do?orderInfo=济南长途汽车总站-泰安&orderNo=" + orderNo + "&hid=&produceType=", page);
        // Counting toasts lets the waits below notice a new toast even when its text repeats.
        int toasts = ShadowToast.shownToastCount();
        // The intent the web screen hands back is passed to the cashier, which then queries the
        // payment (S034) and toasts the cancel.
        controller.newIntent(browse(alipay, R.id.wb_alipay)); // S034
        StandIns.await(() -> ShadowToast.shownToastCount() == toasts + 1);
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());

        home.findViewById(R.id.unionpay).performClick();
        UnionPayWebActivity union = next(home);
        controller.newIntent(browse(union, R.id.wb_alipay));
        StandIns.await(() -> ShadowToast.shownToastCount() == toasts + 2);
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
        assertEquals("0", StandIns.backend.order(orderNo).get("orderStateNew"));
    }

    @Test
    public void weChatNotInstalledPromptsAndPaysNothing() throws Exception {
        // Baseline count, so the test can show that declining to pay sent no WeChat request.
        int sent = WXAPIFactory.sentRequests.size();
        PayHomeActivity home = payHome().get();
        home.findViewById(R.id.wechatpay).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("您尚未安装微信，是否现在下载安装？", text(prompt, R.id.tv_msg));
        prompt.findViewById(R.id.tv_ok).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        // The download prompt starts a chooser; the real target intent is wrapped in EXTRA_INTENT.
        assertEquals("http://weixin.qq.com/m", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
        assertEquals(sent, WXAPIFactory.sentRequests.size());
        assertEquals("0", StandIns.backend.order(orderNo).get("orderStateNew"));
    }

    @Test
    public void resultButtonsAndBackHandTheOrderBackToTheApp() throws Exception {
        PayHomeActivity leaving = payHome().get();
        // Calls onKeyDown directly; the confirm dialog it opens is read next.
        leaving.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("您的支付尚未完成，是否取消本次交易？", text(confirm, R.id.tv_msg));
        confirm.findViewById(R.id.tv_ok).performClick();
        assertHandedBack(leaving);

        ActivityController<PayHomeActivity> controller = payHome();
        PayHomeActivity home = controller.get();
        home.findViewById(R.id.unionpay).performClick();
        UnionPayWebActivity union = next(home);
        Intent back = browse(union, R.id.wb_alipay);
        // Marked paid before newIntent, so the status query triggered by the return sees a paid
        // order.
        assertTrue(gateway.markPaid(orderNo)); // 银联页面上付了款，网关得知：只有测试自己的调用能做到
        controller.newIntent(back);
        PayResultActivity result = next(home);
        assertEquals("支付成功!", text(result, R.id.payresultprompt));
        assertEquals("银联", text(result, R.id.payresultbankname));
        result.findViewById(R.id.checkorderdetail_success).performClick();
        TransActivity trans = next(result); // 已付的订单取消不了，进订单详情
        // TransActivity starts the detail screen some time after opening, so the test waits for
        // it.
        StandIns.await(() -> shadowOf(trans).peekNextStartedActivity() != null);
        Intent detail = shadowOf(trans).getNextStartedActivity();
        assertEquals(TravelDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(orderNo, detail.getStringExtra("key_orderId"));
    }

    @Test
    public void myBankCardsListDetailsAndRemoval() throws Exception {
        bindCard(ICBC_DEBIT, false);
        // true takes the credit path, so CCB_CREDIT gets an expiry and CVV2 as well.
        bindCard(CCB_CREDIT, true);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MyBankCardActivity.launch(host, StandIns.MOBILE);
        MyBankCardActivity mine = StandIns.follow(host);
        StandIns.await(() -> mine.findViewById(R.id.ll_mycardslist1) != null); // S042
        // Credit cards are listed in ll_mycardslist1 and debit cards in ll_mycardslist2.
        assertEquals("建设银行(7893)", text(((LinearLayout) mine.findViewById(R.id.ll_mycardslist1)).getChildAt(0), R.id.tv_bankname));
        assertEquals("工商银行(7890)", text(((LinearLayout) mine.findViewById(R.id.ll_mycardslist2)).getChildAt(0), R.id.tv_bankname));

        MyBankCardDetailsActivity details = remove(mine, R.id.ll_mycardslist1);
        assertEquals("建设银行", text(details, R.id.tv_bankname));
        assertEquals("信用卡  尾号7893", text(details, R.id.tv_banknameandno));
        // Once its only card is removed, the credit section is hidden.
        assertEquals(View.GONE, mine.findViewById(R.id.ll_xinyongka).getVisibility());

        ((LinearLayout) mine.findViewById(R.id.ll_mycardslist2)).getChildAt(0).performClick();
        // A second details page for the ICBC card, kept open so it can act after that card is
        // removed.
        MyBankCardDetailsActivity stale = StandIns.follow(mine); // 同一张卡的另一个详情页
        remove(mine, R.id.ll_mycardslist2);
        // With the last card removed, the list screen swaps in the no-card fragment.
        assertTrue(mine.getSupportFragmentManager().findFragmentById(R.id.fragment_mybankcard) instanceof NoneMyBankCardFragment);
        stale.findViewById(R.id.removecard).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        // The stale page removes a card that is already gone, and must show the failure toast.
        StandIns.await(() -> "删除银行卡失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void weChatBroadcastRegistersTheApp() {
        WXAPIFactory.registeredAppIds.clear();
        // This broadcast action triggers WeChat app registration; idling delivers it.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one registration, carrying the configured app id.
        assertEquals(Collections.singletonList("YOUR_WECHAT_APP_ID"), WXAPIFactory.registeredAppIds);
    }

    private ActivityController<PayHomeActivity> payHome() throws Exception {
        return payHome("");
    }

    /** 宿主从自己的界面调起收银台（PayHomeActivity.start，带上选用的优惠券），等 S030 的结果 */
    private ActivityController<PayHomeActivity> payHome(String coupon) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The coupon type HB is sent only when a coupon is given.
        PayHomeActivity.start(host, orderNo, coupon, coupon.isEmpty() ? "" : "HB");
        ActivityController<PayHomeActivity> controller = Robolectric.buildActivity(PayHomeActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        // The order number appears once S030 has answered, which is the signal that the cashier is
        // ready.
        StandIns.await(() -> text(controller.get(), R.id.payhome_ordernum).equals(orderNo));
        return controller;
    }

    /** 经 SDK 的添加银行卡流程绑卡（收银台“添加银行卡”打开的界面） */
    private void bindCard(String cardNo, boolean credit) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayAddBankCardActivity.class)
                .putExtra("orderNo", orderNo).putExtra("hid", "").putExtra("produceType", "");
        PayAddBankCardActivity add = Robolectric.buildActivity(PayAddBankCardActivity.class, intent).setup().get();
        keys(add.findViewById(R.id.addbankcardkeyboardview), cardNo);
        add.findViewById(R.id.payaddcardnext).performClick();
        // The intent fillForm returns is dropped: bindCard only needs the card bound, not the
        // return to a cashier.
        fillForm(next(add), credit);
    }

    /** 填卡信息（信用卡加有效期、CVV2）提交，在网关授权页签约；返回交回收银台的 Intent */
    private Intent fillForm(PayAddBankCardContentActivity form, boolean credit) throws Exception {
        View keyboard = form.findViewById(R.id.addcardcontentkeyboard);
        if (credit) {
            form.findViewById(R.id.et_effective).performClick();
            // Accepts the date dialog as it opens, without picking a date.
            ShadowDialog.getLatestDialog().findViewById(R.id.effectivedateok).performClick();
            // Focus picks which field the shared keyboard types into.
            form.findViewById(R.id.addcontentcvv2).requestFocus();
            keys(keyboard, "123");
        }
        form.findViewById(R.id.addcontentphoneno).requestFocus();
        keys(keyboard, StandIns.MOBILE);
        // The 11-digit mobile is shown grouped 3-4-4.
        assertEquals("138 0013 8000", text(form, R.id.addcontentphoneno));
        form.findViewById(R.id.addbankcardcommit).performClick();
        // Commit opens the authorization web screen, and browse completes the signing there.
        return browse(next(form), R.id.authorizationwv);
    }

    /** 点列表里第一张卡，在详情页解除绑定（S035），把结果交回列表 */
    private MyBankCardDetailsActivity remove(MyBankCardActivity mine, int list) throws Exception {
        ((LinearLayout) mine.findViewById(list)).getChildAt(0).performClick();
        // Peeked, not taken: follow still needs it, and receiveResult needs it to match the result
        // to this request.
        Intent open = shadowOf(mine).peekNextStartedActivity();
        MyBankCardDetailsActivity details = StandIns.follow(mine);
        details.findViewById(R.id.removecard).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        // Details finishes once the S035 removal returns.
        StandIns.await(details::isFinishing);
        // Robolectric does not pass results between activities on its own, so the details' result
        // code and intent are handed to the list here.
        shadowOf(mine).receiveResult(open, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        return details;
    }

    /** 订单经宿主的 ImageLoader 交回应用：TransActivity */
    private void assertHandedBack(Activity from) {
        Intent back = shadowOf(from).getNextStartedActivity();
        assertEquals(TransActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(orderNo, back.getStringExtra("key_orderId"));
    }

    /** WebView 在这里不加载网页：像浏览器一样取网关的页面、点它唯一的链接；返回该界面随后启动的 Intent */
    private static Intent browse(Activity activity, int webId) throws Exception {
        WebView web = (WebView) activity.findViewById(webId);
        String page = get(shadowOf(web).getLastLoadedUrl());
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(page);
        // The page is the failure message, so a page without a link is printed.
        assertTrue(page, link.find());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The link is passed to the client as a WebView would pass it, then fetched over HTTP so
        // the gateway serves it, then reported as a started page; the intent started in response
        // is what this returns.
        client.shouldOverrideUrlLoading(web, link.group(1));
        get(link.group(1));
        client.onPageStarted(web, link.group(1), null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String get(String url) throws Exception {
        // toASCIIString percent-encodes non-ASCII characters, such as the Chinese orderInfo in the
        // S032 URL, before URL opens it.
        try (InputStream in = new URL(new URI(url).toASCIIString()).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** 等 from 启动下一个界面，打开它 */
    private static <T extends Activity> T next(Activity from) throws Exception {
        // Peeks so the intent stays queued for follow to open.
        StandIns.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        return StandIns.follow(from);
    }

    /** 在 SDK 的数字键盘上按键 */
    private static void keys(View keyboard, String digits) {
        for (char c : digits.toCharArray()) {
            // c - '0' turns '7' into 7; only characters '0' to '9' are valid here.
            keyboard.findViewById(KEYS[c - '0']).performClick();
        }
    }

    private static String text(Activity activity, int id) {
        // Looks up through the decor view, so any view in the window is found.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(Dialog dialog, int id) {
        return text(dialog.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        // The id must belong to a TextView, or the cast fails.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
