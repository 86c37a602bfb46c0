// Stand-in for the AMap map (can't be had here): the options of a polyline; nothing is drawn, so its points are not kept.
package com.amap.api.maps.model;

public class PolylineOptions {
    public PolylineOptions addAll(Iterable<LatLng> points) { return this; }
}
