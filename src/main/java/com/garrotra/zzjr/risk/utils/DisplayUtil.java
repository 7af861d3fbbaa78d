/*
 * Converts between pixels and scale-independent pixels using the display's scaledDensity, which
 * includes the user's font size setting; sp2px rounds to nearest.
 */
package com.garrotra.zzjr.risk.utils;

import android.content.Context;

/**
 * 尺寸换算：px 与 sp 互转，按系统字体缩放。
 */
public class DisplayUtil {

    public static float px2sp(Context context, int px) {
        return px / context.getResources().getDisplayMetrics().scaledDensity;
    }

    public static int sp2px(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
