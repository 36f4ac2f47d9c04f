/*
 * Checks the first-launch path: splash, the three-page welcome pager, then home with its notice
 * and banners. Within the same test it opens a second splash and expects the ad screen instead of
 * the welcome pages, with its skip button going straight to home. That second half depends on the
 * state left behind by the first pass. servers starts the servers before the app, and closeScreens
 * resets state after the test.
 */
package com.rm.bus100.activity;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ecx.bus.R;
import com.rm.bus100.StandIns;
import com.rm.bus100.app.BusApplication;
import com.rm.bus100.entity.BannerInfoNew;
import com.rm.bus100.view.PicGallery;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @BeforeClass
    public static void servers() {
        StandIns.start();
    }

    @After
    public void closeScreens() throws Exception {
        StandIns.closeScreens();
    }

    @Test
    public void launcherReachesHomeAndSecondStartSkipsWelcome() throws Exception {
        StandIns.await(() -> BusApplication.instance.banners != null); // 应用配置已到
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // logo 动画结束
        // follow casts to the declared type, so if a different screen was started the test fails
        // with a ClassCastException.
        WelComActivity welcome = StandIns.follow(splash);

        ViewPager pager = (ViewPager) welcome.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        ((View) pager.getAdapter().instantiateItem(pager, 2)).performClick(); // 最后一页
        MainActivity main = StandIns.follow(welcome);

        final View news = main.findViewById(R.id.rl_sy_news);
        StandIns.await(() -> news.getVisibility() == View.VISIBLE);
        TextView newsTitle = (TextView) main.findViewById(R.id.sy_news_title);
        assertTrue(newsTitle.getText().toString().endsWith("儿童票购买说明"));
        // Banner paths come from the application config awaited above; position 1 is the second
        // banner entry.
        PicGallery gallery = (PicGallery) main.findViewById(R.id.top_gallery);
        assertEquals(View.VISIBLE, main.findViewById(R.id.dot_view).getVisibility());
        assertTrue(((BannerInfoNew) gallery.getAdapter().getItem(1)).path.endsWith("banner2.png"));

        // 第二次启动：不再显示引导页
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, again.findViewById(R.id.rl_guanggao).getVisibility()); // 首页广告
        again.findViewById(R.id.btn_skip).performClick();
        // Only the started intent is checked, and the home screen is not built a second time.
        assertEquals(MainActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
