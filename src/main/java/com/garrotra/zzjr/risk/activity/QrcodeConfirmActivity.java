/*
 * Shows a title and message passed in by intent and, when the user confirms, posts the token and
 * scan_time extras to Url.QRCODE_LOGIN_CONFIRM. The title, content, token and scan_time values all
 * come from the intent extras read in initData. Close and cancel both finish the screen without a
 * request, while confirm finishes it only after the request succeeds.
 */
package com.garrotra.zzjr.risk.activity;

import android.widget.TextView;

import com.garrotra.zzjr.risk.constant.Url;
import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.model.UserInfoModel;
import com.garrotra.zzjr.risk.model.callback.DecryptModelCallback;
import com.garrotra.zzjr.risk.security.SecurityUtils;
import com.garrotra.zzjr.risk.utils.Utils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class QrcodeConfirmActivity extends BaseActivity {
    private TextView btnClose, btnOk, btnCancle;
    private TextView tvContentTitle, tvContent;

    private String title = "";
    private String content = "";
    private String token = "";
    private String scan_time = "";


    @Override
    protected int getLayoutId() {
        return R.layout.qrcode_confirm;
    }

    @Override
    protected void initView() {
        btnClose = findViewById(R.id.btn_close);
        btnOk = findViewById(R.id.btn_ok);
        btnCancle = findViewById(R.id.btn_cancle);
        tvContentTitle = findViewById(R.id.tv_content_title);
        tvContent = findViewById(R.id.tv_content);
    }

    @Override
    protected void initData() {
        // getStringExtra returns null for a missing extra, and that null overwrites the ""
        // defaults here.
        title = getIntent().getStringExtra("title");
        content = getIntent().getStringExtra("content");
        token = getIntent().getStringExtra("token");
        scan_time = getIntent().getStringExtra("scan_time");

        tvContentTitle.setText(title);
        tvContent.setText(content);
    }

    @Override
    protected void initListener() {
        btnClose.setOnClickListener(this);
        btnOk.setOnClickListener(this);
        btnCancle.setOnClickListener(this);
    }

    @Override
    protected void onClick(int id) {
        switch (id) {
            case R.id.btn_ok:
                // Only this button sends a request, and the screen stays open until that request
                // succeeds.
                loginBPR();
                break;
            case R.id.btn_close:
                finish();
                break;
            case R.id.btn_cancle:
                finish();
                break;
        }
    }

    /****************************
     * 网络请求
     ****************************/
    private void loginBPR() {

        showLoadingDialog();
        JSONObject data = new JSONObject();
        // The same timestamp goes into the body as __time__ and into Utils.userHeaders, so both
        // carry one value.
        long requestTime = System.currentTimeMillis();
        try {
            data.put("__time__", requestTime);
            data.put("token", token);
            data.put("scan_time", scan_time);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkGo.<UserInfoModel>post(Url.QRCODE_LOGIN_CONFIRM)
                .headers(Utils.userHeaders(requestTime))
                .upJson(SecurityUtils.requestJson(data))
                .execute(new DecryptModelCallback<UserInfoModel>(this, UserInfoModel.class) {
                    @Override
                    public void onSuccess(Response<UserInfoModel> response) {
                        // Dismisses the loading dialog, then closes the screen without returning
                        // any result to the caller.
                        dismissDialog();
                        finish();
                    }

                    @Override
                    public void onError(Response<UserInfoModel> response) {
                        // The parent callback handles the failure first. The dialog then closes
                        // and the screen stays open, so the user can confirm again.
                        super.onError(response);
                        dismissDialog();
                    }
                });
    }

}
