// Stand-in for the AMap search SDK (can't be had here): a station of a bus line.
package com.amap.api.services.busline;

import com.amap.api.services.core.LatLonPoint;

public class BusStationItem {
    private final String busStationName;
    private final LatLonPoint latLonPoint;

    public BusStationItem(String busStationName, LatLonPoint latLonPoint) {
        this.busStationName = busStationName;
        this.latLonPoint = latLonPoint;
    }

    public String getBusStationName() { return busStationName; }
    public LatLonPoint getLatLonPoint() { return latLonPoint; }
}
