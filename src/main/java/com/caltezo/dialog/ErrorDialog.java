/*
 * A styled modal with a title, body text, an optional second line, an optional edit box and
 * OK/cancel buttons, reused through one static instance per context. getInstance hands out the
 * dialog. Its views are looked up only in onCreate, so the text, visibility and edit-box setters
 * work once the dialog has been created, for example by show(). onStart plays the enter animation.
 * A button tap records which button it was in DISSMISS_TYPE and plays the exit animation, whose
 * end posts dismiss and calls the matching method on the listener given to setOnClickListener.
 */
package com.caltezo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltezo.R;
import com.caltezo.util.FontUtil;
import com.caltezo.view.OptAnimationLoader;

/**
 * 自定义dialog
 */

public class ErrorDialog extends Dialog {
    /**
     * The last dialog built by getInstance, shared by all callers and reset by dismiss when it is
     * still the current one.
     */
    private static ErrorDialog instance;
    private CustomDialogOnClickListener customDialogOnClickListener;
    private AnimationSet dialogInAnim, dialogOutAnim;
    private View dialogView;
    private TextView dialog_title_text, dialog_content_text, dialog_button_ok, dialog_button_cancel, second_content;
    private EditText dialog_edit_text;
    private View dialog_dividingline;
    private LinearLayout second_content_layout;
    /**
     * Records which button started the exit animation: "ok_btn" routes to okBtnOnClickLinster, and
     * any other value routes to cancelBtnOnClickLinster.
     */
    private String DISSMISS_TYPE = "";
    Context context;

    public ErrorDialog(Context context) {
        super(context, R.style.costom_dialog);
        this.context = context;
    }

