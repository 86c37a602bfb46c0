/*
 * Keeps the map objects it adds, the polyline and the station markers, so that removeFromMap can
 * take them off again. zoomToSpan fits the camera to the line's path points. Every call does
 * nothing when the map is null.
 */
package core.app.bus.feature.overlay

import android.content.Context
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.services.busline.BusLineItem
import com.amap.api.services.core.LatLonPoint

/** Draws one bus line on the map: its path as a polyline and a marker per station. */
class BusLineOverlay(context: Context, private val aMap: AMap?, private val busLineItem: BusLineItem) {
    private val markers = mutableListOf<Marker>()
    private var polyline: Polyline? = null

    fun addToMap() {
        val map = aMap ?: return
        // The polyline follows directionsCoordinates, converted point by point from LatLonPoint to
        // LatLng.
        polyline = map.addPolyline(PolylineOptions().addAll(busLineItem.directionsCoordinates.map { it.toLatLng() }))
        for (station in busLineItem.busStations) {
            // One marker per station, titled with its name, in busStations order.
            markers.add(map.addMarker(MarkerOptions().position(station.latLonPoint.toLatLng()).title(station.busStationName)))
        }
    }

    fun removeFromMap() {
        polyline?.remove()
        // Cleared so that a second removeFromMap call has nothing left to remove.
        polyline = null
        markers.forEach { it.remove() }
        markers.clear()
    }

    /** Moves the camera so the whole line is in view. */
    fun zoomToSpan() {
        val points = busLineItem.directionsCoordinates
        // Returning on an empty path keeps the bounds builder from being built with no points.
        if (aMap == null || points.isEmpty()) return
        val builder = LatLngBounds.builder()
        points.forEach { builder.include(it.toLatLng()) }
        // The 50 is padding kept between the line's bounds and the edge of the map.
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50))
    }

    private fun LatLonPoint.toLatLng() = LatLng(latitude, longitude)
}
