/*
 * Wraps a scrolling child and lets the user drag it down at its top or up at its bottom. The child
 * slides by half the finger distance, and a hint text shows in the gap. onInterceptTouchEvent
 * watches for a drag past the touch slop at an edge and then takes over the gesture. onTouchEvent
 * moves the child and, on release, either starts the matching state and calls its listener or
 * slides the child back. While refreshing or loading, no new drag starts, and the child stays
 * moved until setRefreshComplete.
 */
package com.caltezo.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.caltezo.R;

/**
 * 下拉刷新、上拉加载更多的容器。Its content is the child with id swipe_target: pulling it down from the
 * top calls the refresh listener, pulling it up at the bottom calls the load-more listener, each
 * once the pull passes the header or footer height. setRefreshComplete ends either state.
 */
public class SwipeToLoadLayout extends FrameLayout {

    private static final int STATUS_DEFAULT = 0;
    private static final int STATUS_REFRESHING = 1;
    private static final int STATUS_LOADING_MORE = 2;

    private final int touchSlop;
    /**
     * 60 dp in pixels, used both as the hint height and as the pull needed to trigger.
     */
    private final int triggerOffset;
    private final TextView headerView;
    private final TextView footerView;
    private View target;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private int status = STATUS_DEFAULT;
    private float downY;
    private float offset;
    private boolean dragging;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerOffset = (int) (60 * getResources().getDisplayMetrics().density);
        headerView = trigger(context, Gravity.TOP);
        footerView = trigger(context, Gravity.BOTTOM);
    }

    private TextView trigger(Context context, int gravity) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(getResources().getColor(R.color.cg2_999999));
        view.setVisibility(GONE);
        // These are added in the constructor, so they come before the inflated children and are
        // drawn beneath the moved target.
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, triggerOffset, gravity));
        return view;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // target is set only from inflated content. A layout built in code without this id keeps
        // target null and never starts a drag.
        target = findViewById(R.id.swipe_target);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    /**
     * 结束刷新或加载更多；the text is not shown.
     */
    public void setRefreshComplete(String text) {
        status = STATUS_DEFAULT;
        moveTo(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once a refresh or load has started, gestures go to the children until setRefreshComplete
        // resets status.
        if (target == null || status != STATUS_DEFAULT) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // A downward pull counts only when the child cannot scroll further up, and an
                // upward one only when it cannot scroll further down. Either direction also needs
                // a listener for it.
                if (dy > touchSlop && refreshListener != null && !target.canScrollVertically(-1)
                        || dy < -touchSlop && loadMoreListener != null && !target.canScrollVertically(1)) {
                    dragging = true;
                    // Restarts the distance from here, so the child does not jump by the slop when
                    // the drag begins.
                    downY = ev.getY();
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Moves by half the finger travel, so with a 120 px trigger at density 2 the
                // finger must move 240 px.
                moveTo((ev.getY() - downY) / 2);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                release();
                return true;
        }
        return true;
    }

    private void moveTo(float y) {
        offset = y;
        if (target != null) {
            target.setTranslationY(y);
        }
        headerView.setVisibility(y > 0 ? VISIBLE : GONE);
        footerView.setVisibility(y < 0 ? VISIBLE : GONE);
        headerView.setText(y >= triggerOffset ? "释放立即刷新" : "下拉刷新");
        footerView.setText(-y >= triggerOffset ? "释放加载更多" : "上拉加载更多");
    }

    private void release() {
        if (offset >= triggerOffset && refreshListener != null) {
            status = STATUS_REFRESHING;
            headerView.setText("正在刷新...");
            refreshListener.onRefresh();
        } else if (-offset >= triggerOffset && loadMoreListener != null) {
            status = STATUS_LOADING_MORE;
            footerView.setText("正在加载...");
            loadMoreListener.onLoadMore();
        } else {
            // The pull was not far enough or had no listener, so the child slides back and the
            // layout stays idle.
            moveTo(0);
        }
    }
}
