// Stand-in for the AMap location SDK's core settings: the dialog that offers the AMap app when positioning needs it
// (LocationRequestManager shows it once, on message 101; the stand-in providers never send that message).
package com.amap.api.location.core;

public class CoreSettings {
    private static String dialogState = "1";

    public static String getDialogMessage() {
        return "定位需要高德地图，是否打开？";
    }

    public static String getPositiveText() {
        return "打开";
    }

    public static String getNegativeText() {
        return "取消";
    }

    public static String getMapActivity() {
        return "com.autonavi.map.activity.SplashActivity";
    }

    public static String getMapUri() {
        return "androidamap://myLocation";
    }

    public static String getWebUri() {
        return "https://m.amap.com";
    }

    public static boolean shouldShowDialog() {
        return "1".equals(dialogState);
    }

    public static void setDialogState(String state) {
        dialogState = state;
    }
}
