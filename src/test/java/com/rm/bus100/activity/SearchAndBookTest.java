package com.rm.bus100.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.location.LocationDevice;
import com.ecx.bus.R;
import com.rm.bus100.StandIns;
import com.rm.bus100.app.AppEnvironment;
import com.rm.bus100.entity.CountyInfo;
import com.rm.bus100.entity.EndPort;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.view.MonthDateView;
import com.rm.bus100.view.letters.SideBar;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 首页的查询与购票：出发城市、目的地、日期、班次、填单、乘车人、提交订单 */
@RunWith(RobolectricTestRunner.class)
public class SearchAndBookTest {
    private ActivityController<MainActivity> home;
    private MainActivity main;

    @BeforeClass
    public static void servers() {
        StandIns.start();
    }

    @Before
    public void freshStart() {
        StandIns.backend.reset();
        AppEnvironment.latitude = AppEnvironment.longitude = 0; // 进程里的定位和票型记录，新启动时为空
        AppEnvironment.cache.clear();
    }

    @Test
    public void locatedCityFillsDeparture() throws Exception {
        LocationDevice.feed(36.65, 117.12, "山东省", "济南市");
        idle();
        openHome();
        StandIns.await(() -> "天桥区".equals(text(R.id.tv_starting)));
    }

    @Test
    public void departureCityComesBackToHome() throws Exception {
        openHome();
        // 没有出发城市时，目的地不能选
        main.findViewById(R.id.ll_daoda).performClick();
        assertEquals("请选择出发城市", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        ShadowActivity.IntentForResult started = click(R.id.ll_start);
        StartingActivity starting = Robolectric.buildActivity(StartingActivity.class, started.intent).setup().get();
        AbsListView hot = (AbsListView) starting.findViewById(R.id.gv_hot);
        AbsListView cities = (AbsListView) starting.findViewById(R.id.lv_city);
        StandIns.await(() -> cities.getAdapter().getCount() > 1);
        assertEquals(3, hot.getAdapter().getCount()); // 热门：天桥区、市北区、黄岛区

        // 按省份筛选：江苏省只有鼓楼区
        starting.findViewById(R.id.ll_filter).performClick();
        idleFor(300);
        AbsListView provinces = (AbsListView) starting.findViewById(R.id.nslv_province);
        assertEquals(View.VISIBLE, starting.findViewById(R.id.fl_filter_container).getVisibility());
        clickItem(provinces, 1);
        assertEquals("江苏省", text(starting, R.id.tv_filter));
        assertEquals("鼓楼区", ((CountyInfo) cities.getAdapter().getItem(2)).getCountyName());

        // 全部城市，右侧字母 T 跳到天桥区
        starting.findViewById(R.id.ll_all).performClick();
        SideBar letters = (SideBar) starting.findViewById(R.id.sb_char);
        touchLetter(letters, 5, 7); // 热门 G H L S T Z：列表移到 T
        assertTrue(cities.getChildAt(0).getTop() < 0);
        touchLetter(letters, 0, 7); // 回到热门
        assertEquals(0, cities.getChildAt(0).getTop());

        // 拼音搜索
        ((EditText) starting.findViewById(R.id.et_content)).setText("hd");
        AbsListView search = (AbsListView) starting.findViewById(R.id.lv_search);
        assertEquals(View.VISIBLE, starting.findViewById(R.id.fl_search).getVisibility());
        assertEquals(1, search.getAdapter().getCount());
        clickItem(search, 0);
        back(starting, started);
        assertEquals("黄岛区", text(R.id.tv_starting));
    }

    @Test
    public void destinationComesBackToHome() throws Exception {
        homeFrom天桥区();
        ShadowActivity.IntentForResult started = click(R.id.ll_daoda);
        EndCityActivity end = Robolectric.buildActivity(EndCityActivity.class, started.intent).setup().get();
        AbsListView hot = (AbsListView) end.findViewById(R.id.gv_history);
        AbsListView all = (AbsListView) end.findViewById(R.id.lv_city);
        StandIns.await(() -> hot.getAdapter().getCount() > 0);
        assertEquals("泰安", ((EndPort) hot.getAdapter().getItem(0)).portName); // 热门：泰安、青岛
        assertEquals(2, hot.getAdapter().getCount());
        // 全部目的地按首字母分组：L 临沂，Q 曲阜 青岛，T 泰安
        assertEquals(8, all.getCount());
        assertEquals("Q", ((EndPort) all.getItemAtPosition(3)).pinyinPrefix);
        assertEquals("曲阜", ((EndPort) all.getItemAtPosition(4)).portName);

        EditText input = (EditText) end.findViewById(R.id.et_content);
        AbsListView search = (AbsListView) end.findViewById(R.id.lv_search);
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
        openHome();
        LocalDate today = LocalDate.now(), last = today.plusDays(59);
        assertEquals(StringUtils.formatDisplayDate(today.toString()), text(R.id.tv_sendDate));
        assertFalse(main.findViewById(R.id.date_btn_pre).isClickable());

        ShadowActivity.IntentForResult started = click(R.id.tv_sendDate);
        Calendar2Activity calendar = Robolectric.buildActivity(Calendar2Activity.class, started.intent).setup().get();
        tapDay(calendar, today.minusDays(1));
        tapDay(calendar, last.plusDays(1));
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
    }

    // ---------------------------------------------------------------- 辅助

    /** 首页，出发城市由定位得到：济南市天桥区 */
    private void homeFrom天桥区() throws Exception {
        LocationDevice.feed(36.65, 117.12, "山东省", "济南市");
        idle();
        openHome();
        StandIns.await(() -> "天桥区".equals(text(R.id.tv_starting)));
    }

    /** 在日历上点某一天 */
    private static void tapDay(Calendar2Activity calendar, LocalDate date) {
        int months = (date.getYear() - LocalDate.now().getYear()) * 12 + date.getMonthValue() - LocalDate.now().getMonthValue();
        if (months < 0 || months > 2) {
            return; // 不在三个月里
        }
        MonthDateView month = (MonthDateView) calendar.findViewById(new int[] {R.id.monthDateView1, R.id.monthDateView2, R.id.monthDateView3}[months]);
        int first = date.withDayOfMonth(1).getDayOfWeek().getValue() % 7; // 星期日为 0
        int cell = first + date.getDayOfMonth() - 1, rows = (first + date.lengthOfMonth() + 6) / 7;
        float x = month.getWidth() * (cell % 7 + 0.5f) / 7, y = month.getHeight() * (cell / 7 + 0.5f) / rows;
        month.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        month.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private void openHome() {
        home = Robolectric.buildActivity(MainActivity.class).setup();
        main = home.get();
    }

    private ShadowActivity.IntentForResult click(int id) {
        main.findViewById(id).performClick();
        idle();
        return shadowOf(main).getNextStartedActivityForResult();
    }

    /** 选择界面关闭：把它的结果交回首页 */
    private void back(Activity picker, ShadowActivity.IntentForResult started) {
        assertTrue(picker.isFinishing());
        shadowOf(main).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    private static void clickItem(AbsListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
        idle();
    }

    /** 按住索引条上第 index 个（共 count 个）索引 */
    private static void touchLetter(SideBar bar, int index, int count) {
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

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
