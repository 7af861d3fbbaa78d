/*
 * Callback contract with a single no-argument method for refresh events.
 */
package com.caltezo.swipetoloadlayout;

public interface OnRefreshListener {
    void onRefresh();
}