    /**
     * While an instance built on the same context is alive, later calls return it. Another
     * context, such as a later screen's, gets a new dialog built on it.
     */
    public static ErrorDialog getInstance(Context context) {
        if (instance == null || instance.context != context) {
            // The second check inside the lock stops two threads that both saw a stale instance
            // from each building a dialog; contexts are compared by reference, not by equals.
            synchronized (ErrorDialog.class) {
                if (instance == null || instance.context != context) {
                    instance = new ErrorDialog(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Cleared after the dialog is dismissed, so a later getInstance never hands back a
        // dismissed dialog. A dialog that was already replaced leaves its successor in place.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_dialog_layout);
        FontUtil.applyFont(context.getApplicationContext(),findViewById(R.id.root_view));
        // Touches outside the window do not close the dialog.
        setCanceledOnTouchOutside(false);
        // Animations run on the window's content view, so the enter and exit effects move the
        // whole layout together.
        dialogView = getWindow().getDecorView().findViewById(android.R.id.content);
        dialog_button_ok = findViewById(R.id.dialog_button_ok);
        dialog_button_cancel = findViewById(R.id.dialog_button_cancel);
        dialog_title_text = findViewById(R.id.dialog_title_text);
        dialog_content_text = findViewById(R.id.dialog_content_text);
        dialog_edit_text = findViewById(R.id.dialog_edit_text);
        dialog_dividingline = findViewById(R.id.dialog_dividingline);
        second_content_layout = findViewById(R.id.dialog_second_content_layout);
        second_content = findViewById(R.id.second_content_text);

        // Both animation resources must load as an AnimationSet, or the cast throws a
        // ClassCastException.
        dialogInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.custom_dialog_in);
        dialogOutAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.custom_dialog_out);
        dialogOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // dismiss is posted rather than called directly, so the window is torn down after
                // this animation callback returns, not from inside it.
                dialogView.post(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                });

                // The listener is called without a null check, so setOnClickListener must have
                // been called before either button is tapped.
                if (DISSMISS_TYPE.equals("ok_btn")) {
                    customDialogOnClickListener.okBtnOnClickLinster();
                } else {
                    customDialogOnClickListener.cancelBtnOnClickLinster();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        dialog_button_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // DISSMISS_TYPE is assigned just after startAnimation. The end callback arrives on
                // a later frame, so the value is already in place when onAnimationEnd reads it.
                dialogView.startAnimation(dialogOutAnim);
                DISSMISS_TYPE = "cancle_btn";
            }

        });
        dialog_button_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogView.startAnimation(dialogOutAnim);
                DISSMISS_TYPE = "ok_btn";
            }
        });
    }

    public void setOnClickListener(CustomDialogOnClickListener customDialogOnClickListener) {
        this.customDialogOnClickListener = customDialogOnClickListener;
    }

    @Override
    protected void onStart() {
        // Runs each time the dialog is shown and replays the enter animation; dialogView is
        // already set because onCreate runs before the first onStart.
        dialogView.startAnimation(dialogInAnim);
    }

    /**
     * 设置标题
     */
    public ErrorDialog setCustomTitleText(String titleText) {

        // Only the empty string hides the title; null takes the else branch and is passed to
        // setText.
        if (null != titleText && titleText.equals("")) {
            dialog_title_text.setVisibility(View.GONE);
        } else {
            dialog_title_text.setText(titleText);
        }
        return this;
    }

    /**
     * 设置标题text 大小
     */
    public ErrorDialog setCustomTitleTextSize(float titleTextSize) {
        dialog_title_text.setTextSize(titleTextSize);
        return this;
    }

    /**
     * 设置正文
     */
    public ErrorDialog setCustomContentText(String mainText) {
        if (null != mainText && mainText.equals("")) {
            dialog_content_text.setVisibility(View.GONE);
        } else {
            dialog_content_text.setText(mainText);
        }
        return this;
    }

    /**
     * 设置第二行正文
     */
    public ErrorDialog setCustomSecondContentText(String secondText) {
        // Unlike the title and body setters, this one sets visibility both ways, so a hidden
        // second line can be shown again.
        if (null != secondText && secondText.equals("")) {
            second_content_layout.setVisibility(View.GONE);
        } else {
            second_content_layout.setVisibility(View.VISIBLE);
            second_content.setText(secondText);
        }
        return this;
    }

    /**
     * 设置正文大小和对齐方式
     *
     * @param gravity
     */
    public ErrorDialog setCustomContentSizeGravity(Context context, int sp, int gravity) {
        // setTextSize(float) reads the value as scaled pixels, and gravity takes Gravity flags
        // such as Gravity.CENTER.
        dialog_content_text.setTextSize(sp);
        dialog_content_text.setGravity(gravity);
        return this;
    }

    /**
     * 设置是否编辑框
     *
     * @param editVisibility
     */
    public EditText setCustomEditTextVisibility(boolean editVisibility) {
        if (editVisibility) {
            dialog_edit_text.setVisibility(View.VISIBLE);
        } else {
            dialog_edit_text.setVisibility(View.GONE);
        }
        // Returns the edit box itself rather than this, so callers can configure it further, but
        // the call cannot be chained with the other setters.
        return dialog_edit_text;
    }

    /**
     * 获取编辑框中的值
     */
    public String getCustomEditText() {
        return dialog_edit_text.getText().toString();
    }

    /**
     * 设置编辑框中的hint
     */
    public void setCustomEditTextHint(String hint) {
        dialog_edit_text.setHint(hint);
    }


    public void setCustomEditTextInputType(int type) {
        dialog_edit_text.setInputType(type);
    }


    /**
     * 设置确定按钮的名称
     *
     * @param okBtnText
     */
    public ErrorDialog setCustomOkBtnText(String okBtnText) {
        // Hiding the OK button also hides the divider so the remaining button stands alone; the
        // cancel setter does the same.
        if (null != okBtnText && okBtnText.equals("")) {
            dialog_button_ok.setVisibility(View.GONE);
            dialog_dividingline.setVisibility(View.GONE);
        } else {
            dialog_button_ok.setText(okBtnText);
        }

        return this;
    }

    /**
     * 设置OK按钮颜色
     */
    public ErrorDialog setCustomOkBtnTextColor(Context context, int okBtnTextColor) {
        // okBtnTextColor is a color resource id resolved through the given context, not a packed
        // ARGB value.
        dialog_button_ok.setTextColor(context.getResources().getColor(okBtnTextColor));
        return this;
    }

    /**
     * 设置取消按钮的名称
     *
     * @param cancleBtnText
     */
    public ErrorDialog setCustomCancleBtnText(String cancleBtnText) {
        if (null != cancleBtnText && cancleBtnText.equals("")) {
            dialog_button_cancel.setVisibility(View.GONE);
            dialog_dividingline.setVisibility(View.GONE);
        } else {
            dialog_button_cancel.setText(cancleBtnText);
        }
        return this;
    }

    /**
     * 屏蔽返回键--true:执行屏蔽 false:不执行屏蔽
     */

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return false;
        }
        return false;

    }

    /**
     * 自定义dialog点击事件
     */
    public interface CustomDialogOnClickListener {
        void okBtnOnClickLinster();

        void cancelBtnOnClickLinster();
    }
}
