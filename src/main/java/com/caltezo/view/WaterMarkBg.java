/*
 * Draws text diagonally onto a white bitmap sized from the text length, caches the bitmap in
 * ACache under the text itself, and returns it as a BitmapDrawable that repeats in both
 * directions. Later calls with the same text reuse the cached bitmap and skip drawing, so textSize
 * only matters on the first render of a given text. Null or empty text is replaced by a fixed
 * default string.
 */
package com.caltezo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;

import com.caltezo.util.ACache;
import com.caltezo.util.StringUtils;
import com.caltezo.util.Util;

public class WaterMarkBg {
	/**
	 * 绘制文字到bitmap进行生成水印
	 * @param context
	 * @param text
	 * @param textSize
	 * @return
	 */
	public static BitmapDrawable drawTextToBitmap(Context context, String text, int textSize) {
		if (StringUtils.isNull(text)) {
			text = "示例水印";
		}
        BitmapDrawable drawable = null;
        
		// The text itself is the cache key, so two different sizes of the same text share one
		// entry.
		if (ACache.get(context).getAsBitmap(text) == null) {
			try { 
		        // Example: a 4-character text gives a bitmap 37.6 dp wide (4 × 9.4) and 20 dp tall
		        // (4 × 5), converted to pixels by dp2px.
		        Bitmap bitmap = Bitmap.createBitmap(Util.dp2px(context, (float) (text.length() * 9.4)), Util.dp2px(context, text.length() * 5), Bitmap.Config.ARGB_4444); 
		        Canvas canvas = new Canvas(bitmap);
		        canvas.drawColor(Color.WHITE);
		 
		        Paint textPaint = new Paint();
				textPaint.setColor(Color.parseColor("#EBEBEB"));    
				textPaint.setAlpha(255);
				textPaint.setAntiAlias(true);    
				textPaint.setTextAlign(Paint.Align.LEFT);
				textPaint.setTextSize(Util.sp2px(context, textSize)); 
		
				Path path = new Path();
				path.moveTo(Util.dp2px(context, 10), Util.dp2px(context, 10));
				// For 4 characters the path runs from (10 dp, 10 dp) to (34.8 dp, 17.6 dp). The
				// text follows that slope, shifted 40 px below the path.
				path.lineTo(Util.dp2px(context, (float) (text.length() * 8.7)), Util.dp2px(context, (float) (text.length() * 4.4))); 
				canvas.drawTextOnPath(text, path, 0, 40, textPaint);   
				canvas.save(Canvas.ALL_SAVE_FLAG);   
				canvas.restore();
			
				ACache.get(context).put(text, bitmap);
				
				// The drawable is built from the bitmap read back from the cache, and the locally
				// drawn bitmap is recycled afterwards.
				drawable = new BitmapDrawable(ACache.get(context).getAsBitmap(text)); 
				drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
				drawable.setDither(true);
				bitmap.recycle();   
			} catch (Exception e) {
		        e.printStackTrace();   
		    }      
		} else {
			drawable = new BitmapDrawable(ACache.get(context).getAsBitmap(text)); 
			drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			drawable.setDither(true);
		}
		
		return drawable;
	}
}
