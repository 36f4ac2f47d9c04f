/*
 * Robolectric feature tests for the account screens: each test drives real activities and dialogs
 * by clicking and typing, then checks toasts, started activities, stored preferences and the state
 * of StandIns.backend. The backend is started once for the class and reset after every test, and
 * each home screen built by minePanel is torn down in restore. The helpers at the bottom carry the
 * shared steps: find locates a view in an activity, dialog or view, click runs pending main-thread
 * work after clicking, open follows the activity a click started, and smsCode reads the code the
 * backend recorded for a number.
 */
package com.rm.bus100.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.ecx.bus.R;
import com.garrefen.paysdk.activity.MyBankCardActivity;
import com.rm.bus100.StandIns;
import com.rm.bus100.app.AppPreferences;
import com.rm.bus100.event.LoginStateEvent;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;

import static com.rm.bus100.StandIns.MOBILE;
import static com.rm.bus100.StandIns.PASSWORD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 账户与乘车人：登录、注册、找回/修改密码、换手机号、个人资料、常用乘车人、设置 */
@RunWith(RobolectricTestRunner.class)
public class AccountAndRidersTest {

    /**
     * Runs once for the whole class; per-test state is undone in restore instead.
     */
    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    /**
     * Static so the static helper minePanel can record every home screen it builds; restore
     * destroys them and empties the list after each test.
     */
    private static final List<ActivityController<MainActivity>> homes = new ArrayList<>();

    @After
    public void restore() throws Exception {
        for (ActivityController<MainActivity> home : homes) {
            home.pause().stop().destroy(); // 首页的公告定时器随之停下
        }
        homes.clear();
        StandIns.backend.reset(); // 数据文件里的会员恢复原样
        // Runs after the backend reset, so the next test starts without leftover screens.
        StandIns.closeScreens();
    }

    /** 各界面据以刷新的登录事件 */
    public static class LoginEvents {
        final List<Boolean> seen = new ArrayList<>();

        /**
         * EventBus finds this handler by its name and runs it on the main thread, so the name and
         * public access must stay; each event's loggedIn flag is stored in arrival order.
         */
        public void onEventMainThread(LoginStateEvent event) {
            seen.add(event.loggedIn);
        }
    }

    @Test
    public void passwordLoginRefusesThenStoresTheMember() throws Exception {
        LoginEvents events = new LoginEvents();
        // Registered before any screen opens, so seen later holds the whole flow: exactly one
        // logged-out event, then one logged-in event.
        EventBus.getDefault().register(events);
        MainActivity main = minePanel();
        LoginActivity login = open(main, R.id.tv_mine_user);
        type(login, R.id.edt_login_phone, MOBILE);
        click(login, R.id.btn_login_login); // 密码为空：界面自己的检查
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.edt_login_pwd, "wrong99");
        click(login, R.id.btn_login_login);
        awaitToast("密码错误"); // 后台的提示
        // A refused login leaves the member id empty.
        assertEquals("", member());

