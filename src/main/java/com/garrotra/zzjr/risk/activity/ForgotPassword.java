/*
 * Forgot-password form with phone and verification-code fields. The next button is enabled only
 * while the phone field holds non-blank text. Edits to either field rerun checkBtnState, and
 * onClick routes the back and next taps. next shows a fixed toast and sends no request.
 */
package com.garrotra.zzjr.risk.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltezo.util.StringUtils;
import com.caltezo.util.ToastUtil;
import com.garrotra.zzjr.risk.R;

/**
 * 忘记密码
 */

public class ForgotPassword extends BaseActivity {

    private LinearLayout btnLeft;
    private TextView title;
    private EditText etPhonenum,etVerify;
    private Button btnSms,btnNext;

    @Override
    protected int getLayoutId() {
        return R.layout.forgot_password;
    }

    @Override
    protected void initView() {
        btnLeft = findViewById(R.id.bt_left);
        title = findViewById(R.id.tv_title);
        etPhonenum = findViewById(R.id.et_phonenum);
        etVerify = findViewById(R.id.et_verify);
        btnSms = findViewById(R.id.btn_sms);
        btnNext = findViewById(R.id.btn_next);

    }

    @Override
    protected void initData() {
        title.setText("忘记密码");
    }

    @Override
    protected void initListener() {
        btnLeft.setOnClickListener(this);
        // Both watchers call the same check on every change, so the button state follows each
        // keystroke.
        etPhonenum.addTextChangedListener(phoneWatcher);
        etVerify.addTextChangedListener(verifyWatcher);
        btnSms.setOnClickListener(this);
        btnNext.setOnClickListener(this);
    }

    TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs during the edit, so the button state updates before afterTextChanged.
            checkBtnState();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    TextWatcher verifyWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // This watcher triggers the check, but the check reads only the phone field, so the
            // code's content never changes the button.
            checkBtnState();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    protected void onClick(int id) {
        switch (id) {
            case R.id.bt_left:
                finish();
                break;
            case R.id.btn_next:
                next();
                break;
        }
    }

    private void next(){
        // The only action on next is a toast shown with a duration argument of 1000.
        ToastUtil.show("aefafewfaawf",1000);
    }

    private void checkBtnState() {
        // The check trims the text first, so a phone field holding only spaces keeps the button
        // disabled.
        if (StringUtils.notNull(etPhonenum.getText().toString().trim())){
            btnNext.setEnabled(true);
        }else{
            btnNext.setEnabled(false);
        }

    }
}
