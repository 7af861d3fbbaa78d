/*
 * Contract for a pull-to-zoom view. It gives access to the header, zoom and root views, reads its
 * options from styled attributes, and reports whether the header is hidden, parallax is on,
 * zooming is enabled and a zoom is in progress.
 */
package com.caltezo.view.zoomview;

import android.content.res.TypedArray;
import android.view.View;

/**
 * 实现下拉放大控件
 *
 * @param <T> View本身，类似: ScrollView,ListView.
 */
public interface IPullToZoom<T extends View> {

    View getHeaderView();

    T getRootView();

    View getZoomView();

    void handleStyledAttributes(TypedArray attributes);

    boolean isHideHeader();

    boolean isParallax();

    boolean isPullToZoomEnabled();

    boolean isZooming();
}
