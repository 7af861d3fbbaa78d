/*
 * Draws a line chart on a Canvas. onMeasure sizes the width as the left margin plus one stepSpace
 * column per point. onDraw derives the Y scale from rulerStep, draws the rulers and their labels,
 * then the names, then the line, points and values, clipped to the progress that playAnim
 * animates. Every setter calls invalidate, and those that can change the width also call
 * requestLayout.
 */
package com.garrotra.zzjr.risk.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.caltezo.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 折线图：one point per Data, stepSpace dp apart, with its name under it and its value over it.
 * The Y axis runs from 0 in at most four rulers whose size is a multiple of rulerYSpace; the view is
 * as wide as its points need, so it can sit in a horizontal scroll view.
 */
public class LineChartView extends View {

    private static final int RULERS = 4;

    /**
     * setData stores the caller's list itself, so later changes to that list appear at the next
     * measure or draw.
     */
    private List<Data> datas = new ArrayList<>();
    private boolean bezierLine;
    private int rulerYSpace = 10;
    private int stepSpace = 40;
    private int margainYLeft;
    private boolean showY = true;
    /** 0..1: how much of the line is drawn. */
    private float progress = 1f;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rulerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public static class Data {
        int value;
        String name;

        public Data(int value, String name) {
            this.value = value;
            this.name = name;
        }
    }

