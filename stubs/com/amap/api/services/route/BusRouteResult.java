// Stand-in for the AMap route SDK (can't be had here): the plans answering a bus-route query.
package com.amap.api.services.route;

import java.util.List;

public class BusRouteResult {
    private final List<BusPath> paths;

    public BusRouteResult(List<BusPath> paths) { this.paths = paths; }

    public List<BusPath> getPaths() { return paths; }
}
