/*
 * A Dialog with a custom layout whose content view plays an entry animation on every start and an
 * exit animation after any button tap. Each button handler starts the exit animation and records
 * the tapped button in DISSMISS_TYPE. When the animation ends, the real dismiss is posted and the
 * matching callback of the CustomDialogOnClickListener or VerticalBtnClickListener runs. All views
 * are looked up in onCreate, which runs on the first show(), so the chainable setters must be
 * called after show(). Buttons sit either in a horizontal OK/cancel row or in a vertical stack of
 * three, switched by setBtnsLayout.
 */
package com.caltezo.view;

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
import com.caltezo.util.StringUtils;

/**
 * 类名: CustomDialog<br>
 * 功能描述:自定义dialog<br>
 */

public class CustomDialog extends Dialog {
    /**
     * Receives OK and cancel taps; onAnimationEnd calls it without a null check, so it must be set
     * whenever those buttons can be tapped.
     */
    private CustomDialogOnClickListener customDialogOnClickListener;
    /**
     * Same rule for the three vertical buttons; it may be null while the vertical layout stays
     * unused.
     */
    private VerticalBtnClickListener verticalBtnClickListener;
    /**
     * Entry animation, started on the content view in onStart.
     */
    private AnimationSet dialogInAnim;
    /**
     * Exit animation; its end listener drives both the dismiss and the button callback.
     */
    private AnimationSet dialogOutAnim;
    /**
     * The window's android.R.id.content view; both animations run on it and the deferred dismiss
     * is posted through it.
     */
    private View dialogView;
    private TextView dialog_button_ok;
    private TextView dialog_button_cancel;
    private EditText dialog_edit_text;
    private TextView dialog_title_text;
    private TextView dialog_content_text;
    private View dialog_dividingline;
    private LinearLayout second_content_layout;
    private TextView second_content;
    /**
     * Tag of the tapped button: "ok_btn", "cancle_btn" or "vertical_btn1" to "vertical_btn3". It
     * is set right after the exit animation starts and read when it ends; any other value only
     * dismisses.
     */
    private String DISSMISS_TYPE = "";

    /**
     * Kept for the FontUtil call in onCreate.
     */
    private Context context;

    /**
     * 按钮竖直排列
     */
    private LinearLayout vertical_btn_layout;
    private LinearLayout vertical_btn1, vertical_btn2, vertical_btn3;
    private TextView vertical_btn1_text, vertical_btn2_text, vertical_btn3_text;

    /**
     * 按钮横向排列
     */
    private LinearLayout horizontal_btn_layout;


    public CustomDialog(Context context) {
        // R.style.costom_dialog supplies the window theme.
        super(context, R.style.costom_dialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on the first show(); every view field below stays null until then.
        setContentView(R.layout.custom_dialog_layout);

        // FontUtil gets the application context and the root_view subtree.
        FontUtil.applyFont(context.getApplicationContext(), findViewById(R.id.root_view));

        // Outside touches do not cancel the dialog.
        setCanceledOnTouchOutside(false);

        dialogView = this.getWindow().getDecorView().findViewById(android.R.id.content);

        dialog_button_ok = findViewById(R.id.dialog_button_ok);
        dialog_button_cancel = findViewById(R.id.dialog_button_cancel);
        dialog_title_text = findViewById(R.id.dialog_title_text);
        dialog_content_text = findViewById(R.id.dialog_content_text);
        dialog_edit_text = findViewById(R.id.dialog_edit_text);
        dialog_dividingline = findViewById(R.id.dialog_dividingline);
        second_content_layout = findViewById(R.id.dialog_second_content_layout);
        second_content = findViewById(R.id.second_content_text);

        /**横向排列*/
        horizontal_btn_layout = findViewById(R.id.ll_horizontal_btns);
        /**竖向排列*/
        vertical_btn_layout = findViewById(R.id.ll_vertical_btns);
        vertical_btn1 = findViewById(R.id.ll_dialog_btn1);
        vertical_btn1_text = findViewById(R.id.dialog_button_1);
        vertical_btn2 = findViewById(R.id.ll_dialog_btn2);
        vertical_btn2_text = findViewById(R.id.dialog_button_2);
        vertical_btn3 = findViewById(R.id.ll_dialog_btn3);
        vertical_btn3_text = findViewById(R.id.dialog_button_3);


        // The casts need each animation resource to load as an AnimationSet; any other Animation
        // type fails with ClassCastException.
        dialogInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.custom_dialog_in);
        dialogOutAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.custom_dialog_out);

        dialogOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // CustomDialog.super targets Dialog's own dismiss; posting it to the content
                // view's queue makes it run after this method returns, so the callback below runs
                // while the window still exists.
                dialogView.post(new Runnable() {
                    @Override
                    public void run() {
                        CustomDialog.super.dismiss();
                    }
                });

                // Dispatch by tag: a vertical-button tag needs verticalBtnClickListener, the other
                // two need customDialogOnClickListener.
                if (DISSMISS_TYPE.equals("ok_btn")) {
                    customDialogOnClickListener.okBtnOnClickLinster();
                } else if (DISSMISS_TYPE.equals("cancle_btn")) {
                    customDialogOnClickListener.cancelBtnOnClickLinster();
                } else if (DISSMISS_TYPE.equals("vertical_btn1")) {
                    verticalBtnClickListener.verticalBtn1ClickLinster();
                } else if (DISSMISS_TYPE.equals("vertical_btn2")) {
                    verticalBtnClickListener.verticalBtn2ClickLinster();
                } else if (DISSMISS_TYPE.equals("vertical_btn3")) {
                    verticalBtnClickListener.verticalBtn3ClickLinster();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }


        });


        dialog_button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is assigned after startAnimation, which works because onAnimationEnd
                // fires later, not during this call; it reads whatever tag is stored when the
                // animation finishes.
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


        // The click listener sits on the whole button container, not only on its text view.
        vertical_btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogView.startAnimation(dialogOutAnim);
                DISSMISS_TYPE = "vertical_btn1";
            }
        });
        vertical_btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogView.startAnimation(dialogOutAnim);
                DISSMISS_TYPE = "vertical_btn2";
            }
        });
        vertical_btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogView.startAnimation(dialogOutAnim);
                DISSMISS_TYPE = "vertical_btn3";
            }
        });
    }

    /**
     * Replaces both listeners; pass null for a group whose buttons the dialog never shows.
     */
    public void setOnClickListener(CustomDialogOnClickListener customDialogOnClickListener, VerticalBtnClickListener verticalBtnClickListener) {
        this.customDialogOnClickListener = customDialogOnClickListener;
        this.verticalBtnClickListener = verticalBtnClickListener;
    }


    /**
     * Same effect as setOnClickListener.
     */
    public void set1OnClickListener(CustomDialogOnClickListener customDialogOnClickListener, VerticalBtnClickListener verticalBtnClickListener) {
        this.customDialogOnClickListener = customDialogOnClickListener;
        this.verticalBtnClickListener = verticalBtnClickListener;
    }


    @Override
    protected void onStart() {
        // Runs on every show, including after a dismiss, so the entry animation replays each time.
        dialogView.startAnimation(dialogInAnim);
    }

    public CustomDialog setCustomTitleText(String titleText) {
        // Only an exactly empty title hides the view, and null goes to setText. A hidden title is
        // not made visible again by later text: setCustomTitleText("") then
        // setCustomTitleText("Hi") leaves it hidden.
        if (titleText != null && titleText.equals("")) {
            dialog_title_text.setVisibility(View.GONE);
        } else {
            dialog_title_text.setText(titleText);
        }
        return this;
    }

    public CustomDialog setCustomTitleTextSize(float titleTextSize) {
        dialog_title_text.setTextSize(titleTextSize);
        return this;
    }

    public CustomDialog setCustomContentText(String mainText) {
        if (mainText != null && mainText.equals("")) {
            dialog_content_text.setVisibility(View.GONE);
        } else {
            dialog_content_text.setText(mainText);
        }
        return this;
    }

    public CustomDialog setCustomSecondContentText(String secondText) {
        // Unlike the title and content setters, non-empty text also sets the container back to
        // VISIBLE.
        if (secondText != null && secondText.equals("")) {
            second_content_layout.setVisibility(View.GONE);
        } else {
            second_content_layout.setVisibility(View.VISIBLE);
            second_content.setText(secondText);
        }
        return this;
    }

    public CustomDialog setCustomContentSizeGravity(Context context, int sp, int gravity) {
        // TextView.setTextSize treats the number as sp.
        dialog_content_text.setTextSize(sp);
        dialog_content_text.setGravity(gravity);
        return this;
    }

    public EditText setCustomEditTextVisibility(boolean editVisibility) {
        // Returns the EditText itself so callers can configure it directly.
        if (editVisibility) {
            dialog_edit_text.setVisibility(View.VISIBLE);
        } else {
            dialog_edit_text.setVisibility(View.GONE);
        }
        return dialog_edit_text;
    }

    public String getCustomEditText() {
        // Reads the current input; valid only after onCreate has found the view.
        return dialog_edit_text.getText().toString();
    }

    public void setCustomEditTextHint(String hint) {
        dialog_edit_text.setHint(hint);
    }

    public void setCustomEditTextInputType(int type) {
        dialog_edit_text.setInputType(type);
    }


    /**
     * 设置按钮是水平排列还是竖直排列
     *
     * @param layout
     * @return
     */
    public CustomDialog setBtnsLayout(BtnsLayout layout) {
        // Only the two enum values change anything; null leaves both rows as the layout defines
        // them.
        if (layout == BtnsLayout.HORIZONTAL) {
            horizontal_btn_layout.setVisibility(View.VISIBLE);
            vertical_btn_layout.setVisibility(View.GONE);
        } else if (layout == BtnsLayout.VERTICAL) {
            horizontal_btn_layout.setVisibility(View.GONE);
            vertical_btn_layout.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public CustomDialog setCustomOkBtnText(String okBtnText) {
        // Hiding either OK or cancel also hides the shared dividing line, which stays hidden even
        // if text is set later.
        if (okBtnText != null && okBtnText.equals("")) {
            dialog_button_ok.setVisibility(View.GONE);
            dialog_dividingline.setVisibility(View.GONE);
        } else {
            dialog_button_ok.setText(okBtnText);
        }
        return this;
    }

    public CustomDialog setCustomOkBtnTextColor(Context context, int okBtnTextColor) {
        // okBtnTextColor is a colour resource id, resolved through the given context's resources.
        dialog_button_ok.setTextColor(context.getResources().getColor(okBtnTextColor));
        return this;
    }

    public CustomDialog setCustomCancleBtnText(String calcleText) {
        if (calcleText != null && calcleText.equals("")) {
            dialog_button_cancel.setVisibility(View.GONE);
            dialog_dividingline.setVisibility(View.GONE);
        } else {
            dialog_button_cancel.setText(calcleText);
        }
        return this;
    }

    public CustomDialog setVerticalBtn1Text(String text) {
        // StringUtils.isNull decides; when it holds, the whole button container is hidden, not
        // just its label.
        if (StringUtils.isNull(text)) {
            vertical_btn1.setVisibility(View.GONE);
        } else {
            vertical_btn1_text.setText(text);
        }
        return this;
    }

    public CustomDialog setVerticalBtn2Text(String text) {
        if (StringUtils.isNull(text)) {
            vertical_btn2.setVisibility(View.GONE);
        } else {
            vertical_btn2_text.setText(text);
        }
        return this;
    }

    public CustomDialog setVerticalBtn3Text(String text) {
        if (StringUtils.isNull(text)) {
            vertical_btn3.setVisibility(View.GONE);
        } else {
            vertical_btn3_text.setText(text);
        }
        return this;
    }

    /**
     * Returns false without calling super, so Dialog's own key-down handling is skipped for every
     * key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
        }
        return false;
    }

    /**
     * Callbacks run after the exit animation ends, once per tap on OK or cancel.
     */
    public interface CustomDialogOnClickListener {
        void okBtnOnClickLinster();

        void cancelBtnOnClickLinster();
    }

    /**
     * One callback per vertical button, run the same way after the exit animation.
     */
    public interface VerticalBtnClickListener {
        void verticalBtn1ClickLinster();

        void verticalBtn2ClickLinster();

        void verticalBtn3ClickLinster();
    }

    /**
     * Selects which button row setBtnsLayout shows.
     */
    public enum BtnsLayout {
        HORIZONTAL, VERTICAL
    }

}
