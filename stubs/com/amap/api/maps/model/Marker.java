// Stand-in for the AMap map (can't be had here): a marker, kept in its map's list until removed.
package com.amap.api.maps.model;

import java.util.List;

public class Marker {
    private final List<Marker> owner;
    private final MarkerOptions options;

    public Marker(List<Marker> owner, MarkerOptions options) {
        this.owner = owner;
        this.options = options;
    }

    public String getTitle() { return options.title; }
    public void remove() { owner.remove(this); }
}
