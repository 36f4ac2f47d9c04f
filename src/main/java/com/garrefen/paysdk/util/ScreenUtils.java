/*
 * Static helpers that read the default display's pixel size and the status bar height, and copy
 * the current window's decor view into a Bitmap, optionally with the strip above the visible frame
 * cut off. Both capture methods size their crop from the two screen-size helpers.
 */
package com.garrefen.paysdk.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

/**
 * 屏幕帮助类
 */
public class ScreenUtils {

    // 取得屏幕宽度
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // getMetrics writes into dm in place; nothing is cached between calls.
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    // 取得屏幕高度
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * 获取状态栏高度，失败时返回-1
     */
    public static int getStatusBarHeight(Context context) {
        Class<?> c = null;

        Object obj = null;

        java.lang.reflect.Field field = null;

        int x = 0, sbar = -1;

        try {

            // Reads an internal dimen resource id by reflection; any failure along the way (class
            // lookup, instantiation, field access or parsing) lands in the catch and leaves sbar
            // at -1.
            c = Class.forName("com.android.internal.R$dimen");

            obj = c.newInstance();

            field = c.getField("status_bar_height");

            x = Integer.parseInt(field.get(obj).toString());

            // The id read from the field is resolved against this context's resources and
            // converted to whole pixels.
            sbar = context.getResources().getDimensionPixelSize(x);

        } catch (Exception e1) {

            e1.printStackTrace();

        }

        return sbar;

    }

    public static Bitmap captureScreen(Activity activity) {
        View cv = activity.getWindow().getDecorView();
        // The drawing cache has to be enabled and built before getDrawingCache returns the
        // rendered decor view.
        cv.setDrawingCacheEnabled(true);
        cv.buildDrawingCache();
        Bitmap bmp = cv.getDrawingCache();
        // Crops a screen-width by screen-height region from the top-left corner of the cached
        // image before the cache is released.
        bmp = Bitmap.createBitmap(bmp, 0, 0, getScreenWidth(activity), getScreenHeight(activity));
        cv.destroyDrawingCache();
        return bmp;
    }

    /**
     * 截屏，同时去掉状态栏的截图
     */
    public static Bitmap captureScreenWithoutStatusBar(Activity activity) {
        View view = activity.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap b = view.getDrawingCache();

        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The top of the window's visible display frame is taken as the status bar height, e.g. a
        // frame top of 72 drops the first 72 rows.
        int statusBarHeight = frame.top;

        // 非全屏
        int width = getScreenWidth(activity);
        int height = getScreenHeight(activity);
        // The crop starts at that offset and its height shrinks by the same amount so the region
        // ends at the screen height, e.g. 1920 high with a top of 72 keeps 1848 rows.
        Bitmap b1 = Bitmap.createBitmap(b, 0, statusBarHeight, width, height - statusBarHeight);
        view.destroyDrawingCache();
        return b1;
    }
}