        type(login, R.id.edt_login_pwd, PASSWORD);
        click(login, R.id.btn_login_login);
        StandIns.await(login::isFinishing);
        assertEquals(Arrays.asList(false, true), events.seen);
        UserDetailActivity detail = open(main, R.id.tv_mine_user); // 已登录：个人资料
        // Only the first three and last four digits of the number are shown.
        assertEquals("138****8000", text(detail, R.id.tv_phone));
    }

    @Test
    public void orderFlowLoginScreenTakesPasswordOrCode() throws Exception {
        OrderInquiryActivity form = orderForm();
        LoginDActivity login = open(form, R.id.iv_add); // 未登录点"添加乘车人"
        type(login, R.id.edt_login_phone, MOBILE, R.id.edt_login_pwd, "wrong99");
        click(login, R.id.btn_login_login);
        awaitToast("密码错误");

        ((ViewPager) login.findViewById(R.id.pager)).setCurrentItem(1); // 验证码登录
        type(login, R.id.edt_dynamic_login_phone, MOBILE);
        // The code typed is the one the backend recorded for MOBILE after the resend button was
        // clicked.
        type(login, R.id.edt_set_pwd1, smsCode(login, R.id.btn_obtain_again, MOBILE));
        click(login, R.id.btn_dynamic_login);
        StandIns.await(login::isFinishing);
        Thread.sleep(600); // 下单页防连点：两次点击要隔半秒以上
        // Now logged in, the same button opens the rider picker rather than a login screen.
        assertOpens(form, R.id.iv_add, SelectContactActivity.class);
    }

    @Test
    public void codeLoginOfANewNumberRegistersItThroughTheSetPasswordDialog() throws Exception {
        // A number with no member yet, so the code login has to register it.
        String mobile = "13700000001";
        LoginActivity login = codeLoginTab();
        type(login, R.id.edt_dynamic_login_phone, mobile);
        String code = smsCode(login, R.id.btn_obtain_again, mobile);
        awaitToast("获取验证码成功~");
        // Moves the main looper clock two seconds ahead so the resend countdown has ticked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(text(login, R.id.btn_obtain_again).endsWith("秒后重发")); // 倒计时在走

        type(login, R.id.edt_set_pwd1, code);
        click(login, R.id.btn_dynamic_login);
        setPassword("new123"); // 没有账户：设置密码后注册
        StandIns.await(login::isFinishing);
        assertEquals(mobile, AppPreferences.getInstance().getUserPhone());
        // A new member id was issued; ids from this backend begin with M.
        assertTrue(member().startsWith("M"));
    }

    @Test
    public void codeLoginOfAnAccountWithoutPasswordSetsIt() throws Exception {
        String mobile = "13700000002";
        // Creates the account through the quiet path, so it exists without a password.
        quietAccount(mobile);
        LoginActivity login = codeLoginTab();
        type(login, R.id.edt_dynamic_login_phone, mobile);
        type(login, R.id.edt_set_pwd1, smsCode(login, R.id.btn_obtain_again, mobile));
        click(login, R.id.btn_dynamic_login);
        setPassword("pass12"); // 没设过密码：设置（找回密码接口）后再登录
        StandIns.await(login::isFinishing);
        // The password set in the dialog now works on the password tab.
        assertLogsIn(mobile, "pass12");
    }

    /** 抢票填单页未登录点乘车人：验证码登录框，新号码静默开通（不设密码） */
    private static void quietAccount(String mobile) throws Exception {
        RobFillTicketActivity fill = robForm();
        click(fill, R.id.ll_rider);
        // The code-login dialog is recognised by its code field.
        Dialog dialog = dialogWith(R.id.edt_dynamic_pwd);
        type(dialog, R.id.edt_dynamic_login_phone, mobile);
        type(dialog, R.id.edt_dynamic_pwd, smsCode(dialog, R.id.btn_obtain_again, mobile));
        click(dialog, R.id.btn_dynamic_login);
        // Login is done when the dialog closes, rather than when a screen finishes.
        StandIns.await(() -> !dialog.isShowing());
        assertEquals(mobile, AppPreferences.getInstance().getUserPhone());
        assertOpens(fill, R.id.ll_rider, RobSelectContactActivity.class); // 已登录：选乘车人
    }

    @Test
    public void registerRefusesAMemberThenSignsANewNumberUp() throws Exception {
        String mobile = "13700000003";
        // Registration is reached from a fresh login screen.
        RegisterActivity reg = open(Robolectric.buildActivity(LoginActivity.class).setup().get(), R.id.tv_register_login);
        type(reg, R.id.edt_regist_phone, MOBILE);
        click(reg, R.id.btn_achieve_authcode);
        awaitToast("该手机号已注册");
        // A refused number is sent no code, so no code is recorded for it.
        assertNull(StandIns.backend.lastSmsCode(MOBILE)); // 没发验证码

        click(reg, R.id.tv_agreement); // 协议全文来自后台，照原文显示：没有标签
        assertTrue(text(dialogWith(R.id.tv_dialogContent), R.id.tv_dialogContent).startsWith("用户注册协议"));
        type(reg, R.id.edt_regist_phone, mobile);
        // type takes id and text pairs, so one call fills the code and both password fields.
        type(reg, R.id.edt_input_authcode, smsCode(reg, R.id.btn_achieve_authcode, mobile),
                R.id.edt_input_login_pwd, "abc456", R.id.edt_input_login_pwd_again, "abc456");
        click(reg, R.id.btn_register_regist);
        // With the agreement unticked the form is refused before anything is sent.
        assertEquals("请先勾选注册协议~", ShadowToast.getTextOfLatestToast());
        ((CheckBox) reg.findViewById(R.id.tv_pro_check)).setChecked(true);
        click(reg, R.id.btn_register_regist);
        StandIns.await(reg::isFinishing);
        assertFalse(reg.getSharedPreferences("config", 0).getAll().containsValue("abc456")); // 密码不存明文
        assertEquals(mobile, AppPreferences.getInstance().getUserPhone());
        assertTrue(member().startsWith("M"));
    }

    @Test
    public void findPasswordReplacesTheOldOne() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        FindPwdActivity find = open(login, R.id.tv_forget_pwd);
        // An unregistered number is refused with a toast.
        type(find, R.id.edt_find_phone, "13700000004");
        click(find, R.id.btn_find_authcode);
        awaitToast("手机号未注册~");
        type(find, R.id.edt_find_phone, MOBILE);
        type(find, R.id.edt_find_authcode, smsCode(find, R.id.btn_find_authcode, MOBILE),
                R.id.edt_find_input_new_pwd, "xyz789", R.id.edt_find_input_new_pwd_again, "xyz789");
        click(find, R.id.btn_sure);
        awaitToast("密码重置成功");

        // The old password must now be refused before the new one is tried.
        type(login, R.id.edt_login_phone, MOBILE, R.id.edt_login_pwd, PASSWORD);
        click(login, R.id.btn_login_login);
        awaitToast("密码错误");
        assertLogsIn(MOBILE, "xyz789");
    }

    @Test
    public void changePasswordChecksTheOldOneAndTheRule() throws Exception {
        StandIns.signIn();
        UserDetailActivity detail = open(minePanel(), R.id.tv_mine_user);
        AlterPwdActivity alter = open(detail, R.id.rl_modify_pwd);
        type(alter, R.id.edt_alter_input_old_pwd, "wrong99", R.id.edt_alter_input_new_pwd, "new456", R.id.edt_alter_confirm_new_pwd, "new456");
        click(alter, R.id.btn_alter_sure);
        awaitToast("原密码错误");
        // The old password is right, but the new one is all lowercase letters, so the rule dialog
        // appears instead of a toast.
        type(alter, R.id.edt_alter_input_old_pwd, PASSWORD, R.id.edt_alter_input_new_pwd, "abcdef", R.id.edt_alter_confirm_new_pwd, "abcdef");
        click(alter, R.id.btn_alter_sure); // 太弱：规则框
        assertEquals("密码需设置数字，字母大小写组合", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Only the new fields change; the correct old password typed above is still in place.
        type(alter, R.id.edt_alter_input_new_pwd, "new456", R.id.edt_alter_confirm_new_pwd, "new456");
        click(alter, R.id.btn_alter_sure);
        awaitToast("密码修改成功");
        assertLogsIn(MOBILE, "new456");
    }

    @Test
    public void changePhoneMovesTheAccountToTheNewNumber() throws Exception {
        String mobile = "13700000006";
        StandIns.signIn();
        // Opens the detail screen first, then its phone row.
        ChangePhoneNumActivity change = open(open(minePanel(), R.id.tv_mine_user), R.id.rl_phone);
        type(change, R.id.edt_change_login_pwd, PASSWORD, R.id.edt_input_new_phone_num, mobile);
        type(change, R.id.edt_find_change_authcode, smsCode(change, R.id.btn_find_change_authcode, mobile));
        click(change, R.id.btn_change_finish);
        awaitToast("修改手机号码成功！");
        // The account now logs in with the new number and its unchanged password.
        assertLogsIn(mobile, PASSWORD);
    }

    @Test
    public void userDetailSavesRealNameLinksOnAndLogsOut() throws Exception {
        StandIns.signIn();
        UserDetailActivity detail = open(minePanel(), R.id.tv_mine_user);
        assertEquals("张三", text(detail, R.id.et_userName_lzc));
        click(detail, R.id.et_userName_lzc); // 进入编辑
        // Both real name and certificate number are edited before saving.
        type(detail, R.id.et_userName_lzc, "王五", R.id.et_userIdentity, "11010519491231002X");
        click(detail, R.id.iv_edit);
        awaitToast("保存成功");

        // assertOpens takes the started intent off the queue, so each check sees only what its own
        // click started.
        assertOpens(detail, R.id.rl_phone, ChangePhoneNumActivity.class);
        assertOpens(detail, R.id.rl_modify_pwd, AlterPwdActivity.class);
        assertOpens(detail, R.id.setting_ll_bank_card, MyBankCardActivity.class);
        assertOpens(detail, R.id.setting_rl_more, VersionStateActivity.class);

        click(detail, R.id.tv_login); // 退出登录
        // Logout asks for confirmation first.
        click(dialogWith(R.id.btn_confirm), R.id.btn_confirm);
        assertEquals("", member());
        StandIns.signIn(); // 再登录：后台存下了实名
        assertEquals("王五", AppPreferences.getInstance().getProName());
        assertEquals("11010519491231002X", AppPreferences.getInstance().getCertNo());
    }

    @Test
    public void ridersAreListedAddedEditedAndDeleted() throws Exception {
        StandIns.signIn();
        MyRiderActivity riders = open(minePanel(), R.id.tv_mine_rider);
        ListView list = (ListView) riders.findViewById(R.id.listview);
        // The signed-in member starts with two riders.
        StandIns.await(() -> list.getAdapter().getCount() == 2);
        assertEquals("李四", text(row(list, 1), R.id.tv_name));

        addRider(riders, "王五", "E12345678");
        StandIns.await(() -> list.getAdapter().getCount() == 3);
        // The new rider is appended last and listed with its pass type.
        assertTrue(text(row(list, 2), R.id.tv_idcard).startsWith("港澳通行证"));
        addRider(riders, "赵六", "E12345678");
        // The same certificate number is refused locally; the dialog is then cancelled so it does
        // not linger into the next step.
        assertEquals("证件号码重复，请重新输入", ShadowToast.getTextOfLatestToast());
        ShadowDialog.getLatestDialog().cancel();

        // On this screen the row's own edit button opens the edit dialog.
        editRider(row(list, 2), R.id.ll_ride_bj, "王小五");
        StandIns.await(() -> "王小五".equals(text(row(list, 2), R.id.tv_name)));
        // Deleting row 0 after confirming leaves two riders, with the former second row now on
        // top.
        row(list, 0).findViewById(R.id.ll_ride_delete).performClick();
        click(dialogWith(R.id.btn_confirm), R.id.btn_confirm);
        StandIns.await(() -> list.getAdapter().getCount() == 2);
        assertEquals("李四", text(row(list, 0), R.id.tv_name));
    }

    @Test
    public void robRiderPickerAddsAndEditsRiders() throws Exception {
        StandIns.signIn();
        RobSelectContactActivity pick = open(robForm(), R.id.ll_rider);
        ListView list = (ListView) pick.findViewById(R.id.listview);
        StandIns.await(() -> list.getAdapter().getCount() == 2);
        addRider(pick, "王五", "E12345678");
        StandIns.await(() -> list.getAdapter().getCount() == 3);
        // In the rob picker the row's info area opens the edit dialog instead.
        editRider(row(list, 2), R.id.ll_info, "王小五");
        StandIns.await(() -> "王小五".equals(text(row(list, 2), R.id.tv_name)));
        // 再开的对话框是身份证（首项），不沿用上一位的证件类型
        click(pick, R.id.iv_head_right2);
        // Waits for the ID-card field, which belongs to the default type.
        Dialog add = dialogWith(R.id.edt_id_card);
        type(add, R.id.edt_name, "赵六", R.id.edt_id_card, "320106198805123011");
        click(add, R.id.confirm);
        StandIns.await(() -> list.getAdapter().getCount() == 4);
    }

    /** 加乘车人：港澳通行证 */
    private static void addRider(Activity screen, String name, String certNo) throws Exception {
        click(screen, R.id.iv_head_right2);
        // The dialog is recognised by its pass-number field; clicking iv_id_card3 picks that
        // certificate type before the fields are filled.
        Dialog add = dialogWith(R.id.edt_id_card3);
        click(add, R.id.iv_id_card3);
        type(add, R.id.edt_name, name, R.id.edt_id_card3, certNo);
        click(add, R.id.confirm);
    }

    private static void editRider(View row, int button, String name) throws Exception {
        // button is ll_ride_bj on the rider list and ll_info in the rob picker.
        click(row, button);
        Dialog edit = dialogWith(R.id.edt_id_card3);
        // The stored pass number must arrive prefilled; only the name is changed.
        assertEquals("E12345678", text(edit, R.id.edt_id_card3));
        type(edit, R.id.edt_name, name);
        click(edit, R.id.confirm);
    }

    @Test
    public void settingsChangePasswordVersionAndLogout() throws Exception {
        StandIns.signIn();
        SettingActivity settings = open(minePanel(), R.id.tv_mine_setting);
        assertOpens(settings, R.id.setting_rl_repwd, AlterPwdActivity.class); // 设过密码：修改密码

        VersionStateActivity version = open(settings, R.id.setting_rl_more);
        // The version line begins with its label followed by the installed version.
        assertTrue(text(version, R.id.tv_version).startsWith("当前版本"));
        click(version, R.id.rl_protocol); // 服务协议来自后台
        // The agreement text comes from the backend and is shown in a dialog.
        assertTrue(text(dialogWith(R.id.tv_content), R.id.tv_content).contains("用户注册协议"));

        click(settings, R.id.setting_relogin);
        // Logout from settings also needs confirmation, after which the member id is empty.
        click(dialogWith(R.id.btn_confirm), R.id.btn_confirm);
        assertEquals("", member());
    }

    @Test
    public void settingsLetAQuietAccountSetItsFirstPassword() throws Exception {
        String mobile = "13700000009";
        quietAccount(mobile);
        SettingActivity settings = open(minePanel(), R.id.tv_mine_setting);
        click(settings, R.id.setting_rl_repwd); // 没设过密码：设置密码框
        setPassword("pass34");
        awaitToast("密码设置成功");
        // Setting a first password stays on settings rather than opening the change-password
        // screen.
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertEquals("1", AppPreferences.getInstance().getIssetpwd()); // 设好了：记为已设，仍登录着
        assertEquals(mobile, AppPreferences.getInstance().getUserPhone());
        assertLogsIn(mobile, "pass34");
    }

    // ---------------------------------------------------------------- helpers

    private static MainActivity minePanel() {
        // setup runs create, start and resume; the controller is kept so restore can stop the
        // screen.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        homes.add(home);
        // Switches to the mine tab; the entries tested are opened from this same activity.
        click(home.get(), R.id.rb_main_mine);
        return home.get();
    }

    private static LoginActivity codeLoginTab() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((ViewPager) login.findViewById(R.id.pager)).setCurrentItem(1);
        return login;
    }

    /** 下单页：首页查询的班次列表里点第一个班次 */
    private static OrderInquiryActivity orderForm() throws Exception {
        // Tomorrow's date keeps the query in the future whatever day the test runs.
        Intent query = new Intent(RuntimeEnvironment.getApplication(), BusShiftActivity.class)
                .putExtra("cityId", "370105").putExtra("cityName", "天桥区").putExtra("portName", "泰安")
                .putExtra("sendDate", LocalDate.now().plusDays(1).toString());
        BusShiftActivity shifts = Robolectric.buildActivity(BusShiftActivity.class, query).setup().get();
        ListView list = (ListView) shifts.findViewById(R.id.lv_train);
        // Header rows are counted by the adapter too, so the first shift sits at
        // getHeaderViewsCount().
        int first = list.getHeaderViewsCount();
        StandIns.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > first);
        row(list, first).performClick();
        // peek leaves the started intent in place for follow to take.
        StandIns.await(() -> shadowOf(shifts).peekNextStartedActivity() != null);
        return StandIns.follow(shifts);
    }

    /** 抢票填单页（抢票首页点"发布"），默认线路已到 */
    private static RobFillTicketActivity robForm() throws Exception {
        RobFillTicketActivity fill = open(Robolectric.buildActivity(RobTicketHomeActivity.class).setup().get(), R.id.btn_add);
        StandIns.await(() -> !"请选择".equals(text(fill, R.id.tv_end)));
        return fill;
    }

    private static View row(ListView list, int position) {
        // Builds a fresh row from the adapter with no recycled view, so rows are reachable without
        // scrolling the list.
        return list.getAdapter().getView(position, null, list);
    }

    private static View find(Object screen, int id) {
        // Dispatches on the container type; anything that is neither an activity nor a dialog is
        // cast to View.
        return screen instanceof Activity ? ((Activity) screen).findViewById(id)
                : screen instanceof Dialog ? ((Dialog) screen).findViewById(id) : ((View) screen).findViewById(id);
    }

    private static String text(Object screen, int id) {
        return ((TextView) find(screen, id)).getText().toString();
    }

    /** 依次填入：id, 文字, id, 文字… */
    private static void type(Object screen, Object... idsAndTexts) {
        // Reads the arguments two at a time: each id must be an Integer and each text a String,
        // and an odd count throws at the missing text.
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            ((TextView) find(screen, (Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
        }
    }

    private static void click(Object screen, int id) {
        find(screen, id).performClick();
        // Runs work posted to the main looper so the click's effects are visible to the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 点一下，打开下一个界面 */
    private static <T extends Activity> T open(Activity from, int id) throws Exception {
        click(from, id);
        return StandIns.follow(from);
    }

    private static void assertOpens(Activity from, int id, Class<?> screen) {
        click(from, id);
        // Takes the started intent off the queue; if the click started nothing the intent is null
        // and the check fails with a NullPointerException.
        assertEquals(screen.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    /** 点"获取验证码"，读替身后台"发出"的短信 */
    private static String smsCode(Object screen, int button, String mobile) throws Exception {
        // The code from before the click is kept so a resend counts only once the recorded code
        // changes; a first request counts as soon as any code exists.
        String before = StandIns.backend.lastSmsCode(mobile);
        click(screen, button);
        StandIns.await(() -> StandIns.backend.lastSmsCode(mobile) != null && !StandIns.backend.lastSmsCode(mobile).equals(before));
        return StandIns.backend.lastSmsCode(mobile);
    }

    private static Dialog dialogWith(int id) throws Exception {
        // The newest dialog must be showing and hold the id, which tells apart dialogs that open
        // one after another.
        StandIns.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** 设置密码框：两次输入后确定 */
    private static void setPassword(String password) throws Exception {
        // The code-login path and the settings path both use this dialog; its confirm button
        // reuses the id btn_dynamic_login.
        Dialog dialog = dialogWith(R.id.edt_set_pwd2);
        type(dialog, R.id.edt_set_pwd1, password, R.id.edt_set_pwd2, password);
        click(dialog, R.id.btn_dynamic_login);
    }

    private static void awaitToast(String text) throws Exception {
        StandIns.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String member() {
        // An empty string is read as logged out throughout these tests.
        return AppPreferences.getInstance().getMemberId();
    }

    /** 这组手机号和密码在登录页登录成功 */
    private static void assertLogsIn(String mobile, String password) throws Exception {
        // A fresh login screen each time, so text typed on an earlier screen cannot leak in.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edt_login_phone, mobile, R.id.edt_login_pwd, password);
        click(login, R.id.btn_login_login);
        StandIns.await(login::isFinishing);
        assertEquals(mobile, AppPreferences.getInstance().getUserPhone());
    }
}
