// Stand-in for the AMap location SDK's AMapLocalWeatherListener (weather needs AMap's servers: nothing is called on it).
package com.amap.api.location;

public interface AMapLocalWeatherListener {
}
