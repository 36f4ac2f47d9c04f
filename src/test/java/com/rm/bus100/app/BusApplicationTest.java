/*
 * Checks under Robolectric that the app comes up configured (keys, channel source, image loader,
 * EventBus registration), that a config reply fills the banners, ads and preferences, and that a
 * fed location fix reaches the preferences and AppEnvironment. StandIns.start() runs once before
 * every test in the class, and each test reads the shared BusApplication.instance and
 * AppPreferences singleton instead of building its own.
 */
package com.rm.bus100.app;

import android.os.Looper;

import com.amap.api.location.LocationDevice;
import com.rm.bus100.StandIns;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BusApplicationTest {

    /**
     * Static, so JUnit runs it once for the whole class, before the first test.
     */
    @BeforeClass
    public static void servers() {
        StandIns.start();
    }

    @Test
    public void startSetsUpTheApp() {
        BusApplication app = BusApplication.instance;
        assertTrue(app.getPublicKey().length() > 100); // native-lib 已加载
        assertTrue(app.getPrivateKey().length() > 100);
        assertEquals("bus100", AppPreferences.getInstance().getSource()); // 清单里的渠道
        assertNotNull(app.imageLoader);
        // The app must be registered on the default bus, or events posted to it would not reach
        // it.
        assertTrue(EventBus.getDefault().isRegistered(app));
    }

    @Test
    public void appConfigReplyLands() throws Exception {
        final BusApplication app = BusApplication.instance;
        // The asserts that follow read the config reply's results, so they run only after the
        // banner list has been set.
        StandIns.await(() -> app.banners != null);
        assertEquals(2, app.banners.size());
        assertEquals(60, AppPreferences.getInstance().getBookDays()); // 与应用的日期选择一样：60 天
        assertEquals("1", AppPreferences.getInstance().getUversion());
        assertEquals("http://www.coachtickets.example/html/", AppPreferences.getInstance().getAppShareUrl());
        assertEquals(3, AppPreferences.getInstance().getNewCount()); // 三条公告都比 lastReadTime 新
        assertEquals("3", app.homeAd.showSecond);
        assertNotNull(app.popupAd);
        assertNotNull(app.telCtrl);
        assertNotNull(app.travelAndHistory);
    }

    @Test
    public void locationLandsInPreferences() {
        LocationDevice.feed(36.65, 117.12, "山东省", "济南市");
        // Runs the tasks queued on the main looper, so anything the fed fix posted there has run
        // before the preferences are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("济南市", AppPreferences.getInstance().getLocationCity());
        assertEquals("山东省", AppPreferences.getInstance().getLocationProvince());
        // The delta of 0.0001 lets the stored double match 36.65.
        assertEquals(36.65, AppEnvironment.latitude, 0.0001);
    }
}
