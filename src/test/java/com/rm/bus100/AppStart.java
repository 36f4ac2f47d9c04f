/*
 * Drives the app from its splash screen to whichever screen it settles on, with the servers from
 * StandIns started before the application exists. The test waits for the application's banner
 * config, opens the splash and the background service it requested, and lets the logo animation
 * run. It then follows each started activity, paging past the welcome screen if it appears and
 * waiting for the notice if home is reached. Last, it draws the decor view into target/screen.png
 * and prints the screen class and every visible text found by collectTexts.
 */
package com.rm.bus100;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ecx.bus.R;
import com.rm.bus100.activity.MainActivity;
import com.rm.bus100.activity.SplashActivity;
import com.rm.bus100.activity.WelComActivity;
import com.rm.bus100.app.BusApplication;
import com.rm.bus100.service.BackService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * 启动应用（README 的启动命令）：启动替身服务器，打开启动页并跟随它到达的界面，
 * 截图保存为 target/screen.png，并打印所在界面和屏幕上的文字。
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @BeforeClass
    public static void servers() {
        StandIns.start();
    }

    @Test
    public void start() throws Exception {
        StandIns.await(() -> BusApplication.instance.banners != null);
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The service is built from the intent the splash actually started, so it sees the same
        // extras; getNextStartedService also removes that intent from the shadow's record.
        Robolectric.buildService(BackService.class, shadowOf(screen).getNextStartedService()).create(); // 启动页启动的后台服务
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // logo 动画
        screen = StandIns.follow(screen);
        if (screen instanceof WelComActivity) { // 第一次启动：翻过引导页
            ViewPager pager = (ViewPager) screen.findViewById(R.id.viewpager);
            // The last page is count minus one, e.g. index 2 for three pages, and clicking that
            // page's view is what leaves the welcome screen.
            int last = pager.getAdapter().getCount() - 1;
            ((View) pager.getAdapter().instantiateItem(pager, last)).performClick();
            screen = StandIns.follow(screen);
        }
        if (screen instanceof MainActivity) { // 等首页的公告
            final View news = screen.findViewById(R.id.rl_sy_news);
            StandIns.await(() -> ((TextView) news.findViewById(R.id.sy_news_title)).length() > 0);
        }

        View root = screen.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so the PNG matches what the window
        // shows.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("界面: " + screen.getClass().getName());
        System.out.println("截图: " + png.getAbsolutePath());
        System.out.println("文字:" + texts);
    }

    /**
     * Walks the tree depth first in child order. A view that is not shown cuts off its whole
     * subtree, and each non-empty TextView adds a line indented by two spaces, so visible labels A
     * and B give "\n  A\n  B".
     */
    private static void collectTexts(View view, StringBuilder texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
