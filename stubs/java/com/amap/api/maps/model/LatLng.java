// A plain stand-in for AMap's map SDK (a renderer, com.amap.api.maps), written from the app's
// callers: a latitude/longitude pair.
package com.amap.api.maps.model;

public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
