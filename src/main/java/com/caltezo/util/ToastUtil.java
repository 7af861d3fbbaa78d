/*
 * Static helpers that show Android toasts, either through a context stored by initToast or through
 * an Activity passed in, and that suppress repeats. show, showTop, showCenter and showCenterIcon
 * share lastToastTime and lastMsg: each skips a toast whose text equals lastMsg when too little
 * time has passed since lastToastTime. The window is 1000 ms for the plain toasts and 3000 ms for
 * the custom centred layouts. showToast_Long and showToast_Short bypass this gate entirely.
 * initToast must run before any method that uses the stored context.
 */
package com.caltezo.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.caltezo.R;

public class ToastUtil {
    /**
     * Set only by initToast; read by show, showTop and the showToast_ helpers, while the centred
     * variants use the Activity passed to them instead.
     */
    private static Context context;
    /**
     * Written only by show and showTop, and read by all four gated methods.
     */
    public static long lastToastTime;
    public static long currentTime;
    /**
     * Text of the last gated toast: the message for show and showTop, the title for the centred
     * variants, so their texts are compared against each other.
     */
    public static String lastMsg;

    /**
     * 初始化
     *
     * @param context
     */
    public static void initToast(Context context) {
        ToastUtil.context = context;
    }

    /**
     * 显示Toast
     *
     * @param msg
     * @param type Toast.LENGTH_LONG
     *             Toast.LENGTH_SHORT
     */
    public static final void show(String msg, int type) {
        currentTime = System.currentTimeMillis();
        // The same text is suppressed within 1000 ms of the last toast, and different text always
        // shows. Example: a toast shown at t=5000, then the same text at t=5600 is skipped, and at
        // t=6000 it shows. A null lastMsg, before the first toast or after a toast without a title,
        // differs from any text but null.
        if ((currentTime - lastToastTime >= 1000) || (!TextUtils.equals(lastMsg, msg))) {
            Toast.makeText(context, msg, type).show();
            lastToastTime = currentTime;
            lastMsg = msg;
        }
    }

    /**
     * 居上显示Toast
     *
     * @param msg
     * @param type Toast.LENGTH_LONG
     *             Toast.LENGTH_SHORT
     */
    public static final void showTop(String msg, int type) {
        // Shares the gate with show, so show("A") at t=5000 followed by showTop("A") at t=5400 is
        // skipped even though the position differs.
        currentTime = System.currentTimeMillis();
        if ((currentTime - lastToastTime >= 1000) || (!TextUtils.equals(lastMsg, msg))) {
            Toast toast = Toast.makeText(context, msg, type);
            // Pins the toast to the top edge with zero x and y offsets.
            toast.setGravity(Gravity.TOP, 0, 0);
            toast.show();
            lastToastTime = currentTime;
            lastMsg = msg;
        }
    }

    /**
     * No throttling here, and lastMsg and lastToastTime are left untouched, so a later gated call
     * still compares against the previous gated toast.
     */
    public static void showToast_Long(String toast) {
        Toast.makeText(context, toast, Toast.LENGTH_LONG).show();
    }

    public static void showToast_Short(String toast) {
        Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
    }

    /**
     * 网络错误提示
     */
    public static void showToast_Netwok_Error() {
    }

    /**
     * 自定义的TOAST布局显示
     *
     * @param title
     * @param note
     */
    public static void showCenter(Activity activity, String title, String note) {

        currentTime = System.currentTimeMillis();
        // Only the title takes part in the check, with a 3000 ms window: showCenter(a, "Saved",
        // "x") then showCenter(a, "Saved", "y") within 3000 ms of lastToastTime shows only the
        // first.
        if ((currentTime - lastToastTime >= 3000) || (!TextUtils.equals(lastMsg, title))) {

            final LayoutInflater inflater = activity.getLayoutInflater();
            // Inflated with no parent, because the view becomes the Toast's own content via
            // setView below.
            View layout = inflater.inflate(R.layout.toast_center_layout, null);

            // Applies FontUtil to the whole inflated tree before the texts are set.
            FontUtil.applyFont(activity, layout);

            final TextView tvTitle = layout.findViewById(R.id.tv_toast_title);
            tvTitle.setText(title);
            // Deferred with post because getLineCount returns 0 until the text has been laid out;
            // a single line is centred, wrapped text is left-aligned.
            tvTitle.post(new Runnable() {
                @Override
                public void run() {
                    if (tvTitle.getLineCount() <= 1) {
                        tvTitle.setGravity(Gravity.CENTER);
                    } else {
                        tvTitle.setGravity(Gravity.LEFT);
                    }
                }
            });
            final TextView tvNote = layout.findViewById(R.id.tv_toast_note);
            // Only an exactly empty note hides its view; a null note is not equal to "" and goes
            // to setText.
            if ("".equals(note)) {
                tvNote.setVisibility(View.GONE);
            } else {
                tvNote.setText(note);
            }
            tvNote.post(new Runnable() {
                @Override
                public void run() {
                    if (tvNote.getLineCount() <= 1) {
                        tvNote.setGravity(Gravity.CENTER);
                    } else {
                        tvNote.setGravity(Gravity.LEFT);
                    }
                }
            });
            // Built with the application context and a custom view instead of makeText, shown long
            // and centred vertically.
            Toast toast = new Toast(activity.getApplicationContext());
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setView(layout);
            toast.show();
            // Records the title so the next gated call compares against it.
            lastMsg = title;
        }
    }

    /**
     * 自定义的TOAST布局显示
     *
     * @param icon  图标
     * @param title
     */
    public static void showCenterIcon(Activity activity, String icon, String title) {

        currentTime = System.currentTimeMillis();
        if ((currentTime - lastToastTime >= 3000) || (!TextUtils.equals(lastMsg, title))) {

            final LayoutInflater inflater = activity.getLayoutInflater();
            View layout = inflater.inflate(R.layout.toast_center_icon_layout, null);

            FontUtil.applyFont(activity, layout);

            final TextView tvTitle = layout.findViewById(R.id.tv_toast_title);
            // The title view is hidden when StringUtils.notNull rejects the title, yet the title
            // is still stored in lastMsg below.
            if (StringUtils.notNull(title)) {
                tvTitle.setText(title);
            } else {
                tvTitle.setVisibility(View.GONE);
            }
            tvTitle.post(new Runnable() {
                @Override
                public void run() {
                    if (tvTitle.getLineCount() <= 1) {
                        tvTitle.setGravity(Gravity.CENTER);
                    } else {
                        tvTitle.setGravity(Gravity.LEFT);
                    }
                }
            });
            ImageView view = layout.findViewById(R.id.iv_icon);
            if (StringUtils.notNull(icon)) {
            }
            Toast toast = new Toast(activity.getApplicationContext());
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setView(layout);
            toast.show();
            lastMsg = title;
        }
    }

}
