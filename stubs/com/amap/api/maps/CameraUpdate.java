// Stand-in for the AMap map (can't be had here): a camera move, here only one showing given bounds.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLngBounds;

public class CameraUpdate {
    final LatLngBounds bounds;

    CameraUpdate(LatLngBounds bounds) { this.bounds = bounds; }
}
