/*
 * Builds a bottom sheet with two buttons that share the ShareDataModel through ShareUtil, one to
 * SHARE_MEDIA.WEIXIN and one to SHARE_MEDIA.WEIXIN_CIRCLE. The constructor keeps the activity and
 * model and reads the default display. builder() must run before show(), because it creates the
 * Dialog that both show() and the click listener use. Each button dismisses the sheet before
 * starting its share.
 */
package com.garrotra.zzjr.risk.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.caltezo.util.FontUtil;
import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.model.ShareDataModel;
import com.garrotra.zzjr.risk.utils.ShareUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Description :社交分享弹窗
 */
public class ShareDialog {
    private Activity context;
    private Dialog dialog;
    private ShareDataModel model;
    private ShareUtil shareUtil;
    private Display display;
    private LinearLayout wechatShareBtn;
    private LinearLayout wechatFriendShareBtn;

    /**
     * The display is read here so builder() can size the sheet. One ShareUtil serves both buttons.
     */
    public ShareDialog(Activity context, ShareDataModel model) {
        this.context = context;
        this.model = model;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        shareUtil = new ShareUtil(context);
    }

    public ShareDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.share_dialog, null);
        // The app font is applied to the inflated tree before it becomes the dialog's content.
        FontUtil.applyFont(context.getApplicationContext(), view.findViewById(R.id.root_view));
        // 设置Dialog最小宽度为屏幕宽度
        view.setMinimumWidth(display.getWidth());
        // 获取自定义Dialog布局中的控件
        wechatShareBtn = view.findViewById(R.id.invite_weixin);
        wechatFriendShareBtn = view.findViewById(R.id.invite_weixinfriend);
        wechatShareBtn.setOnClickListener(clickListener);
        wechatFriendShareBtn.setOnClickListener(clickListener);
        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        // Lets the back key dismiss the sheet.
        dialog.setCancelable(true);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        dialogWindow.setAttributes(lp);
        return this;
    }

    /**
     * Chooses the platform by the clicked view's id. Any other id is ignored.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // 微信
                case R.id.invite_weixin:
                    dialog.dismiss();
                    shareUtil.shareByPlatform(SHARE_MEDIA.WEIXIN, model);
                    break;
                // 朋友圈
                case R.id.invite_weixinfriend:
                    dialog.dismiss();
                    shareUtil.shareByPlatform(SHARE_MEDIA.WEIXIN_CIRCLE, model);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Requires builder() first, because dialog is null until then.
     */
    public void show() {
        dialog.show();
    }
}
