/*
 * Shows an update dialog whose OK button downloads an APK through the system DownloadManager. When
 * the download is complete, the APK is installed if its package name and signatures match the
 * running app. The current download id is kept in ACache, so a reopened dialog keeps following the
 * same job. onCreate wires the views and registers a completion broadcast receiver and a content
 * observer on the download table; both call updateView, which posts bytes and status to MyHandler,
 * which sets the OK button's label and clickability. dismiss and onDetachedFromWindow unregister
 * both listeners, and the completeReceiver null check lets that happen once.
 */
package com.garrotra.zzjr.risk.view;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.TextView;

import com.caltezo.util.ACache;
import com.caltezo.util.FontUtil;
import com.caltezo.util.StringUtils;
import com.caltezo.util.Util;
import com.caltezo.view.OptAnimationLoader;
import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.application.RiskApplication;
import com.garrotra.zzjr.risk.security.MD5;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Arrays;

public class CustomUpdataDialog extends Dialog {
	/**
	 * Id of the tracked DownloadManager job; 0 until one is loaded from ACache in onCreate or
	 * returned by enqueue.
	 */
	private long downloadId = 0;
	public static final String DOWNLOAD_FOLDER_NAME = "zzjr/risk";
	/**
	 * The name hashes a fixed prefix with the installed version name, so each installed version
	 * looks for its own file name and an APK saved under another version name is not picked up.
	 */
	public static final String DOWNLOAD_FILE_NAME = MD5.getMD5("zzjr_android" + Util.getAppVersionName(RiskApplication
			.getInstance(), "com.garrotra.zzjr.risk")) + ".apk";
	/**
	 * Built as external storage root, then folder, then file name, which is where
	 * setDestinationInExternalPublicDir writes, so fileExists and install check the file the
	 * download produced.
	 */
	public static final String apkFilePath = new StringBuilder(Environment.getExternalStorageDirectory()
			.getAbsolutePath()).append(File.separator).append(DOWNLOAD_FOLDER_NAME).append(File.separator)
			.append(DOWNLOAD_FILE_NAME).toString();
	private DownloadManager downloadManager;
	/**
	 * Built around downloadManager in onCreate and queried by id for a job's status and byte
	 * counts.
	 */
	private DownloadManagerPro downloadManagerPro;

	/**
	 * 弹层中的视图
	 */

	private TextView dialog_button_ok;
	private TextView dialog_button_cancel;
	private TextView dialog_title_text;
	private TextView dialog_content_text;
	private View dialog_dividingline;

	/**
	 * 视图
	 */
	private View dialogView;

	/**
	 * 弹层动画
	 */
	private AnimationSet dialogInAnim;
	private AnimationSet dialogOutAnim;
	private DownloadChangeObserver downloadObserver;
	private CompleteReceiver completeReceiver;

	/**
	 * Created in onCreate before DownloadChangeObserver, whose constructor passes it as its
	 * callback handler; every button label update goes through it.
	 */
	private MyHandler handler;
	public static final String KEY_NAME_DOWNLOAD_ID = "downloadId";
	/**
	 * Static, so a URL given to setUrl is shared by every instance and must be set before the OK
	 * button enqueues a download.
	 */
	public static String APK_URL = "";
	public static final int KB_2_BYTE = 1024;
	public static final int MB_2_BYTE = 1024 * 1024;
	Context context;
	private ACache aCache;

	/**
	 * Returns this so it can be chained with the other setters.
	 */
	public CustomUpdataDialog setUrl(String url) {
		APK_URL = url;
		return this;
	}

	public CustomUpdataDialog(Context context) {
		super(context, R.style.costom_dialog);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_update_dialog_layout);
		aCache = ACache.get(context);
		FontUtil.applyFont(context.getApplicationContext(), this.findViewById(R.id.root_view));
		setCanceledOnTouchOutside(false);
		// The content view is what both the in and out animations run on.
		dialogView = getWindow().getDecorView().findViewById(android.R.id.content);
		handler = new MyHandler();

		downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		downloadManagerPro = new DownloadManagerPro(downloadManager);
		/**
		 * 为各按钮赋值
		 */
		dialog_button_ok = findViewById(R.id.dialog_button_ok);
		dialog_button_cancel = findViewById(R.id.dialog_button_cancel);
		dialog_title_text = findViewById(R.id.dialog_title_text);
		dialog_content_text = findViewById(R.id.dialog_content_text);
		dialog_dividingline = findViewById(R.id.dialog_dividingline);

		/**
		 * 给弹层创建动画对象
		 */
		dialogInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.custom_dialog_in);
		dialogOutAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.custom_dialog_out);

		/**
		 * 动画完毕回调
		 */
		dialogOutAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// dismiss is posted rather than called inside the listener, so the dialog is
				// removed after the animation callback has returned.
				dialogView.post(new Runnable() {

					@Override
					public void run() {
						dismiss();

					}
				});
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});

		dialog_button_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancelling removes the tracked job from DownloadManager before the out animation
				// plays; dismiss follows when that animation ends.
				downloadManager.remove(downloadId);
				dialogView.startAnimation(dialogOutAnim);

			}
		});
		// Restores the id saved by an earlier OK tap, or 0 when none is stored; it is set before
		// the listeners and updateView so the first label reflects that job.
		this.downloadId = StringUtils.isNull(aCache.getAsString(KEY_NAME_DOWNLOAD_ID)) ? 0 : Long.parseLong(aCache
				.getAsString(KEY_NAME_DOWNLOAD_ID));
		downloadObserver = new DownloadChangeObserver();
		completeReceiver = new CompleteReceiver();
		// Both listeners stay registered until dismiss or onDetachedFromWindow, and each ends in
		// updateView for the tracked job.
		context.registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		// 监听数据库下载的数据
		context.getContentResolver().registerContentObserver(DownloadManagerPro.CONTENT_URI, true, downloadObserver);
		updateView();
		dialog_button_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Acts only when Util.isFastClick returns false.
				if (!Util.isFastClick()) {
					// A finished job whose file is still on disk is installed again instead of
					// downloaded; any other status, or a deleted file, leads to a fresh enqueue.
					if (downloadManagerPro.getStatusById(downloadId) == DownloadManager.STATUS_SUCCESSFUL && fileExists
							()) {
						install(context, apkFilePath);
					} else {
						// Makes sure the target folder exists before DownloadManager is asked to
						// write into it.
						File folder = Environment.getExternalStoragePublicDirectory(DOWNLOAD_FOLDER_NAME);
						if (!folder.exists() || !folder.isDirectory()) {
							folder.mkdirs();
						}

						DownloadManager.Request request = new DownloadManager.Request(Uri.parse(APK_URL));
						request.setDestinationInExternalPublicDir(DOWNLOAD_FOLDER_NAME, DOWNLOAD_FILE_NAME);
						request.setTitle("赚赚");
						request.setDescription("Example Co.");
						request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

						// Keeps the job out of the system Downloads list; the notification stays
						// visible during the download and after it completes.
						request.setVisibleInDownloadsUi(false);
						downloadId = downloadManager.enqueue(request);
						// Stored as a string so the next dialog instance, through the read in
						// onCreate, follows this job.
						aCache.put(KEY_NAME_DOWNLOAD_ID, downloadId + "");
					}
					// Refreshes the label at once instead of waiting for the observer to fire.
					updateView();
				}
			}
		});

	}

	@Override
	protected void onStart() {
		dialogView.startAnimation(dialogInAnim);
	}

	/**
	 * Only an empty string hides the title; null and any other text go to setText. The view fields
	 * are assigned in onCreate, so this and the other setters need the dialog to have been created
	 * first.
	 */
	public CustomUpdataDialog setCustomTitleText(String titleText) {
		if (titleText != null && titleText.equals("")) {
			dialog_title_text.setVisibility(View.GONE);
		} else {
			dialog_title_text.setText(titleText);
		}
		return this;
	}

	public CustomUpdataDialog setCustomTitleTextSize(float titleTextSize) {
		dialog_title_text.setTextSize(titleTextSize);
		return this;
	}

	public CustomUpdataDialog setCustomContentText(String mainText) {
		if (mainText != null && mainText.equals("")) {
			dialog_content_text.setVisibility(View.GONE);
		} else {
			dialog_content_text.setText(mainText);

		}
		return this;
	}

	public CustomUpdataDialog setCustomContentSizeGravity(Context context, int contentSize, int gravity) {
		// The size is in scaled pixels, the unit TextView.setTextSize(float) uses.
		dialog_content_text.setTextSize(contentSize);
		dialog_content_text.setGravity(gravity);
		return this;
	}

	public CustomUpdataDialog setCustomOkBtnText(String okBtnText) {
		// Hiding the OK button also hides the divider between the buttons; the cancel setter does
		// the same.
		if (okBtnText != null && okBtnText.equals("")) {
			dialog_button_ok.setVisibility(View.GONE);
			dialog_dividingline.setVisibility(View.GONE);
		} else {
			dialog_button_ok.setText(okBtnText);
		}
		return this;
	}

	public CustomUpdataDialog setCustomOkBtnTextColor(Context context, int okBtnTextColor) {
		// okBtnTextColor is a color resource id resolved through the given context, not a color
		// value.
		dialog_button_ok.setTextColor(context.getResources().getColor(okBtnTextColor));
		return this;
	}

	public CustomUpdataDialog setCustomCancleBtnText(String calcleText) {
		if (calcleText != null && calcleText.equals("")) {
			dialog_button_cancel.setVisibility(View.GONE);
			dialog_dividingline.setVisibility(View.GONE);
		} else {
			dialog_button_cancel.setText(calcleText);
		}
		return this;
	}

	private boolean fileExists() {
		File file = new File(apkFilePath);
		// True only for an existing regular file of more than 0 bytes at apkFilePath, so a 0-byte
		// file counts as absent.
		if (file != null && file.length() > 0 && file.exists() && file.isFile()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Message 0 carries downloaded bytes in arg1, total bytes in arg2 and the DownloadManager
	 * status in obj; other message codes are ignored.
	 */
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				int status = (Integer) msg.obj;
				if (isDownloading(status)) {
					// The button cannot be clicked while the job is pending, running or paused.
					dialog_button_ok.setClickable(false);
					// A negative total means the size is not known yet, so 0% is shown; otherwise,
					// for example, 512 of 2048 bytes gives 25% through getNotiPercent.
					if (msg.arg2 < 0) {
						dialog_button_ok.setText("0%");
					} else {
						dialog_button_ok.setText(getNotiPercent(msg.arg1, msg.arg2));
					}
				} else {
					dialog_button_ok.setClickable(true);
					// Failed jobs get the retry label, and a successful job gets the install label
					// only while its file is still there; every other case falls back to the
					// download label.
					if (status == DownloadManager.STATUS_FAILED) {
						dialog_button_ok.setText("重新下载");
					} else if (status == DownloadManager.STATUS_SUCCESSFUL && fileExists()) {
						dialog_button_ok.setText("安装");
					} else {
						dialog_button_ok.setText("下载");
					}
				}
				break;

			default:
				break;
			}
		}

	}

	/**
	 * Returns false without starting anything when the file is missing, empty or rejected by
	 * isSignedAsInstalledApp.
	 */
	public static boolean install(Context context, String filePath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		File file = new File(filePath);
		if (file != null && file.length() > 0 && file.exists() && file.isFile() && isSignedAsInstalledApp(context,
				filePath)) {
			/* 跳进安装页面 */
			Uri uri;
			// From Android N a file Uri cannot be handed to another app, so a FileProvider content
			// Uri with a read grant is used; earlier versions pass the file Uri directly.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				uri = FileProvider.getUriForFile(context, "com.garrotra.zzjr.risk.fileprovider", file);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			} else {
				uri = Uri.fromFile(file);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
			context.startActivity(intent);
			return true;
		} else {
			return false;
		}
	}

	private static boolean isSignedAsInstalledApp(Context context, String filePath) {
		PackageManager pm = context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(filePath, PackageManager.GET_SIGNATURES);
		// An unreadable archive or one without signatures gives false.
		if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			// Requires the archive's package name to equal this app's and its signature array to
			// equal the installed one element by element.
			return context.getPackageName().equals(archive.packageName)
					&& Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public void updateView() {

		// Index 0 is read as downloaded bytes, 1 as total bytes and 2 as status, matching how
		// MyHandler unpacks message 0.
		int[] bytesAndStatus = downloadManagerPro.getBytesAndStatus(downloadId);
		handler.sendMessage(handler.obtainMessage(0, bytesAndStatus[0], bytesAndStatus[1],
				bytesAndStatus[2]));
	}

	class DownloadChangeObserver extends ContentObserver {

		public DownloadChangeObserver() {
			// Passing handler makes onChange run on that handler's thread, so handler must already
			// exist when this is constructed.
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			updateView();
		}
	}

	class CompleteReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			/**
			 * get the id of download which have download success, if the id is
			 * my id and it's status is successful, then install it
			 **/
			long completeDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			// Broadcasts for other jobs are ignored, and a missing extra gives -1. For the tracked
			// job the label is refreshed, and a successful status starts install without another
			// tap.
			if (completeDownloadId == downloadId) {
				updateView();
				int status = downloadManagerPro.getStatusById(downloadId);
				if (status == DownloadManager.STATUS_SUCCESSFUL) {
					install(context, apkFilePath);
				}
			}
		}
	}

	public static boolean isDownloading(int downloadManagerStatus) {
		// Pending, running and paused all count as still downloading.
		return downloadManagerStatus == DownloadManager.STATUS_RUNNING || downloadManagerStatus == DownloadManager
				.STATUS_PENDING || downloadManagerStatus == DownloadManager.STATUS_PAUSED;
	}

	public static CharSequence getAppSize(long size) {
		// Picks the largest unit that fits: 1536 gives 1.5K, 3670016 gives 3.5M, 500 gives 500B,
		// and 0 or less gives 0M.
		if (size <= 0) {
			return "0M";
		}
		if (size >= MB_2_BYTE) {
			return new StringBuilder(16).append(DOUBLE_DECIMAL_FORMAT.format((double) size / MB_2_BYTE)).append("M");
		} else if (size >= KB_2_BYTE) {
			return new StringBuilder(16).append(DOUBLE_DECIMAL_FORMAT.format((double) size / KB_2_BYTE)).append("K");
		} else {
			return size + "B";
		}
	}

	public static String getNotiPercent(long progress, long max) {
		int rate = 0;
		// Clamps to 0..100: non-positive input gives 0%, progress above max gives 100%, and the
		// ratio is truncated, so 999 of 1000 shows 99%.
		if (progress <= 0 || max <= 0) {
			rate = 0;
		} else if (progress > max) {
			rate = 100;
		} else {
			rate = (int) (((double) progress / max) * 100);
		}
		return new StringBuilder(16).append(rate).append("%").toString();
	}

	/**
	 * The pattern keeps at most two decimals and drops trailing zeros, so 2.0 prints as 2 and
	 * 1.456 as 1.46.
	 */
	static final DecimalFormat DOUBLE_DECIMAL_FORMAT = new DecimalFormat("0.##");

	/**
	 * Dialog dimiss时调用：stops listening to the download, once.
	 */
	@Override
	public void dismiss() {
		// Clearing completeReceiver makes whichever of dismiss and onDetachedFromWindow runs
		// second skip the calls, since unregistering a receiver twice throws.
		if (completeReceiver != null) {
			context.unregisterReceiver(completeReceiver);
			context.getContentResolver().unregisterContentObserver(downloadObserver);
			completeReceiver = null;
		}
		super.dismiss();
	}

	/**
	 * A screen closed while the dialog is up removes its window without dismiss(); the download
	 * is no longer listened to then either.
	 */
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (completeReceiver != null) {
			context.unregisterReceiver(completeReceiver);
			context.getContentResolver().unregisterContentObserver(downloadObserver);
			completeReceiver = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

		}

		return false;
	}

	public interface CustomDialogOnClickListener {

		void okBtnOnClickLinster();

		void cancelBtnOnClickLinster();

	}

}
