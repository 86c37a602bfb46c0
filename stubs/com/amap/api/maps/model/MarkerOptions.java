// Stand-in for the AMap map (can't be had here): what a marker is made from.
package com.amap.api.maps.model;

public class MarkerOptions {
    LatLng position;
    String title;

    public MarkerOptions position(LatLng position) { this.position = position; return this; }
    public MarkerOptions title(String title) { this.title = title; return this; }
}
