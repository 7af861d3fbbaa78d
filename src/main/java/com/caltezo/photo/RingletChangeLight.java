/*
 * A horizontal, centered row of indicator dots. setIndicatorCount rebuilds the dot ImageViews, and
 * every setter ends in refresh, which gives the highlighted index the selected image and every
 * other dot the normal one.
 */
package com.caltezo.photo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 一排翻页指示点：setIndicatorCount 个点，setHightlightIndicator 的那个用选中图，其余用普通图。
 */
public class RingletChangeLight extends LinearLayout {

    private int normalRes;
    private int selectedRes;
    private int highlight;

    public RingletChangeLight(Context context) {
        this(context, null);
    }

    public RingletChangeLight(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setIndicatorImage(int normalRes, int selectedRes) {
        this.normalRes = normalRes;
        this.selectedRes = selectedRes;
        refresh();
    }

    public void setIndicatorCount(int count) {
        removeAllViews();
        // 4dp on each side, converted to pixels with the screen density, so neighbouring dots sit
        // 8dp apart. At density 2.0 that is 8 px per side.
        int margin = (int) (4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getContext());
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.leftMargin = margin;
            lp.rightMargin = margin;
            addView(dot, lp);
        }
        refresh();
    }

    public void setHightlightIndicator(int position) {
        highlight = position;
        refresh();
    }

    private void refresh() {
        for (int i = 0; i < getChildCount(); i++) {
            int res = i == highlight ? selectedRes : normalRes;
            // A resource of 0 means none has been set, so the dot keeps its current image. A
            // highlight index outside the row highlights nothing.
            if (res != 0) {
                ((ImageView) getChildAt(i)).setImageResource(res);
            }
        }
    }
}
