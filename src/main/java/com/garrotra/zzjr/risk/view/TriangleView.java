/*
 * Draws a thin grey line from (startX, startY) to (endX, endY), with a filled arrowhead centred on
 * startX at endY. setdarw supplies the start point and endX in dp, which are converted to pixels.
 * onDraw shifts the origin down and derives endY from the measured height, so the line's top
 * depends on the view's size rather than on a stored value.
 */
package com.garrotra.zzjr.risk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.caltezo.util.Util;
import com.garrotra.zzjr.risk.utils.RiskLog;

public class TriangleView extends View {

    private Paint tablePaint;
    private int tableColor = Color.parseColor("#BBBBBB");
    /**
     * Stroke width in dp. It is converted to pixels once, in setupView.
     */
    private float tableWidthDP = 0.5f;
    private int mWidth;
    private int mHeight;
    // 直线的起点与终点
    private int startX;
    private int startY;
    private   int endX;
    private   int endY;
    private Context context;


    public TriangleView(Context context) {
        this(context, null);
    }

    /**
     * Every constructor ends here, so setupView runs however the view is created.
     */
    public TriangleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setupView();
    }
    public TriangleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }



    private void setupView() {
        tablePaint = new Paint();
        tablePaint.setAntiAlias(true);
        tablePaint.setStyle(Paint.Style.STROKE);
        tablePaint.setColor(tableColor);
        tablePaint.setStrokeWidth(dip2px(tableWidthDP));
    }

    private int dip2px(float dipValue) {
        return Util.dp2px(context, dipValue);
    }

    private int sp2px(float spValue){
        return Util.sp2px(context, spValue);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
    }
    @Override
    protected void onDraw(Canvas canvas) {
         // For example, with a height of 200, the origin moves down 100 + (136 + 40) / 2 = 188.
         // endY becomes -136, so the arrow's tip, 28 above endY, sits 24 px from the top.
         canvas.translate(0, mHeight/2.0f+(getMeasuredHeight()*0.68f+20+20)/2);
          endY = (int) -(getMeasuredHeight() * 0.68);
        canvas.drawLine(startX, startY,endX, endY,tablePaint);
        RiskLog.e("-----Triangleview ",startX+"  "+ endX+"  "+ startY+"  "+ endY+"  "+ mHeight);
        //绘制箭头
        Paint arrowPaint = new Paint();
        arrowPaint.setColor(tableColor);
        arrowPaint.setStyle(Paint.Style.FILL);
        Path path = new Path();
        // The arrowhead is 30 px wide at endY and rises 28 px to its tip.
        path.moveTo(startX-15,endY );
        path.lineTo(startX, endY-28);
        path.lineTo(startX+15,endY);
        canvas.drawPath(path, arrowPaint);


     }
     /**
      * Values are in dp. endY is left to onDraw, and nothing here requests a redraw, so new values
      * appear on the next draw.
      */
     public void setdarw(float startX,float startY,float endX){
         this.startX = dip2px(startX);
         this.startY = dip2px(startY);
         this.endX = dip2px(endX);
     }

}
