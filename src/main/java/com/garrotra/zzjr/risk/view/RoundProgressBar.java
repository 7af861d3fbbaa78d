/*
 * Draws a circular progress ring: a full grey circle under a blue arc with round caps whose sweep
 * is progress/max of 360 degrees. Both paints use the same 8 dp stroke. The circle is inset by
 * half that stroke, so the whole ring fits inside the view's shorter side.
 */
package com.garrotra.zzjr.risk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.caltezo.util.Util;

/**
 * 圆形进度条：a grey ring, with a blue arc from the top, clockwise, over progress/max of it.
 */
public class RoundProgressBar extends View {

    private int max = 100;
    private int progress;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float width = Util.dp2px(context, 8);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(width);
        ringPaint.setColor(Color.parseColor("#DBDBDB"));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(width);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.parseColor("#2D7CF6"));
    }

    /** 最大值 */
    public void setMax(int max) {
        // A max of zero or less makes onDraw skip the arc.
        this.max = max;
        invalidate();
    }

    /** 当前进度，超过最大值时画满一圈 */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = ringPaint.getStrokeWidth() / 2;
        // Subtracting half the stroke keeps the stroke's outer edge inside the view, touching the
        // shorter side.
        float radius = Math.min(getWidth(), getHeight()) / 2f - half;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawCircle(cx, cy, radius, ringPaint);
        // Progress at or below 0 draws only the grey ring.
        if (max > 0 && progress > 0) {
            // -90 degrees is 12 o'clock. Progress is capped at max, so 30 of 120 sweeps 90 degrees
            // and 150 of 120 draws a full circle.
            canvas.drawArc(oval, -90, 360f * Math.min(progress, max) / max, false, arcPaint);
        }
    }
}
