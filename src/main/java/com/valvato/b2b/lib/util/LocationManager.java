/*
 * Wraps a single Baidu LocationClient that requests high-accuracy bd09ll fixes with address and
 * POI data, repeating every second. init must run before start or stop because it creates the
 * client. Each fix is classified as success only for GPS or network types, stored in AppContext
 * when successful, and passed to the current listener.
 */
package com.valvato.b2b.lib.util;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.valvato.b2b.sys.AppContext;

/**
 * 百度地图定位管理
 *
 */
public class LocationManager {
    /**
     * Lazily created singleton, so one client and one listener are shared across the app.
     */
    private static LocationManager instance;
    private LocationClient locationClient;
    private LocationCallback listener;

    private LocationManager() {

    }

    public synchronized static LocationManager getInstance() {
        if (instance == null) {
            instance = new LocationManager();
        }
        return instance;
    }


    public void init(Context context) {
        // The application context is used so the client never holds on to an Activity.
        locationClient = new LocationClient(context.getApplicationContext());
        locationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Results are handled only while a listener is set; with no listener even
                // successful fixes are not stored in AppContext.
                if (listener != null) {
                    if (location != null) {
                        // Only GPS and network fix types count as success; every other type still
                        // reaches the listener, but with false.
                        boolean success = (location.getLocType() == BDLocation.TypeGpsLocation) || (location.getLocType() == BDLocation.TypeNetWorkLocation);
                        DebugLog.logMessage("baiDuLocationManager", "location.getLocType()=" + location.getLocType());
                        DebugLog.logMessage("baiDuLocationManager", "success=" + success);
                        DebugLog.logMessage("baiDuLocationManager", "getLongitude=" + location.getLongitude());
                        DebugLog.logMessage("baiDuLocationManager", "getLatitude=" + location.getLatitude());
                        if (success) {
                            // The app-wide location is updated only on success, so a failed fix
                            // never overwrites the last good one.
                            AppContext.getInstance().setLocation(location);
                        }
                        listener.onLocationResult(success, location);
                    } else {
                        listener.onLocationResult(false, location);
                    }
                }
            }
        });

        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
        option.setCoorType("bd09ll");//设置返回经纬度坐标类型
        option.setScanSpan(1000);//设置发起定位请求的间隔
        option.setIsNeedAddress(true);//需要地址信息
        option.setOpenGps(true);//使用gps
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);//需要位置语义化结果
        option.setIsNeedLocationPoiList(true);//需要POI结果
        option.setIgnoreKillProcess(true);//stop的时候不杀死定位进程
        option.SetIgnoreCacheException(false);//设置是否收集CRASH信息
        option.setEnableSimulateGps(false);//设置是否需要过滤GPS仿真结果
        locationClient.setLocOption(option);
    }

    /**
     * The listener field is read on every fix, so it can be set or replaced before or after start.
     */
    public void setListener(LocationCallback listener) {
        this.listener = listener;
    }

    public void start() {
        locationClient.start();
    }

    public void stop() {
        locationClient.stop();
    }

    public interface LocationCallback {
        void onLocationResult(boolean success, BDLocation location);
    }
}
