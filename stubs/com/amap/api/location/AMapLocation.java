// Stand-in for the AMap location SDK's fix (AMap can't be had here): errorCode 0 and the address
// parts of a fix, or an error code and its text. The city code (phone area code) is not given.
package com.amap.api.location;

/**
 * This is a plain class here, whereas the SDK's AMapLocation extends android.location.Location and
 * is filled in through setters.
 */
public class AMapLocation {
    private final int errorCode;
    private final String errorInfo;
    private final String province;
    private final String city;
    private final String district;
    private final String adCode;

    public AMapLocation(int errorCode, String errorInfo, String province, String city, String district, String adCode) {
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
        this.province = province;
        this.city = city;
        this.district = district;
        this.adCode = adCode;
    }

    public int getErrorCode() { return errorCode; }
    public String getErrorInfo() { return errorInfo; }
    public String getProvince() { return province; }
    public String getCity() { return city; }
    public String getCityCode() { return ""; }
    public String getDistrict() { return district; }
    public String getAdCode() { return adCode; }
}
