// Stand-in for the AMap route SDK (can't be had here): the line ridden in a step, with the stations passed on it.
package com.amap.api.services.route;

import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.busline.BusStationItem;
import java.util.List;

public class RouteBusLineItem extends BusLineItem {
    private final List<BusStationItem> passStations;

    public RouteBusLineItem(BusLineItem line, List<BusStationItem> passStations) {
        super(line.getBusLineId(), line.getBusLineName(), line.getBusStations());
        this.passStations = passStations;
    }

    public List<BusStationItem> getPassStations() { return passStations; }
}
