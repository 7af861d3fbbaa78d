/*
 * Password change form: the confirm button is enabled only while the old, new and repeated
 * password fields are all non-empty after trimming. On click, the new password must be 8 to 16
 * characters and match the repeat before changePwd posts the MD5 hashes of the old and new
 * passwords. The request uses the same timestamped, SecurityUtils-wrapped body and user headers as
 * the other screens, and success closes the form.
 */
package com.garrotra.zzjr.risk.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltezo.util.StringUtils;
import com.garrotra.zzjr.risk.constant.Url;
import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.model.callback.DecryptStringCallback;
import com.garrotra.zzjr.risk.security.MD5;
import com.garrotra.zzjr.risk.security.SecurityUtils;
import com.garrotra.zzjr.risk.utils.Utils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePwdActivity extends BaseActivity {

    private LinearLayout btnLeft;
    private TextView title;
    private EditText etOldPassword;
    private EditText etNewPassword;
    private EditText etNewPasswordRepeat;
    private Button btnOk;

    @Override
    protected int getLayoutId() {
        return R.layout.change_pwd;
    }

    @Override
    protected void initView() {
        btnLeft = findViewById(R.id.bt_left);
        title = findViewById(R.id.tv_title);
        etOldPassword = findViewById(R.id.et_old_password);
        etNewPassword = findViewById(R.id.et_new_password);
        etNewPasswordRepeat = findViewById(R.id.et_new_password_repeat);
        btnOk = findViewById(R.id.btn_ok);
    }

    @Override
    protected void initData() {
        title.setText("修改密码");
    }

    @Override
    protected void initListener() {
        btnLeft.setOnClickListener(this);
        btnOk.setOnClickListener(this);

        // One watcher serves all three fields, and it rereads every field, so editing any one
        // re-checks all of them.
        etOldPassword.addTextChangedListener(watcher);
        etNewPassword.addTextChangedListener(watcher);
        etNewPasswordRepeat.addTextChangedListener(watcher);
    }

    TextWatcher watcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

            String oldPwd = etOldPassword.getText().toString().trim();
            String newPwd = etNewPassword.getText().toString().trim();
            String newPwdRepeat = etNewPasswordRepeat.getText().toString().trim();
            // Example: old "a", new "", repeat "x" leaves the button disabled until new is filled
            // in.
            if (StringUtils.isNull(oldPwd) || StringUtils.isNull(newPwd) || StringUtils.isNull(newPwdRepeat)) {
                btnOk.setEnabled(false);
            } else {
                btnOk.setEnabled(true);
            }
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
            case R.id.btn_ok:
                // Measured on the trimmed new password: 7 characters is rejected, while 8 and 16
                // pass. The old password is not length-checked.
                if (etNewPassword.getText().toString().trim().length() < 8 || etNewPassword.getText().toString().trim().length() > 16) {
                    showToast("密码格式不正确");
                } else if (!etNewPassword.getText().toString().trim().equals(etNewPasswordRepeat.getText().toString().trim())) {
                    showToast("新密码两次输入不一致");
                } else {
                    changePwd();
                }
                break;
        }
    }

    /**
     * 修改密码
     */
    private void changePwd() {
        showLoadingDialog();
        JSONObject data = new JSONObject();
        long requestTime = System.currentTimeMillis();
        try {
            data.put("__time__", requestTime);
            // Both passwords are trimmed and hashed before going into the body, matching how the
            // login request hashes its password.
            data.put("old_passwd", MD5.getMD5(etOldPassword.getText().toString().trim()));
            data.put("new_passwd", MD5.getMD5(etNewPassword.getText().toString().trim()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        PostRequest<String> postRequest = OkGo.<String>post(Url.CHANGE_PWD)
                .headers(Utils.userHeaders(requestTime))
                .upJson(SecurityUtils.requestJson(data));

        postRequest.execute(new DecryptStringCallback<String>(mContext) {
            @Override
            public void onSuccess(Response<String> response) {
                showToast("密码修改成功！");
                dismissDialog();
                // Success closes the screen; on error the base callback handles the response first
                // and then the loading dialog is dismissed.
                finish();
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                dismissDialog();
            }
        });
    }

}
