/*
 * Extends WebView so that a single listener hears each scroll sorted into page end, page top or an
 * ordinary scroll. It compares the content height, scaled to screen pixels, with the bottom edge
 * of the visible area. With no listener set, scrolling only does what WebView does.
 */
package com.garrotra.zzjr.risk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 可监听滚动的 WebView：滚到页面底部回调 onPageEnd，回到顶部回调 onPageTop，其余滚动回调 onScrollChanged。
 */
public class ScrollListenerWebView extends WebView {

    private OnScrollChangeListener mOnScrollChangeListener;

    public ScrollListenerWebView(Context context) {
        super(context);
    }

    public ScrollListenerWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollListenerWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangeListener == null) {
            return;
        }
        // 网页高度（CSS 像素乘缩放）与当前可见底边比较
        float webContent = getContentHeight() * getScale();
        float webNow = getHeight() + getScrollY();
        // Less than one pixel left below counts as the end, so a scaled height of 1999.6 against a
        // bottom of 1999 still reports it. End is checked before top, so a page shorter than the
        // view (500 against 800) reports end even at scroll 0.
        if (webContent - webNow < 1) {
            mOnScrollChangeListener.onPageEnd(l, t, oldl, oldt);
        } else if (getScrollY() == 0) {
            mOnScrollChangeListener.onPageTop(l, t, oldl, oldt);
        } else {
            mOnScrollChangeListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        mOnScrollChangeListener = listener;
    }

    public interface OnScrollChangeListener {

        void onPageEnd(int l, int t, int oldl, int oldt);

        void onPageTop(int l, int t, int oldl, int oldt);

        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
