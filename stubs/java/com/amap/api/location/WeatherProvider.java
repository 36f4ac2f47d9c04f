// Stand-in for the AMap location SDK's weather provider: a plain stand-in, AMap's weather service can't be had here.
package com.amap.api.location;

import android.content.Context;

class WeatherProvider {

    WeatherProvider(LocationRequestManager manager, Context context) {
    }

    void requestWeather(int type, AMapLocalWeatherListener listener, AMapLocation location) {
    }
}
