// Stand-in for the AMap location SDK's client options (AMap can't be had here): it only keeps the
// values set; the stand-in client always delivers one fix per startLocation.
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode { Hight_Accuracy }

    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    private boolean onceLocation;
    private boolean onceLocationLatest;
    private boolean needAddress = true;
    private long httpTimeOut = 30000;

    public AMapLocationMode getLocationMode() { return locationMode; }
    public void setLocationMode(AMapLocationMode mode) { locationMode = mode; }
    public boolean isOnceLocation() { return onceLocation; }
    public void setOnceLocation(boolean once) { onceLocation = once; }
    public boolean isOnceLocationLatest() { return onceLocationLatest; }
    public void setOnceLocationLatest(boolean latest) { onceLocationLatest = latest; }
    public boolean isNeedAddress() { return needAddress; }
    public void setNeedAddress(boolean need) { needAddress = need; }
    public void setHttpTimeOut(long millis) { httpTimeOut = millis; }
}
