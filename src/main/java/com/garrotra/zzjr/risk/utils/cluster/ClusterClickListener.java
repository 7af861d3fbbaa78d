/*
 * Callback for a tap on a clustered map marker; it receives the marker and the location items
 * grouped under it.
 */
package com.garrotra.zzjr.risk.utils.cluster;

import com.amap.api.maps.model.Marker;
import com.garrotra.zzjr.risk.model.UserLocListModel;

import java.util.List;

public interface ClusterClickListener {
    void onClick(Marker marker, List<UserLocListModel.UserLocationItemModel> clusterItems);
}
