/*
 * Callback with one method; WorkFragment implements it by updating both message tabs.
 */
package com.garrotra.zzjr.risk.interfaces;

/**
 * 更新红点
 */

public interface OnRefreshMessage {
    void onRefreshMessage();
}
