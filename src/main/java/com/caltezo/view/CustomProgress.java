/*
 * Builds a loading dialog from a layout whose image runs an animation and whose text shows the
 * caller's message, and keeps the most recent dialog in a static field so progressDismiss can
 * cancel it from anywhere. createLoadingDialog must run before progressDismiss has anything to act
 * on, and each call replaces the stored reference.
 */
package com.caltezo.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltezo.R;
import com.caltezo.util.FontUtil;

public class CustomProgress extends Dialog {

	/**
	 * Shared by all callers: set by createLoadingDialog and cleared by progressDismiss, so only
	 * the dialog created last can be dismissed through this class.
	 */
	public static Dialog loadingDialog = null;
	Context context;

	public CustomProgress(Context context) {
		super(context, R.style.custom_progress_style);
		this.context = context;
	}

	public static Dialog createLoadingDialog(Context context, String msg) {

		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.loading_dialog, null);
		// The font is applied to the whole container subtree, so the message text set below uses
		// it too.
		FontUtil.applyFont(context.getApplicationContext(), v.findViewById(R.id.dialog_view));
		LinearLayout layout = v.findViewById(R.id.dialog_view);// 加载布局
		ImageView spaceshipImage = v.findViewById(R.id.img);
		TextView tipTextView = v.findViewById(R.id.custom_progress_text);// 提示文字
		// 加载动画
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
				context, R.anim.custom_progress_animation);
		// 使用ImageView显示动画
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);
		tipTextView.setText(msg);// 设置加载信息

		// The new dialog uses the same style as this class's own constructor, but it is a plain
		// Dialog rather than a CustomProgress.
		loadingDialog = new Dialog(context, R.style.custom_progress_style);// 创建自定义样式dialog

		// Taps outside the dialog do not close it, but the back key still can, because it stays
		// cancelable.
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setCancelable(true);
		// The container found inside the inflated view becomes the content, stretched to fill the
		// dialog in both directions.
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));// 设置布局

		return loadingDialog;

	}

	public static void progressDismiss() {
		if (loadingDialog != null) {
			loadingDialog.cancel();
			// Clearing the reference makes a second call a no-op until a new dialog is created.
			loadingDialog = null;
		}
	}

}
