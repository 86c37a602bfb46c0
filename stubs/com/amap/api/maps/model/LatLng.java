// Stand-in for the AMap map (can't be had here): a map position.
package com.amap.api.maps.model;

public class LatLng {
    public final double latitude, longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
