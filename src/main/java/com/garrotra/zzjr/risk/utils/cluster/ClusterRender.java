/*
 * Supplies the view drawn for one map cluster, given how many items it holds.
 */
package com.garrotra.zzjr.risk.utils.cluster;

import android.view.View;

public interface ClusterRender {
    View getView(int clusterCount);
}
