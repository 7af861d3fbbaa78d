/*
 * Collects three text inputs and posts them as an encrypted login request. On success the returned
 * user info goes into the User singleton and MainActivity opens. A shared TextWatcher keeps the
 * login button enabled only while all three fields have content. On creation and on each new
 * intent, checkPermission fills the device id once and, from API 23 on, shows a non-cancelable
 * dialog. That dialog leads through the app settings screen repeatedly until every listed
 * permission is granted or the user cancels. Pressing back broadcasts the exit action that
 * MainActivity listens for, then closes this screen.
 */
package com.garrotra.zzjr.risk.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.caltezo.util.FontUtil;
import com.caltezo.util.StringUtils;
import com.caltezo.util.Util;
import com.garrotra.zzjr.risk.constant.Url;
import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.application.RiskApplication;
import com.garrotra.zzjr.risk.constant.User;
import com.garrotra.zzjr.risk.model.UserInfoModel;
import com.garrotra.zzjr.risk.model.callback.DecryptModelCallback;
import com.garrotra.zzjr.risk.security.MD5;
import com.garrotra.zzjr.risk.security.SecurityUtils;
import com.garrotra.zzjr.risk.utils.Utils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {


    private EditText etCompanyK;            // 门店名称
    private EditText etUserCode;            // 工号
    private EditText etPassword;            // 密码

    private LinearLayout llEyeBtn;          // 查看密码按钮
    private View vEyeIcon;                  // 查看密码图标
    private Button btnLogin;                // 登录按钮


    /*监听所有输入框改变，设置按钮可点击状态*/
    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            checkBtnState();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * True while the password is masked; openOrCloseEye flips it after each switch.
     */
    private boolean EYE_CLOSE = true;   // 闭眼状态

    /*需要用双重检测的全部权限*/
    private String[] permissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CALL_PHONE
    };
    /*是否存在未授权的权限，存在则弹框*/
    private boolean needOpenPermission = false;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Re-checks when the activity comes back with a new intent, so permissions revoked in the
        // meantime prompt again.
        checkPermission();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkPermission();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity;
    }

    @Override
    protected void initView() {

        etCompanyK = findViewById(R.id.et_commpany_k);
        etUserCode = findViewById(R.id.et_user_code);
        etPassword = findViewById(R.id.et_password);
        llEyeBtn = findViewById(R.id.ll_eye_btn);
        vEyeIcon = findViewById(R.id.v_eye_icon);
        btnLogin = findViewById(R.id.btn_login);


    }

    @Override
    protected void initData() {
        // Sets the button's starting state, since the watcher only reacts to later edits.
        checkBtnState();
    }

    @Override
    protected void initListener() {
        etCompanyK.addTextChangedListener(watcher);
        etUserCode.addTextChangedListener(watcher);
        etPassword.addTextChangedListener(watcher);

        llEyeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOrCloseEye();
            }
        });

        btnLogin.setOnClickListener(this);
    }

    @Override
    protected void onClick(int id) {
        switch (id) {
            case R.id.btn_login:
                loginTask();
                break;
        }
    }

    // 改变按钮状态
    private void checkBtnState() {
        // Each field is trimmed before StringUtils.notNull sees it, so leading and trailing spaces
        // do not count as content.
        if (StringUtils.notNull(etCompanyK.getText().toString().trim()) && StringUtils.notNull(etUserCode.getText().toString().trim()) && StringUtils.notNull(etPassword.getText().toString().trim())) {
            btnLogin.setEnabled(true);
        } else {
            btnLogin.setEnabled(false);
        }
    }

    /**
     * The loading dialog shown first is dismissed in both onSuccess and onError, so a finished
     * request always closes it.
     */
    private void loginTask() {

        showLoadingDialog();

        // 加密参数
        JSONObject data = new JSONObject();

        // 请求时间
        long time = System.currentTimeMillis();
        try {
            data.put("__time__", time);
            data.put("company_k", etCompanyK.getText().toString().trim());
            data.put("user_code", etUserCode.getText().toString().trim());
            // Only the MD5 hash of the trimmed password is placed in the body, not the typed text.
            data.put("password", MD5.getMD5(etPassword.getText().toString().trim()));

        } catch (JSONException e) {
            // A JSONException is only printed; the request still goes out with whatever fields
            // were added before it.
            e.printStackTrace();
        }

        // The JSON passes through SecurityUtils.requestJson before upload, and
        // DecryptModelCallback turns the reply into a UserInfoModel.
        OkGo.<UserInfoModel>post(Url.USER_LOGIN)
                .headers(Utils.userHeaders(time))
                .upJson(SecurityUtils.requestJson(data))
                .execute(new DecryptModelCallback<UserInfoModel>(this, UserInfoModel.class) {

                    @Override
                    public void onSuccess(Response<UserInfoModel> response) {
                        UserInfoModel userInfoModel = response.body();

                        // The user info is stored in the User singleton before MainActivity
                        // starts.
                        User.getInstance().setUserInfo(userInfoModel);

                        // 跳转主页
                        Intent intent = new Intent(mContext, MainActivity.class);
                        startActivity(intent);

                        dismissDialog();
                        // Finishing removes the login screen from the back stack once MainActivity
                        // has been started.
                        finish();
                    }

                    @Override
                    public void onError(Response<UserInfoModel> response) {
                        // super.onError runs the callback's own error handling before the loading
                        // dialog closes.
                        super.onError(response);
                        dismissDialog();
                    }
                });

    }


    /**
     * Example: the first click, with EYE_CLOSE true, shows the text and the open-eye icon and then
     * sets EYE_CLOSE to false; the next click masks the text and shows the closed icon again.
     */
    private void openOrCloseEye() {
        if (EYE_CLOSE) {
            etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            vEyeIcon.setBackgroundResource(R.drawable.eye_open);
            // setSelection keeps the cursor after the last character once the input type has
            // changed.
            etPassword.setSelection(etPassword.getText().toString().length());
        } else {
            etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            vEyeIcon.setBackgroundResource(R.drawable.eye_close);
            etPassword.setSelection(etPassword.getText().toString().length());
        }

        // The font is applied again after every switch, since changing the input type can replace
        // the field's typeface.
        FontUtil.applyFont(getApplicationContext(), etPassword);

        EYE_CLOSE = !EYE_CLOSE;
    }

    @Override
    protected void onResume() {
        super.onResume();


    }


    // 检测危险权限
    private boolean checkPermission() {

        // 实例获取唯一的deviceid
        if (StringUtils.isNull(RiskApplication.getInstance().deviceid)) {
            // The device id is fetched and lowercased only while RiskApplication holds none, so
            // later calls skip this step.
            RiskApplication.getInstance().deviceid = Util.getDeviceId(getApplicationContext()).toLowerCase();
        }


        // Below API 23 permissions are granted at install time, so neither the check nor the
        // dialog happens there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// 如果 API level 是大于等于 23(Android 6.0) 时
            needOpenPermission = false;
            // 判断是否具有权限
            for (int i = 0; i < permissions.length; i++) {
                int permissionState = ContextCompat.checkSelfPermission(this, permissions[i]);
                if (permissionState != PackageManager.PERMISSION_GRANTED) {// 是否授权
                    needOpenPermission = true;
                }
            }

            if (needOpenPermission) {// 代表存在不允许的权限，提示用户去APP设置界面打开权限
                showDialogTipUserGoToAppSettting();

            }

        }

        return false;
    }

    /**
     * 提示用户去应用设置界面设置应用权限
     */
    private void showDialogTipUserGoToAppSettting() {

        // setCancelable(false) forces a choice: the positive button opens app settings, and the
        // negative one finishes this activity.
        new AlertDialog
                .Builder(this)
                .setTitle("赚赚助手所需权限不可用")
                .setMessage("请在-应用设置-权限-中，允许赚赚助手使用相关权限")
                .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        goToAppSetting();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 关闭页面
                        finish();
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * 跳转到当前应用的设置界面
     */
    private void goToAppSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        // Request code 123 must match the check in onActivityResult, which repeats the permission
        // test when the user comes back.
        startActivityForResult(intent, 123);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 123) {

            // The scan repeats after returning from settings. While anything is still denied the
            // dialog shows again, so the user cycles through settings until every permission is
            // granted or they cancel.
            needOpenPermission = false;

            //需要再次对权限进行判断
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// 如果 API level 是大于等于 23(Android 6.0) 时
                // 判断是否具有权限
                for (int i = 0; i < permissions.length; i++) {
                    int permissionState = ContextCompat.checkSelfPermission(this, permissions[i]);
                    if (permissionState != PackageManager.PERMISSION_GRANTED) {// 是否授权
                        needOpenPermission = true;
                    }
                }

                if (needOpenPermission) {// 代表存在不允许的权限，提示用户去APP设置界面打开权限
                    showDialogTipUserGoToAppSettting();

                } else {
                    // 有权限，可以继续其他操作
                    Toast.makeText(this, "权限获取成功", Toast.LENGTH_SHORT).show();
                }

            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back sends the exit action, which MainActivity's ExitReceiver answers by finishing, and
        // then this activity finishes too.
        if (keyCode == KeyEvent.KEYCODE_BACK) {  // 按下的如果是返回键

            Intent intent = new Intent();
            intent.setAction("com.garrotra.zzjr.risk.exit");
            sendBroadcast(intent);

            finish();

        }

        return false;
    }
}
