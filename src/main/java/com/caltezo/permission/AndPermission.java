/*
 * Entry points for runtime permissions. with wraps an Activity in a Request builder. The two
 * helpers return non-cancelable dialog builders that the caller finishes and shows.
 */
package com.caltezo.permission;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * 运行时权限申请入口
 */
public class AndPermission {

    public static Request with(Activity activity) {
        return new Request(activity);
    }

    /**
     * 引导用户去设置页的对话框，调用方设置按钮后 show()
     */
    public static AlertDialog.Builder defaultSettingDialog(Activity activity, int requestCode) {
        // Only cancelability is set here. Title, message and buttons are left to the caller.
        return new AlertDialog.Builder(activity).setCancelable(false);
    }

    /**
     * 说明对话框：继续 resumes the request, 取消 ends it as refused.
     */
    public static AlertDialog.Builder rationaleDialog(Context context, final Rationale rationale) {
        // Because the dialog is non-cancelable, the back key cannot close it, so it closes through
        // a button and the pending Rationale receives resume or cancel.
        return new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle("权限申请")
                .setMessage("您已拒绝过我们申请的权限，没有这些权限将无法正常使用，请允许。")
                .setPositiveButton("继续", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        rationale.resume();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        rationale.cancel();
                    }
                });
    }
}
