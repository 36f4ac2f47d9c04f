/*
 * Shared helpers for the Robolectric tests. start points the app at local backend and payment
 * servers through system properties, and must run before the application is created, because the
 * URLs are read from those properties. await spins the main looper until a condition holds, which
 * is how the other helpers let background results reach the main thread. follow builds the
 * activity a screen just started, signIn logs in the member from the data file, and closeScreens
 * resets state after each test.
 */
package com.rm.bus100;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import com.ecx.bus.R;
import com.rm.bus100.activity.LoginActivity;
import com.rm.bus100.app.ActivityStack;
import com.rm.bus100.app.AppPreferences;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.request.TaskExecutor;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;

import backend.BackendServer;
import paygate.PayGateway;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 测试用：启动替身服务器（在应用创建前，由 @BeforeClass 调用），等待后台请求的结果，跟随界面跳转 */
public class StandIns {
    /**
     * Kept so tests can change config on the running backend and read back stored feedback and
     * orders.
     */
    public static BackendServer backend;

    public static void start() {
        backend = BackendServer.start();
        System.setProperty("bus100.api.url", backend.baseUrl());
        System.setProperty("paysdk.url", PayGateway.start().baseUrl()); // PayConfig 首次使用时读取
    }

    /** 处理主线程消息，直到条件成立（后台线程的请求结果经主线程送达） */
    public static void await(Callable<Boolean> condition) throws Exception {
        wakeEventBus();
        // Twenty-second deadline. A condition that is already true returns at once, without
        // sleeping or idling.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each round sleeps 20 ms so background threads can post their results, then runs
            // whatever has reached the main queue.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** 打开 from 刚启动的界面，如用户所见 */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) throws Exception {
        // getNextStartedActivity removes the intent from the record, so each call follows a newer
        // start. The activity is then built from that same intent and taken through create, start
        // and resume by setup.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** 数据文件里的会员 */
    public static final String MOBILE = "13800138000", PASSWORD = "abc123";

    /** 在登录界面用手机号和密码登录 */
    public static void signIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edt_login_phone)).setText(MOBILE);
        ((EditText) login.findViewById(R.id.edt_login_pwd)).setText(PASSWORD);
        login.findViewById(R.id.btn_login_login).performClick();
        // Done once a member id is stored in preferences, which only happens after the login
        // response arrives.
        await(() -> !StringUtils.isEmpty(AppPreferences.getInstance().getMemberId()));
    }

    /**
     * Robolectric 在测试之间清空主线程消息队列：EventBus 的主线程投递消息若被清掉，它以为消息还在（handlerActive），
     * 此后不再投递。补发一条消息，它处理完积压的事件就恢复
     */
    private static void wakeEventBus() throws Exception {
        Field poster = EventBus.class.getDeclaredField("mainThreadPoster");
        poster.setAccessible(true);
        ((Handler) poster.get(EventBus.getDefault())).sendEmptyMessage(0);
    }

    /**
     * 测试结束时（@After）：等后台请求都送到，把还开着的界面销毁（手机上关掉的界面早已销毁：注销 EventBus、停下定时器），
     * 再换一个新的 EventBus，下一个测试的应用和界面不会收到上一个测试的事件
     */
    @SuppressWarnings("unchecked")
    public static void closeScreens() throws Exception {
        Field executor = TaskExecutor.class.getDeclaredField("executor");
        executor.setAccessible(true);
        ThreadPoolExecutor pool = (ThreadPoolExecutor) executor.get(null);
        // Waits until no task is running or queued, so no late response lands on a destroyed
        // screen or in the next test.
        await(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        Field opened = ActivityStack.class.getDeclaredField("activities");
        opened.setAccessible(true);
        // The loop runs over a copy, so removals from the stack during onDestroy cannot disturb
        // the iteration.
        for (Activity a : new ArrayList<>((List<Activity>) opened.get(ActivityStack.getInstance()))) {
            new Instrumentation().callActivityOnDestroy(a);
        }
        shadowOf(Looper.getMainLooper()).idle();
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        // With the static default cleared, the next EventBus.getDefault() builds a fresh bus with
        // no subscribers.
        bus.set(null, null);
    }
}
