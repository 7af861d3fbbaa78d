/*
 * Checks the listed runtime permissions and opens HomeActivity once they are granted, staying
 * underneath it in the stack. On each resume it registers ExitReceiver. When no location has been
 * stored yet, it also starts a one-shot high-accuracy AMap location request whose listener writes
 * the result into RiskApplication and User. Denied permissions lead to the same settings dialog
 * cycle as the login screen, and HomeActivity opens only after the check on return passes. The
 * exit broadcast that the login screen sends on back finishes this activity.
 */
package com.garrotra.zzjr.risk.activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.garrotra.zzjr.risk.application.RiskApplication;
import com.garrotra.zzjr.risk.constant.User;

public class MainActivity extends Activity {


    /*退出广播*/
    private ExitReceiver exitReceiver = new ExitReceiver();

    /*收到退出广播时关闭页面*/
    protected class ExitReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The intent's contents are ignored; any broadcast matching the registered filter
            // closes this activity.
            finish();
        }
    }


    /**
     * Stores each fix in RiskApplication and its coordinates and ad code in User. A failed attempt
     * (error code other than 0) stores nothing, so the next resume asks again.
     */
    public AMapLocationListener aMapLocationListener = new AMapLocationListener() {

        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation.getErrorCode() != 0) {
                return;
            }
            // This is the field onResume tests for null to decide whether to request another
            // location.
            RiskApplication.getInstance().location = aMapLocation;
            // 记录地区码和经纬度
            User.getInstance().latitude = aMapLocation.getLatitude();
            User.getInstance().longitude = aMapLocation.getLongitude();
            User.getInstance().geocitycode = aMapLocation.getAdCode();
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent repeats the check, so with permissions granted HomeActivity is started
        // again.
        checkPermission();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkPermission();
    }

    /**
     * MainActivity is not finished after starting HomeActivity, so it stays in the stack and
     * resumes when HomeActivity closes.
     */
    private void jump() {
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // Same action string the login screen broadcasts when back is pressed.
        intentFilter.addAction("com.garrotra.zzjr.risk.exit");                // 退出广播
        registerReceiver(exitReceiver, intentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onResume.
        unregisterReceiver(exitReceiver);
    }


    @Override
    protected void onResume() {
        super.onResume();

        registerReceiver();


        // 经纬度为空，或者没有获取到，就重新定位
        if (RiskApplication.getInstance().location == null || User.getInstance().latitude == 0.1) {
            setAmapOption();
        }
    }

    /* 设置高德地图定位相关的属性*/
    private void setAmapOption() {
        // Each call builds a new client and option and stores them in RiskApplication, replacing
        // any earlier pair.
        RiskApplication.getInstance().locationClient = new AMapLocationClient(getApplicationContext());
        RiskApplication.getInstance().locationOption = new AMapLocationClientOption();

        // 设置定位模式为高精度模式
        RiskApplication.getInstance().locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置定位监听
        RiskApplication.getInstance().locationClient.setLocationListener(aMapLocationListener);

        // 设置单次定位
        RiskApplication.getInstance().locationOption.setOnceLocation(true);
        // 设置不优先使用GPS
        RiskApplication.getInstance().locationOption.setGpsFirst(false);
        // 设置返回地址信息
        RiskApplication.getInstance().locationOption.setNeedAddress(true);
        // 设置定位间隔
        RiskApplication.getInstance().locationOption.setInterval(1000l);
        // 给定位客户端对象设置定位参数
        RiskApplication.getInstance().locationClient.setLocationOption(RiskApplication.getInstance().locationOption);

        // 启动定位
        RiskApplication.getInstance().locationClient.startLocation();
    }


    /*需要用双重检测的全部权限*/
    private String[] permissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CALL_PHONE
    };
    /*是否存在未授权的权限，没有则跳转，否则弹框*/
    private boolean needOpenPermission = false;

    /**
     * needOpenPermission is cleared first so an earlier denial cannot block a later jump.
     */
    private boolean checkPermission() {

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

            } else {// 代表拥有权限，可以直接进行初始化
                jump();
            }
        } else {// 代表当前Android 版本是低于Android 6.0的，可直接进行初始化
            jump();
        }

        return false;
    }

    /**
     * 提示用户去应用设置界面设置应用权限
     */
    private void showDialogTipUserGoToAppSettting() {

        // Cancel finishes MainActivity, so HomeActivity is never opened from this path.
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
        // Request code 123 must match the value tested in onActivityResult.
        startActivityForResult(intent, 123);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a full grant on return from settings reaches jump; any remaining denial reopens the
        // dialog instead.
        if (requestCode == 123) {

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
                    jump();
                }

            }

        }
    }
}
