// A plain stand-in for AMap's map SDK (a renderer, com.amap.api.maps), written from the app's
// callers: what a marker is to be made of (its position).
package com.amap.api.maps.model;

public class MarkerOptions {

    LatLng position;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }
}
