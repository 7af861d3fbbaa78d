/*
 * Settings screen that shows the app version and the combined size of the app cache and the Glide
 * image folder, with actions to clear that cache, change the password and log out. clearCache
 * clears Glide's memory cache on the UI thread. It then clears the disk caches, two cached keys
 * and two webview databases on a worker thread, and posts back to refresh the size label. Logout
 * starts clearCache and, without waiting for it, calls DaoManager.clearDarInstans, clears user
 * info, resets and stops push, broadcasts an exit action and opens the login screen before
 * finishing.
 */
package com.garrotra.zzjr.risk.activity;

import android.content.Intent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.caltezo.util.ACache;
import com.caltezo.util.BitmapUtil;
import com.caltezo.util.DataCleanManager;
import com.caltezo.util.ToastUtil;
import com.caltezo.util.Util;
import com.caltezo.view.CustomDialog;
import com.caltezo.view.CustomProgress;
import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.constant.Constants;
import com.garrotra.zzjr.risk.constant.User;
import com.garrotra.zzjr.risk.database.DaoManager;

import java.io.File;

public class SiteActivity extends BaseActivity {

    private LinearLayout btnLeft;
    private TextView tvTitle;
    private RelativeLayout rlClearcacheBtn;
    private TextView tvCachesize;
    private RelativeLayout rlChangepwdBtn;
    private Button btnExit;
    private TextView tvVersion;

    /**
     * Values from the last setCacheTotalSize call: two byte counts and the formatted text of their
     * sum.
     */
    private String cachetotalsize = "";
    private long cacheSize;
    private long glideCacheSize;

    @Override
    protected int getLayoutId() {
        return R.layout.site_layout;
    }

    @Override
    protected void initView() {

        btnLeft = findViewById(R.id.bt_left);
        tvTitle = findViewById(R.id.tv_title);
        rlClearcacheBtn = findViewById(R.id.rl_clearcache_btn);
        tvCachesize = findViewById(R.id.tv_cachesize);
        rlChangepwdBtn = findViewById(R.id.rl_changepwd_btn);
        btnExit = findViewById(R.id.btn_exit);
        tvVersion = findViewById(R.id.tv_version);

    }

    @Override
    protected void initData() {
        tvTitle.setText("设置");
        setCacheTotalSize();
        // The version name is looked up by the literal package name passed here.
        tvVersion.setText("v" + Util.getAppVersionName(mContext, "com.garrotra.zzjr.risk"));
    }


    /**
     * Adds DataCleanManager's cache total to the Glide folder size, counting a missing folder as
     * 0; e.g. 3 MB plus 1 MB shows as the formatted form of 4 MB. On any exception the previous
     * label stays.
     */
    public void setCacheTotalSize() {
        try {
            cacheSize = DataCleanManager.getTotalCacheSize(this);
            File file = new File(Constants.glideImgCache);
            if (file.exists()) {
                glideCacheSize = DataCleanManager.getFolderSize(file);
            } else {
                glideCacheSize = 0;
            }
            cachetotalsize = DataCleanManager.getFormatSize(cacheSize + glideCacheSize);
            tvCachesize.setText(cachetotalsize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initListener() {

        btnLeft.setOnClickListener(this);
        rlClearcacheBtn.setOnClickListener(this);
        rlChangepwdBtn.setOnClickListener(this);
        btnExit.setOnClickListener(this);

    }

    @Override
    protected void onClick(int id) {
        switch (id) {
            case R.id.bt_left:
                finish();
                break;
            case R.id.rl_clearcache_btn:
                clearCache();
                break;
            case R.id.rl_changepwd_btn:
                startActivity(new Intent(getApplicationContext(), ChangePwdActivity.class));
                break;
            case R.id.btn_exit:
                userLogout();
                break;

        }
    }

    private void clearCache() {
        // This dialog instance is not kept; it is closed through CustomProgress.progressDismiss on
        // both success and failure.
        CustomProgress.createLoadingDialog(this, "缓存清理中....").show();
        Glide.get(this).clearMemory();//清理内存缓存  可以在UI主线程中进行
        // Clearing runs on a worker thread; only the dialog and size update go back to the UI
        // thread. If anything throws, the loading dialog is closed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    // These steps run in order inside one try, so a throw at any step skips the
                    // rest and the success toast.
                    ACache.get(mContext).remove("staff_database_version");
                    ACache.get(mContext).remove("splash_img_version");
                    BitmapUtil.clearCacheImg();
                    //清理磁盘缓存 需要在子线程中执行
                    Glide.get(SiteActivity.this).clearDiskCache();
                    deleteDatabase("webview.db");
                    deleteDatabase("webviewCache.db");
                    DataCleanManager.clearAllCache(SiteActivity.this);
                    //返回主线程并关闭加载窗口
                    SiteActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CustomProgress.progressDismiss();
                            // The size is recomputed after clearing, so the label shows what
                            // remains.
                            setCacheTotalSize();
                            ToastUtil.show("缓存清理完成", 3000);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    SiteActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CustomProgress.progressDismiss();
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        // Logout finishes the screen while clearing may still run, so its dialog closes here.
        CustomProgress.progressDismiss();
        super.onDestroy();
    }

    private void userLogout() {
        CustomDialog customDialog = new CustomDialog(this);
        customDialog.show();
        customDialog.setCustomTitleText("")
                .setCustomContentText("您是否真的要退出客户端？")
                .setCustomCancleBtnText("取消")
                .setCustomOkBtnText("确定");
        customDialog.setOnClickListener(new CustomDialog.CustomDialogOnClickListener() {
            @Override
            public void okBtnOnClickLinster() {
                // clearCache returns as soon as its worker thread starts, so the logout steps
                // below run without waiting for clearing to finish.
                clearCache();
                DaoManager.clearDarInstans();
                User.getInstance().clearUserInfo();
                // The alias is set to an empty string, with a sequence number taken from the
                // current time truncated to int.
                JPushInterface.setAlias(mContext, (int) System.currentTimeMillis(), "");
                JPushInterface.stopPush(mContext);
                Intent intent = new Intent();
                // Every receiver registered for this fixed action gets the exit broadcast.
                intent.setAction("com.garrotra.zzjr.risk.exit");
                sendBroadcast(intent);
                // Login is started before finish, so the task still has a screen to show.
                startActivity(new Intent(SiteActivity.this, LoginActivity.class));
                finish();
            }

            @Override
            public void cancelBtnOnClickLinster() {

            }
        }, null);

    }


}
