/*
 * Contract for anything that can be clustered on the map: it supplies its LatLng position.
 */
package com.garrotra.zzjr.risk.utils.cluster;

import com.amap.api.maps.model.LatLng;

public interface ClusterItem {
    LatLng getPosition();
}
