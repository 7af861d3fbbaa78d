/*
 * Wraps a bottom-anchored Dialog for entering a six-digit payment password on a shuffled on-screen
 * keypad. The constructor reads the default display and calls builder, which inflates the layout,
 * wires the keypad grid and the close and forgot buttons, and creates the Dialog. Taps on the grid
 * edit the StringBuffer password and copy it into pvPwd. A text watcher on pvPwd reports the value
 * to InputCompleteListener when it reaches six characters. show and dismiss both clear the buffer
 * and the field, so each showing starts empty.
 */
package com.caltezo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltezo.R;
import com.caltezo.util.FontUtil;
import com.caltezo.util.StringUtils;
import com.caltezo.util.Util;
import com.caltezo.view.MyGridview;
import com.caltezo.view.PasswordInputView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 支付密码对话框
 */
public class PayPasswordDialog {

    private Context context;
    private Dialog dialog;
    private LinearLayout btLeft;
    private TextView tvTitle, tvCostName, tvMoney, btnForget;
    private LinearLayout llInputLayout;
    private PasswordInputView pvPwd;
    private Display display;
    ForgetBtnClickListener forgetBtnClickListener;
    InputCompleteListener inputCompleteListener;
    private MyGridview noScrollgridview;
    /**
     * Digits entered so far; the grid handler never lets it grow past six characters, and each
     * accepted tap copies it into pvPwd.
     */
    private StringBuffer password;
    /**
     * Keypad labels by grid position: indexes 0 to 8 hold the shuffled digits 1 to 9, index 9 is
     * blank, 10 is "0" and 11 is "Del".
     */
    private List<String> numbers;
    BtnCloseClickListener btnCloseClickListener;
    public PayPasswordDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        this.display = windowManager.getDefaultDisplay();
        // builder has to run here because every setter below uses the views and the Dialog that it
        // creates.
        builder();
    }

    public PayPasswordDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public PayPasswordDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * 设置标题
     *
     * @param title
     * @return
     */
    public PayPasswordDialog setTitle(String title) {
        tvTitle.setText(title);
        return this;
    }

    /**
     * 设置商品名称
     *
     * @param costName
     */
    public void setCostName(String costName) {
        tvCostName.setVisibility(View.VISIBLE);
        tvCostName.setText(costName);
    }

    /**
     * 设置订单金额
     *
     * @param money
     */
    public void setMoney(String money) {
        tvMoney.setVisibility(View.VISIBLE);
        tvMoney.setText(StringUtils.moneyFormat(money));
    }

    public PayPasswordDialog builder() {
        // Get the Dialog layout
        View view = LayoutInflater.from(context).inflate(
                R.layout.paypassword_dialog_layout, null);
        FontUtil.applyFont(context.getApplicationContext(),view);
        // Set Dialog Width
        view.setMinimumWidth(display.getWidth());

        btLeft = view.findViewById(R.id.bt_left);
        tvTitle = view.findViewById(R.id.tv_title);
        llInputLayout = view.findViewById(R.id.ll_input_layout);
        tvCostName = view.findViewById(R.id.tv_cost_name);
        tvMoney = view.findViewById(R.id.tv_money);
        pvPwd = view.findViewById(R.id.pv_pwd);
        btnForget = view.findViewById(R.id.btn_forget);
        noScrollgridview = view.findViewById(R.id.noScrollgridview);

        password = new StringBuffer("");

        numbers = new ArrayList<String>();
        if (numbers != null) {
            numbers.clear();
            for (int i = 1; i <= 9; i++) {
                numbers.add("" + i);
            }
            // Shuffled once per builder run, so the digit order stays fixed for the life of this
            // object.
            Collections.shuffle(numbers);
            // 键盘的数据最后三位分别是空白、“0”和“Del”
            numbers.add("");
            numbers.add("0");
            numbers.add("Del");
        }

        BankkeyboardGridAdapter adapter = new BankkeyboardGridAdapter(
                context, numbers);
        noScrollgridview.setAdapter(adapter);
        // gridview的Item点击事件
        noScrollgridview
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent,
                                            View itemView, int position, long id) {

                        // 判断点击的是哪个按钮
                        if (password.length() != 6 || position == 11) {
                            if (position == 11 && password.length() > 0) {
                                password.deleteCharAt(password.length() - 1);
                            }
                            // Position 9 is the blank key and adds nothing, and the length check
                            // caps input at six digits.
                            if (position != 11 && position != 9 && password.length() < 6) {
                                password.append(numbers.get(position));
                            }
                            pvPwd.setText(password.toString());
                        }
                    }
                });

        pvPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every change that leaves exactly six characters, including Del followed
                // by a digit; the clearing in show and dismiss leaves length 0, so it fires no
                // callback.
                if (s.length() == 6) {
                    if (inputCompleteListener != null) {
                        inputCompleteListener.onInputComplete(s.toString());
                    }
                }
            }
        });

        btLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A close listener takes over fully: when one is set, this click does not dismiss
                // the dialog, so the listener has to.
                if (!Util.isFastClick()){
                    if (btnCloseClickListener!=null){
                        btnCloseClickListener.onbtnCloseClick();
                    }else{
                        dismiss();
                    }

                }
            }
        });
        btnForget.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (!Util.isFastClick()) {
                    if (forgetBtnClickListener != null) {
                        forgetBtnClickListener.onClick();
                    }
                }
            }
        });

        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);

        Window dialogWindow = dialog.getWindow();
        // Bottom-left gravity with zero offsets, together with the full-width minimum, places the
        // dialog along the bottom edge of the screen.
        dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);

        return this;
    }

    public void show() {
        // Clearing the buffer and the field before showing drops digits from an earlier showing
        // when the same object is reused.
        password.delete(0, password.length());
        pvPwd.setText("");
        dialog.show();
    }

    public void dismiss() {
        password.delete(0, password.length());
        pvPwd.setText("");
        dialog.dismiss();
    }

    public PayPasswordDialog setForgetBtnClickListener(ForgetBtnClickListener listener) {

        this.forgetBtnClickListener = listener;
        return this;
    }

    public PayPasswordDialog setInputCompleteListener(InputCompleteListener listener) {

        this.inputCompleteListener = listener;
        return this;
    }
    /**
     * 左边关闭按钮
     * @param btnCloseClickListener
     * @return
     */
    public PayPasswordDialog setBtnCloseClickListener(BtnCloseClickListener btnCloseClickListener){
        this.btnCloseClickListener=btnCloseClickListener;
        return this;
    }
    public interface BtnCloseClickListener {

        void onbtnCloseClick();
    }

    public interface ForgetBtnClickListener {

        void onClick();
    }

    public interface InputCompleteListener {

        /**
         * Receives the six-character text from pvPwd.
         */
        void onInputComplete(String text);
    }
}
