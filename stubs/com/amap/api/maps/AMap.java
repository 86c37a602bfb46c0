// Stand-in for the AMap map (a renderer, can't be had here): draws nothing, keeps the markers, polylines and
// camera bounds put on it (getMapScreenMarkers, getPolylines, getCameraBounds) until clear().
package com.amap.api.maps;

import android.view.View;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import java.util.ArrayList;
import java.util.List;

public class AMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);
        View getInfoContents(Marker marker);
    }

    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private LatLngBounds cameraBounds;

    // Nothing is tapped and no info window is shown here, so listener and adapter are not kept.
    public void setOnMarkerClickListener(OnMarkerClickListener listener) {}
    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {}

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(markers, options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(polylines);
        polylines.add(polyline);
        return polyline;
    }

    public void moveCamera(CameraUpdate update) { cameraBounds = update.bounds; }

    public void clear() {
        markers.clear();
        polylines.clear();
    }

    public List<Marker> getMapScreenMarkers() { return new ArrayList<>(markers); }
    public List<Polyline> getPolylines() { return new ArrayList<>(polylines); }
    public LatLngBounds getCameraBounds() { return cameraBounds; }
}
