/*
 * Runs AMap location updates and turns fixes into GeoLocation results, optionally with an address
 * looked up over HTTP. getInstance(Context) creates the shared instance in continuous mode. If
 * fine location is not granted, the constructor only requests permissions, which needs an Activity
 * context, and leaves the client null; start, stop and release then do nothing for that instance.
 * Once running, onLocationChanged stores fixes, and getCurrentLocation either answers from the
 * stored fix or waits for the next update through a one-shot listener. Static helpers check the
 * GPS provider and open the location settings screen.
 */
package com.renletro.manager;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.renletro.interfaces.OnChangeGPSLocationListener;
import com.renletro.interfaces.OnReceiveCityFromLocation;
import com.renletro.interfaces.OnReceiveGeoLocation;
import com.renletro.models.GeoLocation;
import com.renletro.utils.AndroidUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps the AMap client, keeps the last good fix (error code 0), and passes every update to the
 * registered listeners.
 */
public class GPSLocationHelper implements AMapLocationListener {
    /**
     * Set by getInstance(Context); the no-argument getInstance returns null before that call.
     */
    static GPSLocationHelper mInstance;

    /**
     * Null when the constructor lacked permission, and again after release; every client call
     * checks it first.
     */
    private AMapLocationClient locationClient = null;

    //声明mLocationOption对象
    private AMapLocationClientOption locationOption = null;

