// Stand-in for the AMap search SDK (can't be had here): the answer to a BusLineQuery.
package com.amap.api.services.busline;

import java.util.List;

public class BusLineResult {
    private final BusLineQuery query;
    private final List<BusLineItem> busLines;

    public BusLineResult(BusLineQuery query, List<BusLineItem> busLines) {
        this.query = query;
        this.busLines = busLines;
    }

    public BusLineQuery getQuery() { return query; }
    public List<BusLineItem> getBusLines() { return busLines; }
}
