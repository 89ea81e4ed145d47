// Stand-in for the AMap location SDK's AMapLocationClient (no device to locate): after
// startLocation it gives the listener, on the main thread, one fix for the place the system
// properties name: share.location.lat / .lng / .province / .city / .address
// (default: Shenzhen).
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private AMapLocationListener listener;
    private boolean started;

    public AMapLocationClient(Context context) {
    }

    /**
     * The option is dropped here, so each startLocation gives one fix, unlike the SDK, which keeps
     * locating at the option's interval unless set to locate once.
     */
    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        started = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (started && listener != null) {
                    listener.onLocationChanged(new AMapLocation(
                            Double.parseDouble(System.getProperty("share.location.lat", "22.5431")),
                            Double.parseDouble(System.getProperty("share.location.lng", "114.0579")),
                            System.getProperty("share.location.province", "广东省"),
                            System.getProperty("share.location.city", "深圳市"),
                            System.getProperty("share.location.address", "广东省深圳市福田区深南大道")));
                }
            }
        });
    }

    public void stopLocation() {
        started = false;
    }

    public void onDestroy() {
        started = false;
        listener = null;
    }
}
