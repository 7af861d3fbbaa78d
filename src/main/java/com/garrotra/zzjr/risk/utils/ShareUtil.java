/*
 * Shares content through the Umeng ShareAction API from the activity passed to the constructor.
 * shareByPlatform sends a web-link card built from a ShareDataModel (url, title, thumbnail,
 * description) to any given platform and reports success, failure or cancel with a toast. The
 * toast texts are the same whatever platform is passed. shareImageForWeChat posts plain text with
 * no callback, so it shows no toast.
 */
package com.garrotra.zzjr.risk.utils;

import android.app.Activity;
import android.util.Log;

import com.caltezo.util.ToastUtil;
import com.garrotra.zzjr.risk.model.ShareDataModel;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.UmengTool;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareUtil {
    /**
     * Every share and the WeChat check run against this activity; it is set once in the
     * constructor.
     */
    private Activity mActivity;

    public void checkWx() {
        UmengTool.checkWx(mActivity);
    }

    public ShareUtil(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * 根据不同的平台分享
     */
    public void shareByPlatform(SHARE_MEDIA platform, ShareDataModel shareKeyModel) {
        UMWeb web = new UMWeb(shareKeyModel.getUrl());
        web.setTitle(shareKeyModel.getTitle());//标题
        // The thumbnail is built from whatever getImg returns, with the held activity as its
        // context.
        web.setThumb(new UMImage(mActivity, shareKeyModel.getImg()));  //缩略图
        web.setDescription(shareKeyModel.getContent());//描述
        new ShareAction(mActivity).setPlatform(platform)//传入平台
                .withMedia(web)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        // share_media is the platform that actually reported success, which is
                        // logged before the toast.
                        Log.d("plat", "platform\uff1a" + share_media);
                        ToastUtil.show("微信分享成功", 3000);
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        ToastUtil.show("微信分享失败", 3000);
                        // Umeng may pass no throwable, so the message is logged only when one is
                        // present.
                        if (throwable != null) {
                            Log.d("throw", "throw:" + throwable.getMessage());
                        }
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        ToastUtil.show("微信分享取消", 3000);
                    }
                })//回调监听器
                .share();

    }

    public void shareImageForWeChat(String shareText) {
        // Only the text is sent, always to WEIXIN_CIRCLE; with no callback set, the caller learns
        // nothing about the outcome.
        new ShareAction(mActivity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withText(shareText).share();
    }


}
