/*
 * Robolectric test of the cashier launch. A bare host activity calls PayHomeActivity.start, and
 * the intent it queued is checked for the target class and order number. The activity is then
 * built from that same intent, and its title, pay button, other-pay row and add-card view are
 * checked. Finally the test waits for the background S030 request to end and drains the main
 * looper, so a failed request must leave the screen intact.
 */
package com.garrefen.paysdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.garrefen.paysdk.R;
import com.rm.bus100.StandIns;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** 支付首页：从 PayHomeActivity.start 打开，显示收银台界面 */
@RunWith(RobolectricTestRunner.class)
public class PayHomeActivityTest {

    @BeforeClass
    public static void servers() {
        // Started once for the whole class, before any test runs.
        StandIns.start();
    }

    @After
    public void closeScreens() throws Exception {
        // Runs after each test, so no screen from one test is still open in the next.
        StandIns.closeScreens();
    }

    @Test
    public void startOpensPayHomeScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // 宿主从自己的界面(Activity)调起支付
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Empty coupon arguments, as PayJobsTest.payHome passes when no coupon is chosen.
        PayHomeActivity.start(host, "201605120001", "", "");
        // Robolectric only records the started intent; this takes it from the queue, and the
        // activity is built from it below.
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(PayHomeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("201605120001", intent.getStringExtra("orderNo"));

        PayHomeActivity activity = Robolectric.buildActivity(PayHomeActivity.class, intent).setup().get();

        TextView title = activity.findViewById(R.id.paytitletext);
        assertEquals("收银台", title.getText().toString());
        assertEquals("立即支付", ((TextView) activity.findViewById(R.id.paynow)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.payhome_otherpay).getVisibility());
        assertNotNull(activity.findViewById(R.id.payaddcard));

        // 等 S030 请求线程结束（还没有网关，请求失败也不能崩溃），再处理主线程消息
        CountDownLatch done = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs tasks one at a time in submission order, so this countDown runs
        // only after an already queued S030 task ends; the 60-second limit fails the test instead
        // of hanging it.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(60, TimeUnit.SECONDS));
        // Results posted back to the main thread run only when the paused looper is idled.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("收银台", title.getText().toString());
    }
}
