package com.rm.bus100;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 测试用：启动替身服务器（在应用创建前，由 @BeforeClass 调用），等待后台请求的结果，跟随界面跳转 */
public class StandIns {
    public static BackendServer backend;

    public static void start() {
        backend = BackendServer.start();
        System.setProperty("bus100.api.url", backend.baseUrl());
    }

    /** 处理主线程消息，直到条件成立（后台线程的请求结果经主线程送达） */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** 打开 from 刚启动的界面，如用户所见 */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }
}
