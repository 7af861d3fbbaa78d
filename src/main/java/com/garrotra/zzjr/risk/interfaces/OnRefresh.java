/*
 * Callback with a single no-argument method that asks for a reload.
 */
package com.garrotra.zzjr.risk.interfaces;

public interface OnRefresh {
    void onRefresh();
}
