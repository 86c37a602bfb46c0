// Stand-in for the AMap bus-line search (a server, can't be had here): answers from the class-path file
// bus_lines.txt (stubs/data; rows cityCode|lineId|name|station,lat,lon;...), on the main thread after the
// call returns; a city the file lacks gives a null result and a non-success code. lines() also serves RouteSearch.
package com.amap.api.services.busline;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusLineSearch {
    public interface OnBusLineSearchListener {
        void onBusLineSearched(BusLineResult result, int rCode);
    }

    private static Map<String, List<BusLineItem>> cities;
    private final BusLineQuery query;
    private OnBusLineSearchListener listener;

    public BusLineSearch(Context context, BusLineQuery query) throws AMapException {
        this.query = query;
    }

    public void setOnBusLineSearchListener(OnBusLineSearchListener listener) {
        this.listener = listener;
    }

    public void searchBusLineAsyn() {
        List<BusLineItem> lines = lines(query.getCity());
        List<BusLineItem> found = new ArrayList<>();
        boolean byId = query.getCategory() == BusLineQuery.SearchType.BY_LINE_ID;
        for (BusLineItem line : lines == null ? found : lines) {
            if (byId ? line.getBusLineId().equals(query.getQueryString()) : line.getBusLineName().contains(query.getQueryString())) found.add(line);
        }
        BusLineResult result = lines == null ? null : new BusLineResult(query, found);
        int code = lines == null ? AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER : AMapException.CODE_AMAP_SUCCESS;
        new Handler(Looper.getMainLooper()).post(() -> listener.onBusLineSearched(result, code));
    }

    /** The lines of a city code, or null when the data holds no such city. */
    public static synchronized List<BusLineItem> lines(String city) {
        if (cities == null) {
            cities = new HashMap<>();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(
                    BusLineSearch.class.getClassLoader().getResourceAsStream("bus_lines.txt"), StandardCharsets.UTF_8))) {
                for (String row; (row = in.readLine()) != null; ) {
                    if (row.startsWith("#")) continue;
                    String[] f = row.split("\\|");
                    List<BusStationItem> stations = new ArrayList<>();
                    for (String s : f[3].split(";")) {
                        String[] p = s.split(",");
                        stations.add(new BusStationItem(p[0], new LatLonPoint(Double.parseDouble(p[1]), Double.parseDouble(p[2]))));
                    }
                    cities.computeIfAbsent(f[0], k -> new ArrayList<>()).add(new BusLineItem(f[1], f[2], stations));
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return cities.get(city);
    }
}
