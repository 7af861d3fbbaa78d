/*
 * Error placeholder that inflates the fail_refresh layout to fill this RelativeLayout and turns a
 * tap on its fail_ll area into a call to the OnRefresh listener.
 */
package com.garrotra.zzjr.risk.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.interfaces.OnRefresh;

public class FailRefreshView extends RelativeLayout {

    private Paint mPaint;
    private int lineColor = Color.parseColor("#CBCBCB");

    private OnRefresh listener;


    public FailRefreshView(Context context) {
        this(context, null);
    }

    public FailRefreshView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FailRefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflated without a parent, then added with MATCH_PARENT on both axes so it fills this
        // view.
        View view = LayoutInflater.from(context).inflate(R.layout.fail_refresh, null);
        RelativeLayout fail_ll = view.findViewById(R.id.fail_ll);
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Taps before setListener is called, or after it is given null, do nothing.
        fail_ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRefresh();
                }
            }
        });
    }




    /**
     * Replaces any earlier listener; only the latest one receives taps.
     */
    public void setListener(OnRefresh listener) {
        this.listener = listener;
    }


}
