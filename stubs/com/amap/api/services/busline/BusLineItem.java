// Stand-in for the AMap search SDK (can't be had here): a bus line; ends and coordinates come from its stations.
package com.amap.api.services.busline;

import com.amap.api.services.core.LatLonPoint;
import java.util.ArrayList;
import java.util.List;

public class BusLineItem {
    private final String busLineId, busLineName;
    private final List<BusStationItem> busStations;

    public BusLineItem(String busLineId, String busLineName, List<BusStationItem> busStations) {
        this.busLineId = busLineId;
        this.busLineName = busLineName;
        this.busStations = busStations;
    }

    public String getBusLineId() { return busLineId; }
    public String getBusLineName() { return busLineName; }
    public List<BusStationItem> getBusStations() { return busStations; }
    /**
     * Unlike AMap, which keeps both ends as their own fields, these read the station list, so an
     * empty list throws.
     */
    public String getOriginatingStation() { return busStations.get(0).getBusStationName(); }
    public String getTerminalStation() { return busStations.get(busStations.size() - 1).getBusStationName(); }

    public List<LatLonPoint> getDirectionsCoordinates() {
        List<LatLonPoint> points = new ArrayList<>();
        for (BusStationItem s : busStations) points.add(s.getLatLonPoint());
        return points;
    }
}
