package com.caltezo.swipetoloadlayout;

/**
 * Trigger Load-more Event Interface
 */
public interface SwipeLoadMoreTrigger {
    /**
     * Kept apart from OnLoadMoreListener, which has the same method signature.
     */
    void onLoadMore();
}
