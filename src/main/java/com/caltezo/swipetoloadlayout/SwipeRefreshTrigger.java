/*
 * Contract for a view that receives one no-argument refresh call.
 */
package com.caltezo.swipetoloadlayout;

public interface SwipeRefreshTrigger {
    void onRefresh();
}
