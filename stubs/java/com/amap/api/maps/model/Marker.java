// A plain stand-in for AMap's map SDK (a renderer, com.amap.api.maps), written from the app's
// callers: a marker that AMap.addMarker has put on the map. Nothing is drawn.
package com.amap.api.maps.model;

public class Marker {

    private final LatLng position;

    /** Made by AMap.addMarker from the options the app hands it. */
    public Marker(MarkerOptions options) {
        this.position = options.position;
    }

    public LatLng getPosition() {
        return position;
    }
}
