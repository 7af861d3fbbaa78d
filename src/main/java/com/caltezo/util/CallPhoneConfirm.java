/*
 * Shows a CustomDialog asking whether to call a number, with the contact name as title and the
 * number as content; the 呼叫 button fires an ACTION_CALL intent for the number. Each overload calls
 * show() before the text setters because the dialog finds its views only when first shown, and the
 * setters would otherwise reach unset fields. The displayed number may pass through
 * StringUtils.numSercurity, but the dialled number is always the raw phoneNum.
 */
package com.caltezo.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.caltezo.view.CustomDialog;

/**
 * 拨打电话确认
 */

public class CallPhoneConfirm {

    /**
     * Holds only the most recently created dialog; each call replaces it.
     */
    public static CustomDialog phoneDoalog;

    public static void callPhone(Context mContext, String phoneName, String phoneNum) {
        phoneDoalog = new CustomDialog(mContext);
        phoneDoalog.show();
        phoneDoalog.setCustomTitleText(phoneName)
                .setCustomContentText(StringUtils.numSercurity(phoneNum))
                .setCustomOkBtnText("呼叫")
                .setCustomCancleBtnText("取消");
        phoneDoalog.setOnClickListener(new CustomDialog.CustomDialogOnClickListener() {
            @Override
            public void okBtnOnClickLinster() {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNum));
                mContext.startActivity(intent);
            }

            @Override
            public void cancelBtnOnClickLinster() {
            }
        }, null);
    }

    /**
     * isSercurity chooses the displayed text: true routes it through StringUtils.numSercurity like
     * the first overload, false shows phoneNum unchanged.
     */
    public static void callPhone(Context mContext, String phoneName, String phoneNum,boolean isSercurity) {
        String phoneNumStr;
        if (isSercurity){
            phoneNumStr=StringUtils.numSercurity(phoneNum);
        }else {
            phoneNumStr=phoneNum;
        }
        phoneDoalog = new CustomDialog(mContext);
        phoneDoalog.show();
        phoneDoalog.setCustomTitleText(phoneName)
                .setCustomContentText(phoneNumStr)
                .setCustomOkBtnText("呼叫")
                .setCustomCancleBtnText("取消");
        phoneDoalog.setOnClickListener(new CustomDialog.CustomDialogOnClickListener() {
            @Override
            public void okBtnOnClickLinster() {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNum));
                mContext.startActivity(intent);
            }

            @Override
            public void cancelBtnOnClickLinster() {
            }
        }, null);
    }


}
