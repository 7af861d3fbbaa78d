/*
 * A horizontal scroll view that gives a drag back to its parent when it is already at an edge and
 * the finger keeps pulling past that edge, so an enclosing scrollable view can take over. While
 * mCanScroll is true it asks the parent not to intercept and scrolls itself. Once a move hits an
 * edge the flag drops for the rest of the gesture, and ACTION_UP or ACTION_CANCEL restores it.
 */
package com.caltezo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class MyHorizontalScrollView extends HorizontalScrollView {

	private boolean mCanScroll = true;
	/**
	 * X position of the last ACTION_DOWN. Each move is measured against this point rather than the
	 * previous move.
	 */
	private float mDownX;
	
	public MyHorizontalScrollView(Context context) {
		super(context);
	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean ret = false;		

		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
		}

		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			int scrollx = this.getScrollX();
			// Example: at scrollX 0, a move from mDownX 100 to x 115 gives 100 - 115 = -15, which
			// is at most -10, so a rightward pull at the left edge stops scrolling. At the right
			// edge (child width at most scrollX plus view width), a leftward pull of 10 px or more
			// does the same.
			if ((scrollx == 0 && mDownX - ev.getX() <= -10) || 
					(this.getChildAt(0).getMeasuredWidth() <= scrollx + this.getWidth() && mDownX - ev.getX() >= 10)) {
				mCanScroll = false;
			}
		} 
		
		if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			mCanScroll = true;
		}
		
		if (mCanScroll) {
			getParent().requestDisallowInterceptTouchEvent(true);
			ret = super.onTouchEvent(ev);
		} else {
			// Lets the parent intercept again, and the event is not passed to the scroll view's
			// own handling.
			getParent().requestDisallowInterceptTouchEvent(false);
		}

		return ret;
	}
}
