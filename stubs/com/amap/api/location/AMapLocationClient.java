// Stand-in for the AMap location SDK (a device service), which can't be had here: startLocation
// delivers on the main thread the fix that the system property amap.location.fix gives, as
// "province,city,district,adCode" (adCode may be empty), or error 12 when the property is unset.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private AMapLocationListener listener;
    private AMapLocationClientOption option;
    private Handler handler;
    private Runnable pending;

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /**
     * The option is stored but never read, so one fix arrives per start; AMap keeps sending fixes
     * until stopLocation unless onceLocation is set.
     */
    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        stopLocation();
        String fix = System.getProperty("amap.location.fix");
        final AMapLocation location;
        if (fix == null) {
            location = new AMapLocation(12, "定位失败：设备没有给出位置", "", "", "", "");
        } else {
            String[] p = fix.split(",", -1);
            location = new AMapLocation(0, "success", p[0], p[1], p[2], p.length > 3 ? p[3] : "");
        }
        handler = new Handler(Looper.getMainLooper());
        pending = new Runnable() {
            @Override
            public void run() {
                pending = null;
                if (listener != null) listener.onLocationChanged(location);
            }
        };
        handler.post(pending);
    }

    public void stopLocation() {
        if (pending != null) handler.removeCallbacks(pending);
        pending = null;
    }
}
