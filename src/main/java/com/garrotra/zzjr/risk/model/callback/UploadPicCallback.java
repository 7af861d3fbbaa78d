/*
 * Converts an OkGo response into a model of the given class without any decryption. When code is
 * "0" and data is present, convertResponse parses data as plain JSON through GsonUtil.json2bean.
 * Other codes post UI feedback and throw IllegalStateException, which fails the request; -3000
 * shows a re-login dialog instead of calling onResultFail. onError adds a 请检查网络 toast when
 * Util.checkNet(activity) returns false.
 */
package com.garrotra.zzjr.risk.model.callback;

import android.app.Activity;
import android.content.Intent;

import com.caltezo.util.StringUtils;
import com.caltezo.util.ToastUtil;
import com.caltezo.util.Util;
import com.caltezo.view.CustomDialog;
import com.garrotra.zzjr.risk.activity.LoginActivity;
import com.garrotra.zzjr.risk.constant.User;
import com.garrotra.zzjr.risk.utils.GsonUtil;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.utils.HttpUtils;

import okhttp3.ResponseBody;

import org.json.JSONObject;

public abstract class UploadPicCallback<T> extends AbsCallback<T> {

    /**
     * The class that data is parsed into by GsonUtil.json2bean.
     */
    private Class<T> clazz;
    /**
     * Used for the network check and the -3000 dialog; when it is null the dialog is skipped.
     */
    private Activity activity;

    public UploadPicCallback(Activity activity, Class<T> clazz) {
        this.clazz = clazz;
        this.activity = activity;
    }

    /**
     * Runs on the UI thread for failing codes other than -3000 and toasts msg for 3000; subclasses
     * may override it.
     */
    public void onResultFail(String code, String msg) {
        ToastUtil.show(msg, 3000);
    }

    @Override
    public void onError(Response<T> response) {
        // Also reached when convertResponse throws, so a server error can add this toast after
        // onResultFail's when checkNet returns false.
        super.onError(response);
        if (!Util.checkNet(activity)) {
            HttpUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.show("请检查网络", 3000);
                }
            });
        }
    }

    @Override
    public T convertResponse(okhttp3.Response response) throws Throwable {

        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }

        // Reads and consumes the entire body; it can't be read a second time.
        String bodyStr = body.string();

        // A body that isn't a JSON object throws JSONException and fails the request.
        JSONObject jsonObject = new JSONObject(bodyStr);
        String code = jsonObject.optString("code");
        final String msg = jsonObject.optString("msg");
        jsonObject.optString("sign");
        // Returns an empty string when the key is missing; an object value comes back as its JSON
        // text, ready for json2bean.
        String data = jsonObject.optString("data");

        // Releases the connection once code, msg and data are held as strings.
        response.close();

        T result = null;

        // Code "0" with empty data is handled as a failure: msg is shown and the method throws.
        if ("0".equals(code) && StringUtils.notNull(data)) {

            // data is parsed directly as JSON into clazz, with no decryption step.
            result = GsonUtil.json2bean(data, clazz);

        } else {

            // -3000: the account was logged in on another device
            if ("-3000".equals(code)) {
                // The dialog is built on the UI thread, and only when activity is non-null and
                // Util.isFastClick() returns false.
                HttpUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != activity && !Util.isFastClick()) {
                            CustomDialog mCustomDialog = new CustomDialog(activity);
                            mCustomDialog.show();
                            mCustomDialog.setCustomTitleText("")
                                    .setCustomContentText("您的账号在其他设备登录，请重新登录。")
                                    .setCustomCancleBtnText("")
                                    .setCustomOkBtnText("确定");

                            mCustomDialog.setOnClickListener(new CustomDialog.CustomDialogOnClickListener() {
                                @Override
                                public void okBtnOnClickLinster() {

                                    // Clears the stored user, then opens login and broadcasts the
                                    // exit action; JPush state is left as it is.
                                    User.getInstance().clearUserInfo();

                                    activity.startActivity(new Intent(activity, LoginActivity.class));
                                    Intent tokenExpired = new Intent();
                                    tokenExpired.setAction("com.garrotra.zzjr.risk.exit");
                                    activity.sendBroadcast(tokenExpired);
                                }

                                @Override
                                public void cancelBtnOnClickLinster() {

                                }
                            }, null);
                        }
                    }
                });
                // Throws without calling onResultFail, so -3000 never shows the msg toast.
                throw new IllegalStateException("错误代码：" + code + "，错误信息：" + msg);
            }

            HttpUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onResultFail(code, msg);
                }
            });

            // Example: code 5 with msg err gives 错误代码：5，错误信息：err.
            throw new IllegalStateException("错误代码：" + code + "，错误信息：" + msg);
        }

        return result;

    }
}
