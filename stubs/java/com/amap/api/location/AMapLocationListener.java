// A plain stand-in for AMap's location listener (com.amap.api.location), written from the app's callers.
package com.amap.api.location;

public interface AMapLocationListener {

    /** Main thread. */
    void onLocationChanged(AMapLocation location);
}