    private List<OnChangeGPSLocationListener> mListeners;
    /**
     * Null until the first fix with error code 0; isInitialized and getCurrentLocation(true, ...)
     * both test it.
     */
    private AMapLocation mCurrentLocation;
    private boolean mEnableShowMessage;
    private Context mContext;
    public static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Requested together when fine location is missing; the answer comes back to the Activity's
     * onRequestPermissionsResult with request code REQUEST_EXTERNAL_STORAGE (1).
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.CHANGE_WIFI_MULTICAST_STATE,
            Manifest.permission.WRITE_SETTINGS,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.CHANGE_NETWORK_STATE,
            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
    };
    /**
     * Only the first call builds the instance, with bOnce false; later calls ignore their context.
     */
    public static GPSLocationHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new GPSLocationHelper(context, false);
        }
        return mInstance;
    }

    public static GPSLocationHelper getInstance() {
        return mInstance;
    }

    /**
     * bOnce chooses between a single fix and repeated updates every 2000 ms.
     */
    public GPSLocationHelper(Context context, boolean bOnce) {
        mContext = context;
        mListeners = new ArrayList<OnChangeGPSLocationListener>();
        //先判断有没有权限
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            //没有权限，申请权限。
            ActivityCompat.requestPermissions((Activity) context, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        }else {
            // Order matters: all options are set before setLocationOption applies them, and
            // startLocation comes last so updates reach onLocationChanged with the final settings.
            locationClient = new AMapLocationClient(context);

            //初始化定位参数
            locationOption = new AMapLocationClientOption();
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位回调监听
            locationClient.setLocationListener(this);

            //设置是否需要显示地址信息
            locationOption.setNeedAddress(true);
            //获取一次定位结果
            locationOption.setOnceLocation(bOnce);

            //设置是否开启wifi扫描
            locationOption.setWifiActiveScan(true);
            //设置是否允许模拟位置
            locationOption.setMockEnable(false);
            //设置定位间隔,单位毫秒
            locationOption.setInterval(2000);

            //给定位客户端对象设置定位参数
            locationClient.setLocationOption(locationOption);
            //启动定位
            startLocation();
        }

    }

    public boolean isStarted() {
        return locationClient != null ? locationClient.isStarted() : false;
    }

    public boolean isInitialized() {
        return mCurrentLocation != null;
    }

    /**
     * Duplicates are allowed, so the same listener added twice is called twice per update; remove
     * deletes only the first occurrence.
     */
    public void addChangeLocationCallback(OnChangeGPSLocationListener listener) {
        mListeners.add(listener);
    }

    public void removeChangeLocationCallback(OnChangeGPSLocationListener listener) {
        mListeners.remove(listener);
    }

    public void removeAllChangeLocationCallback() {
        mListeners.clear();
    }

    /**
     * The isStarted check keeps a repeated call from restarting a running client.
     */
    public void startLocation() {
        if (locationClient != null && !isStarted()) {
            locationClient.startLocation();
        }
    }

    public void stopLocation() {
        if (locationClient != null && isStarted()) {
            locationClient.stopLocation();
        }
    }

    /**
     * Destroys and nulls the client, so this instance can never locate again. Listeners and the
     * stored fix are kept, and getInstance still returns this same object.
     */
    public void release() {
        stopLocation();
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    public AMapLocation getCurrentLocation() {
        return mCurrentLocation;
    }

    /**
     * With bUse, answers at once from the stored fix, or with null if none exists. Otherwise it
     * waits and uses the next update as delivered, whatever its error code. A null listener makes
     * the call do nothing.
     */
    public void getCurrentLocation(boolean bUse, final boolean needAddress, final OnReceiveGeoLocation listener) {
        if (listener != null) {
            if (bUse) {
                if (mCurrentLocation != null) {
                    getGeoLocation(mCurrentLocation, needAddress, listener);
                } else {
                    listener.onReceivedLocation(null);
                }
            } else {
                addChangeLocationCallback(new OnChangeGPSLocationListener() {

                    @Override
                    public void onGPSLocationChanged(AMapLocation location) {
                        // Removing itself first means the listener answers only one update.
                        removeChangeLocationCallback(this);
                        getGeoLocation(location, needAddress, listener);
                    }
                });
            }
        }
    }

    /**
     * With needAddress, only location's coordinates are looked up, on a thread of its own (the
     * lookup blocks on the network). The result is built from mCurrentLocation when the lookup
     * returns and handed to the listener on the main thread; if none is stored by then the
     * listener is never called.
     */
    private void getGeoLocation(AMapLocation location,
                                boolean needAddress,
                                final OnReceiveGeoLocation listener) {
        if (needAddress) {
            final double lat = location.getLatitude();
            final double lng = location.getLongitude();
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    requestAddressWithLocation(lat, lng, new OnReceiveCityFromLocation() {
                        @Override
                        public void onReceivedCityFromLocation(final String city) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mCurrentLocation != null) {
                                        GeoLocation location = new GeoLocation(mCurrentLocation);
                                        // A null or empty address leaves the GeoLocation unparsed,
                                        // but the listener is still called with it.
                                        if (!TextUtils.isEmpty(city)) {
                                            location.parse(city);
                                        }
                                        listener.onReceivedLocation(location);
                                    }
                                }
                            });
                        }
                    });
                }
            }).start();
        } else {
            // Without an address lookup, the listener is called synchronously on the caller's
            // thread, built from the passed location rather than the stored one.
            listener.onReceivedLocation(new GeoLocation(location));
        }
    }

    /**
     * Looks up an address for a coordinate pair with a blocking HTTP GET, so it belongs off the
     * main thread. The callback receives the regeocode value as JSON text, or null.
     */
    public void requestAddressWithLocation(double lat,
                                           double lng,
                                           OnReceiveCityFromLocation callback) {

        // If either value is zero or negative, the callback gets null at once and no request is
        // sent.
        if (lat > 0 && lng > 0) {
            // Longitude is formatted before latitude, and %f prints six decimals; for example, lat
            // 39.9 and lng 116.4 give location=116.400000,39.900000.
            String jsonUrl = String.format("http://restapi.amap.com/v3/geocode/regeo?output=json&location=%f,%f&key=%s",
                    lng,
                    lat,
                    "YOUR_AMAP_WEB_API_KEY");
            try {
                URL url = new URL(jsonUrl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                // The 1000 ms limit applies to connecting only; reading has no timeout set here.
                connection.setConnectTimeout(1000);
                InputStream inputStream = connection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder response = new StringBuilder();
                String line;
                // Lines are joined without their line breaks, which the JSON parse does not need.
                do {
                    line = reader.readLine();
                    if (line != null) {
                        response.append(line);
                    }
                } while (line != null);

                String strResponse = response.toString();
                String strAddress = null;

                try {
                    // When checkNetworkAndMessage rejects the raw response, nothing is parsed and
                    // strAddress stays null.
                    if (AndroidUtils.checkNetworkAndMessage(mContext, strResponse)) {

                        JSONObject jobj = new JSONObject(strResponse);
                        if (jobj.has("info")) {
                            String info = jobj.getString("info");
                            // The address is kept only when info is exactly OK and regeocode is
                            // present; getString returns the nested value as its JSON text.
                            if (info.equals("OK") && jobj.has("regeocode")) {
                                strAddress = jobj.getString("regeocode");
                            }
                        }
                    }
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                }

                // A JSON error still reaches this call and reports null. URL and IO exceptions are
                // caught after it, so on those failures the callback is not called.
                if (null != callback) {
                    callback.onReceivedCityFromLocation(strAddress);
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            callback.onReceivedCityFromLocation(null);
        }
    }

    /**
     * Only a good fix (error code 0) replaces the stored fix. Other results and null keep the previous fix
     * but are still passed to every listener.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            int errCode = aMapLocation.getErrorCode();
            String addr = aMapLocation.getErrorInfo();
            if(errCode == 0) {
                mCurrentLocation = aMapLocation;
            }
        }
        // A copy: a one-shot listener (getCurrentLocation) removes itself while this runs.
        for (OnChangeGPSLocationListener listener : new ArrayList<OnChangeGPSLocationListener>(mListeners)) {
            listener.onGPSLocationChanged(aMapLocation);
        }
    }
    /**
     * Reports only whether the GPS provider is enabled; network-based location does not count.
     */
    public static final boolean isOPen(final Context context)
    {
        //判断GPS是否开启
        LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**打开手机GPS设置界面设置GPS*/
    public static final void openGPS(Activity activity)
    {
        Intent GPSIntent = new Intent();
        GPSIntent.setAction("android.settings.LOCATION_SOURCE_SETTINGS");
        // The fallback reuses this same Intent, so it keeps the new-task flag.
        GPSIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(GPSIntent);
        } catch (ActivityNotFoundException ex) {
            // 找不到位置设置界面时打开系统设置
            GPSIntent.setAction(Settings.ACTION_SETTINGS);
            // A second ActivityNotFoundException is not caught and reaches the caller.
            activity.startActivity(GPSIntent);
        }
    }
}
