package com.caltezo.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.caltezo.R;
import com.caltezo.util.FontUtil;

/**
 * 居中对话框，内容是调用者给的视图或布局。内容在构造时就已生成，getInflatView() 在 show() 前后都可用。
 */
public class EditDialog {

    private final Dialog dialog;
    private final View inflatView;

    public EditDialog(Context context, View view) {
        inflatView = view;
        dialog = new Dialog(context, R.style.costom_dialog);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85f);
        window.setAttributes(lp);
    }

    public EditDialog(Context context, int layoutRes) {
        this(context, LayoutInflater.from(context).inflate(layoutRes, null));
        FontUtil.applyFont(context, inflatView);
    }

    public View getInflatView() {
        return inflatView;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