    public LineChartView(Context context) {
        this(context, null);
    }

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(dp(2));
        linePaint.setColor(Color.parseColor("#2D7CF6"));
        rulerPaint.setStrokeWidth(1);
        rulerPaint.setColor(Color.parseColor("#DBDBDB"));
        textPaint.setTextSize(Util.sp2px(context, 11));
        textPaint.setColor(Color.parseColor("#666666"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        pointPaint.setColor(Color.parseColor("#2D7CF6"));
    }

    public void setData(List<Data> datas) {
        // Null becomes an empty list so onMeasure and onDraw can iterate without null checks.
        this.datas = datas == null ? new ArrayList<Data>() : datas;
        requestLayout();
        invalidate();
    }

    /** Curved (true) or straight (false) segments. */
    public void setBezierLine(boolean bezierLine) {
        this.bezierLine = bezierLine;
        invalidate();
    }

    /** Y轴刻度大小: each ruler step is a multiple of this value. */
    public void setRulerYSpace(int rulerYSpace) {
        // Zero or negative becomes 1, so rulerStep never divides by zero.
        this.rulerYSpace = rulerYSpace > 0 ? rulerYSpace : 1;
        invalidate();
    }

    /** X轴内容横向距离, in dp. */
    public void setStepSpace(int stepSpace) {
        this.stepSpace = stepSpace;
        requestLayout();
        invalidate();
    }

    /** Space left of the Y axis, in dp. */
    public void setMargainYLeft(int margainYLeft) {
        this.margainYLeft = margainYLeft;
        requestLayout();
        invalidate();
    }

    /** Whether the Y axis' values are shown. */
    public void isShowY(boolean showY) {
        this.showY = showY;
        requestLayout();
        invalidate();
    }

    /** Draws the line from left to right. */
    public void playAnim() {
        // Each call starts a new one-second animator from 0, which first redraws the line empty.
        // progress stays at 1 once it ends.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    private int dp(float v) {
        return Util.dp2px(getContext(), v);
    }

    /**
     * The X position of the Y axis: the extra margin plus 32 dp for value labels, or 12 dp without
     * them.
     */
    private float left() {
        return dp(margainYLeft) + (showY ? dp(32) : dp(12));
    }

    /** The value of one ruler step: a multiple of rulerYSpace, so that RULERS steps hold the largest value. */
    private int rulerStep() {
        int max = 0;
        for (Data d : datas) {
            max = Math.max(max, d.value);
        }
        // With a largest value of 95 and rulerYSpace 10, perRuler = ceil(95/4) = 24, which rounds
        // up to 30, so four rulers reach 120 ≥ 95. When all values are 0, the step is rulerYSpace.
        // Negative values never raise max above 0.
        int perRuler = (max + RULERS - 1) / RULERS;
        return Math.max(1, (perRuler + rulerYSpace - 1) / rulerYSpace) * rulerYSpace;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // One stepSpace column per point, with at least one so an empty chart still has width.
        // With margin 0, the Y axis shown and 5 points at 40 dp, this is 32 + 200 = 232 dp.
        int needed = (int) left() + dp(stepSpace) * Math.max(1, datas.size());
        // Takes the larger of the needed width and the parent's offer. Under UNSPECIFIED, as
        // inside a horizontal scroll view, only the needed width counts.
        int width = Math.max(needed, MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? 0 : MeasureSpec.getSize(widthMeasureSpec));
        // 200 dp when the parent sets no height limit; otherwise the offered size, whatever the
        // mode.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? dp(200) : MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = left();
        float top = dp(20);
        float bottom = getHeight() - dp(24);
        int step = rulerStep();
        // The ruler count is enough steps to hold the largest value, and at least one. With
        // rulerStep's rounding it is never more than four; 95 with step 30 gives 4.
        int rulers = 1;
        for (Data d : datas) {
            rulers = Math.max(rulers, (d.value + step - 1) / step);
        }
        // Pixels per unit of value, chosen so the top ruler, at step × rulers, lands exactly at
        // top.
        float unit = (bottom - top) / (step * rulers);
        // Y labels are right-aligned against the axis. The alignment returns to CENTER below for
        // names and point values.
        textPaint.setTextAlign(Paint.Align.RIGHT);
        for (int i = 0; i <= rulers; i++) {
            float y = bottom - i * step * unit;
            canvas.drawLine(left, y, getWidth(), y, rulerPaint);
            if (showY) {
                canvas.drawText(String.valueOf(i * step), left - dp(4), y + dp(4), textPaint);
            }
        }
        textPaint.setTextAlign(Paint.Align.CENTER);
        // An empty chart still shows rulers at 0 and at one step.
        if (datas.isEmpty()) {
            return;
        }
        float[] xs = new float[datas.size()];
        float[] ys = new float[datas.size()];
        for (int i = 0; i < datas.size(); i++) {
            // Each point sits in the middle of its column, half a stepSpace right of the column's
            // start.
            xs[i] = left + dp(stepSpace) * (i + 0.5f);
            ys[i] = bottom - datas.get(i).value * unit;
            canvas.drawText(datas.get(i).name == null ? "" : datas.get(i).name, xs[i], getHeight() - dp(6), textPaint);
        }
        // The X where the drawn part ends: progress 0 gives the first point and 1 gives the last.
        float end = xs[0] + (xs[xs.length - 1] - xs[0]) * progress;
        Path path = new Path();
        path.moveTo(xs[0], ys[0]);
        for (int i = 1; i < xs.length; i++) {
            if (bezierLine) {
                float mid = (xs[i - 1] + xs[i]) / 2;
                // Both control points share the horizontal midpoint, one at each end's height, so
                // the curve leaves and enters every point level.
                path.cubicTo(mid, ys[i - 1], mid, ys[i], xs[i], ys[i]);
            } else {
                path.lineTo(xs[i], ys[i]);
            }
        }
        canvas.save();
        // The clip reaches half a column past end, so at progress 1 the last point's circle and
        // label are not cut. The names were drawn before save and are not clipped.
        canvas.clipRect(0, 0, end + dp(stepSpace) / 2f, getHeight());
        canvas.drawPath(path, linePaint);
        for (int i = 0; i < xs.length; i++) {
            canvas.drawCircle(xs[i], ys[i], dp(3), pointPaint);
            canvas.drawText(String.valueOf(datas.get(i).value), xs[i], ys[i] - dp(6), textPaint);
        }
        canvas.restore();
    }
}
