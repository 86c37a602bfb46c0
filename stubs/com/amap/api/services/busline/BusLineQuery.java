// Stand-in for the AMap search SDK (can't be had here): a bus-line query by id or name in a city.
package com.amap.api.services.busline;

public class BusLineQuery {
    public enum SearchType { BY_LINE_ID, BY_LINE_NAME }

    private final String queryString, city;
    private final SearchType category;

    public BusLineQuery(String queryString, SearchType category, String city) {
        this.queryString = queryString;
        this.category = category;
        this.city = city;
    }

    public String getQueryString() { return queryString; }
    public SearchType getCategory() { return category; }
    public String getCity() { return city; }
}
