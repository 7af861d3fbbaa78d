package com.caltezo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 嵌在滚动页面里的 GridView：measures to the full height of its rows, so it never scrolls itself.
 */
public class OnceRefreshGridview extends GridView {

    public OnceRefreshGridview(Context context) {
        super(context);
    }

    public OnceRefreshGridview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
