/*
 * Sets one shared typeface on every TextView in a view tree, and does nothing until that typeface
 * is set.
 */
package com.caltezo.util;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 统一字体：typeface 由 Application 启动时设置，applyFont 把它用到一个视图树里的每个 TextView。
 */
public class FontUtil {

    public static Typeface typeface;

    public static void applyFont(Context context, View root) {
        if (typeface == null || root == null) {
            return;
        }
        if (root instanceof TextView) {
            TextView tv = (TextView) root;
            Typeface old = tv.getTypeface();
            // Keeps each view's own style, so bold text stays bold in the new family. A view
            // without a typeface gets the normal style.
            tv.setTypeface(typeface, old == null ? Typeface.NORMAL : old.getStyle());
        } else if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyFont(context, group.getChildAt(i));
            }
        }
    }
}
