/*
 * Holds the device and environment fields shared by every request bean, and each subclass adds the
 * fields of its own call. All values are read by field initializers when an instance is
 * constructed, so each bean keeps the app state of that moment. Java runs these base initializers
 * before any subclass initializer or constructor body. A bean built before the location or device
 * values are ready keeps the older values.
 */
package com.rm.bus100.entity.request;

import com.rm.bus100.app.AppEnvironment;
import com.rm.bus100.app.BusApplication;
import com.rm.bus100.app.ChannelCodes;
import com.rm.bus100.entity.BaseBean;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.ScreenUtils;

public class BaseRequestBean extends BaseBean {

    /**
     * Fixes the serialization version of this class so that it does not depend on a value the
     * compiler computes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The timestamp is taken once per instance, so a reused bean sends its creation time.
     */
    public String stamp = StringUtils.getTimeStamp();

    public String imei = AppEnvironment.deviceId;

    public String upgrade = ScreenUtils.getUpgradeVersion(BusApplication.instance);

    public String diu = AppEnvironment.deviceId;

    // falls back to a code derived from the device when none is cached
    public String dic = StringUtils.isEmpty(AppEnvironment.hashedDeviceId) ? ChannelCodes.getChannelCode(ScreenUtils.getDeviceCode()) : AppEnvironment.hashedDeviceId;

    public String div =  AppEnvironment.clientVersion;

    public String osVersion = AppEnvironment.platformVersion;

    /**
     * String concatenation turns the current coordinate into text when the bean is built; later
     * location updates do not reach it.
     */
    public String lon = "" + AppEnvironment.longitude;

    public String lat = "" + AppEnvironment.latitude;

    public String model = AppEnvironment.deviceModel;

    public String manufacture = AppEnvironment.deviceBrand;

    public String monitor = AppEnvironment.currentCity;

    /**
     * A fixed value sent unchanged with every request bean.
     */
    public String ttsId = "85";
}
