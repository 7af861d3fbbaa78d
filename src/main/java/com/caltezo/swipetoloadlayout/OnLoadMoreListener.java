/*
 * Callback contract with a single no-argument method for load-more events.
 */
package com.caltezo.swipetoloadlayout;

public interface OnLoadMoreListener {
    void onLoadMore();
}
