// Stand-in for the AMap map (can't be had here): makes the camera move showing given bounds.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLngBounds;

public class CameraUpdateFactory {
    /**
     * Padding is ignored here; in AMap it is the margin in pixels kept around the bounds.
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) { return new CameraUpdate(bounds); }
}
