// Stand-in for the AMap route SDK (can't be had here): one ride of a plan.
package com.amap.api.services.route;

import java.util.List;

public class BusStep {
    private final List<RouteBusLineItem> busLines;

    public BusStep(List<RouteBusLineItem> busLines) { this.busLines = busLines; }

    public List<RouteBusLineItem> getBusLines() { return busLines; }
}
