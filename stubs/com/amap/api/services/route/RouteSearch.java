// Stand-in for the AMap route search (a server, can't be had here): each line of the city (BusLineSearch.lines)
// that passes the start point and later the end point gives one single-step plan riding it, answered on the
// main thread after the call returns; a city the data lacks gives a null result and a non-success code.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.busline.BusLineSearch;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RouteSearch {
    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int rCode);
        void onDriveRouteSearched(DriveRouteResult result, int rCode);
        void onWalkRouteSearched(WalkRouteResult result, int rCode);
        void onRideRouteSearched(RideRouteResult result, int rCode);
    }

    public static class FromAndTo {
        private final LatLonPoint from, to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    public static class BusRouteQuery {
        private final FromAndTo fromAndTo;
        private final String city;

        /**
         * Mode and nightFlag are dropped here, so every query is answered alike; in AMap they set
         * the plan preference and whether night lines count.
         */
        public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int nightFlag) {
            this.fromAndTo = fromAndTo;
            this.city = city;
        }
    }

    private OnRouteSearchListener listener;

    public RouteSearch(Context context) throws AMapException {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateBusRouteAsyn(BusRouteQuery query) {
        List<BusLineItem> lines = BusLineSearch.lines(query.city);
        List<BusPath> paths = new ArrayList<>();
        for (BusLineItem line : lines == null ? new ArrayList<BusLineItem>() : lines) {
            int from = indexOf(line, query.fromAndTo.from), to = indexOf(line, query.fromAndTo.to);
            if (from >= 0 && from < to) {
                RouteBusLineItem ride = new RouteBusLineItem(line, line.getBusStations().subList(from + 1, to));
                paths.add(new BusPath(Collections.singletonList(new BusStep(Collections.singletonList(ride)))));
            }
        }
        BusRouteResult result = lines == null ? null : new BusRouteResult(paths);
        int code = lines == null ? AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER : AMapException.CODE_AMAP_SUCCESS;
        new Handler(Looper.getMainLooper()).post(() -> listener.onBusRouteSearched(result, code));
    }

    /**
     * A point counts only if it matches a station within 1e-6 degrees in both coordinates; AMap
     * plans from any two points and adds walks to the stations.
     */
    private static int indexOf(BusLineItem line, LatLonPoint point) {
        List<LatLonPoint> points = line.getDirectionsCoordinates();
        for (int i = 0; i < points.size(); i++) {
            if (Math.abs(points.get(i).getLatitude() - point.getLatitude()) < 1e-6
                    && Math.abs(points.get(i).getLongitude() - point.getLongitude()) < 1e-6) return i;
        }
        return -1;
    }
}
