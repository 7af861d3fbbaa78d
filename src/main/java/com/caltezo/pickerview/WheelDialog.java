/*
 * Builds a full-width dialog pinned to the bottom of the screen, with a bar of cancel, title and
 * confirm texts above a horizontal row that callers fill through addColumn. The constructor lays
 * out everything and wires the buttons, and columns can be added any time before show. show sets
 * the optional typeface on every TextView in the window at that moment, so columns added earlier
 * get it too. Cancel and touches outside only dismiss the dialog; confirm dismisses it and then
 * calls the listener.
 */
package com.caltezo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.caltezo.R;

/**
 * 底部滚轮选择框的外壳：上面一栏 取消 / 标题 / 确定，下面一排滚轮列。确定先关闭对话框，再调用 onConfirm。
 */
class WheelDialog {

    interface OnConfirmListener {
        void onConfirm(View v);
    }

    private final Context context;
    private final Dialog dialog;
    private final LinearLayout columns;
    private final Typeface typeface;

    WheelDialog(Context context, String title, Typeface typeface, final OnConfirmListener listener) {
        this.context = context;
        this.typeface = typeface;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(color(R.color.c_white));

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setBackgroundColor(color(R.color.c_page_bg));
        TextView cancel = barText("取消", color(R.color.cg1_666666));
        // A null title is shown as an empty text.
        TextView titleView = barText(title == null ? "" : title, color(R.color.cg0_333333));
        TextView submit = barText("确定", color(R.color.ct0_blue));
        bar.addView(cancel, new LinearLayout.LayoutParams(dp(64), dp(44)));
        // Width 0 with weight 1 lets the title take all the width left between the two 64 dp
        // buttons.
        bar.addView(titleView, new LinearLayout.LayoutParams(0, dp(44), 1));
        bar.addView(submit, new LinearLayout.LayoutParams(dp(64), dp(44)));
        root.addView(bar);

        columns = new LinearLayout(context);
        columns.setOrientation(LinearLayout.HORIZONTAL);
        columns.setGravity(Gravity.CENTER);
        root.addView(columns, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The listener is called without a null check, so the constructor needs a non-null
                // one.
                listener.onConfirm(v);
            }
        });
    }

    /** 加一列滚轮，label 非空时跟在滚轮右边。 */
    NumberPicker addColumn(String label) {
        NumberPicker picker = new NumberPicker(context);
        // Keeps the picker's inner text field from taking focus, so values change only by
        // scrolling.
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Stops the wheel at its first and last values instead of looping around.
        picker.setWrapSelectorWheel(false);
        // Width 0 and weight 1 give every picker an equal share of the row, while labels take only
        // their own width.
        columns.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        if (label != null && label.length() > 0) {
            TextView tv = new TextView(context);
            tv.setText(label);
            tv.setTextColor(color(R.color.cg0_333333));
            columns.addView(tv);
        }
        return picker;
    }

    void show() {
        if (typeface != null) {
            applyTypeface(dialog.getWindow().getDecorView());
        }
        dialog.show();
    }

    /**
     * Walks the tree depth first: TextViews get the typeface, ViewGroups pass it on to each child,
     * and other views are left alone.
     */
    private void applyTypeface(View view) {
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyTypeface(group.getChildAt(i));
            }
        }
    }

    private TextView barText(String text, int textColor) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextSize(16);
        tv.setTextColor(textColor);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    private int color(int res) {
        return context.getResources().getColor(res);
    }

    private int dp(int dp) {
        // Rounds to the nearest pixel: 44 dp at density 2.625 is 115.5, and adding 0.5 gives 116.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
