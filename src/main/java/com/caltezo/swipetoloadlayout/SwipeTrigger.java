/*
 * Callbacks for preparing, moving, releasing, completing and resetting a swipe.
 */
package com.caltezo.swipetoloadlayout;

public interface SwipeTrigger {
    void onPrepare();

    void onMove(int y, boolean isComplete, boolean automatic);

    void onRelease();

    void onComplete();

    void onReset();
}
