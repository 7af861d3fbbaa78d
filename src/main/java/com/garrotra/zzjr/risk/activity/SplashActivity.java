/*
 * Splash screen that shows a cached or default background with the app version, asks for runtime
 * permissions, and after a short delay routes the user on. The permission request starts from
 * onResume; success leads to enterHomeActivity, while failure offers a trip to the system settings
 * page or an exit. After the delay, the code records the device id, starts a one-shot location
 * fix, and opens the main screen for a cached user or the login screen otherwise. The location
 * result is written into the shared RiskApplication and User singletons.
 */
package com.garrotra.zzjr.risk.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.caltezo.permission.AndPermission;
import com.caltezo.permission.Permission;
import com.caltezo.permission.PermissionListener;
import com.caltezo.permission.Rationale;
import com.caltezo.permission.RationaleListener;
import com.caltezo.util.ACache;
import com.caltezo.util.FontUtil;
import com.caltezo.util.StringUtils;
import com.caltezo.util.Util;
import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.application.GlideApp;
import com.garrotra.zzjr.risk.application.RiskApplication;
import com.garrotra.zzjr.risk.constant.Url;
import com.garrotra.zzjr.risk.constant.User;

import java.util.List;

public class SplashActivity extends Activity {


    /**
     * Delay in milliseconds before leaving the splash screen; onCreate overwrites this default
     * with 1000 in debug builds and 2000 otherwise.
     */
    long WAIT_TIME=2000;
    PermissionListener permissionListener=new PermissionListener() {
        @Override
        public void onSucceed(int requestCode,@NonNull List<String> grantPermissions) {
            //权限申请成功
            enterHomeActivity();
        }

        @Override
        public void onFailed(int requestCode,@NonNull List<String> deniedPermissions) {
            // The settings dialog and the settings activity both use request code 2, which is
            // separate from the permission request code 1.
            AndPermission.defaultSettingDialog(SplashActivity.this, 2).setTitle("权限申请失败")
                    .setMessage("我们需要的一些权限被您拒绝或者系统发生错误申请失败，请您到设置页面手动授权，否则功能无法正常使用！")
                    .setPositiveButton("好，去设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Resetting count lets the next onResume run the permission request
                            // again. Returning from settings takes count from 0 to 1, so 1 < 2
                            // holds.
                            count=0;
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getApplicationContext().getPackageName(),null);
                            intent.setData(uri);
                            startActivityForResult(intent, 2);
                        }
                    })
                    .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Ends the whole process rather than only finishing this activity.
                            System.exit(0);
                        }
                    }) .show();
        }
    }  ;

    RationaleListener rationaleListener= new RationaleListener() {
        @Override
        public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
            // Shows the library's rationale dialog, which decides whether the request goes on or
            // is cancelled.
            AndPermission.rationaleDialog(SplashActivity.this, rationale).show();
        }
    };

    public AMapLocationListener aMapLocationListener=new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // Any nonzero error code is a failed fix, so the user's previous coordinates and area
            // code stay untouched.
            if (aMapLocation.getErrorCode() != 0) {
                return;
            }
            RiskApplication.getInstance().location=aMapLocation;
            User.getInstance().latitude=aMapLocation.getLatitude();
            User.getInstance().longitude=aMapLocation.getLongitude();
            // The area code is stored as geocitycode alongside the coordinates;
            // setNeedAddress(true) asks for address data with the fix.
            User.getInstance().geocitycode=aMapLocation.getAdCode();
        }
    };


    private LinearLayout defaultBg;
    private ImageView imgBg;
    private TextView tvVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached user info has to load before enterHomeActivity checks userid.
        User.getInstance().getUserInfoCache();
        if (Url.isdebug){
            WAIT_TIME=1000;
        }else{
            WAIT_TIME=2000;
        }
        setContentView(R.layout.splash_layout);
        FontUtil.applyFont(this,findViewById(R.id.root_view));
        imgBg=findViewById(R.id.img_bg);
        defaultBg=findViewById(R.id.defaul_bg);
        tvVersion=findViewById(R.id.tv_version);
        // A non-empty cached URL shows the remote image in imgBg; otherwise the bundled default
        // layout stays visible.
        String bgUrl = ACache.get(this).getAsString("splash_img_address");
        if (StringUtils.notNull(bgUrl)){
            imgBg.setVisibility(View.VISIBLE);
            defaultBg.setVisibility(View.INVISIBLE);
            GlideApp.with(this).load(bgUrl).into(imgBg);
        }else{
            imgBg.setVisibility(View.INVISIBLE);
            defaultBg.setVisibility(View.VISIBLE);
        }
        // The version name is looked up by this fixed package name, not by getPackageName().
        tvVersion.setText("v"+ Util.getAppVersionName(RiskApplication.getInstance(),"com.garrotra.zzjr.risk"));
    }

    /**
     * Location, storage, camera and three phone/contact permissions are requested together under
     * request code 1, so a single onSucceed or onFailed covers the whole group.
     */
    private void applyPermisstion(){
        AndPermission.with(this) .
                requestCode(1)
                .permission(Permission.LOCATION
                        ,Permission.STORAGE
                        ,Permission.CAMERA
                        ,new String[]{"android.permission.CALL_PHONE"
                                ,"android.permission.READ_PHONE_STATE"
                                ,"android.permission.WRITE_CONTACTS"})
                .callback(permissionListener)
                .rationale(rationaleListener)
                .start();
    }

    private void enterHomeActivity() {
        // The Handler posts to the thread that creates it, so run() executes on the UI thread
        // after WAIT_TIME, for example 2000 ms in a release build.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String type = "";
                String value ="";
                // Only a VIEW intent carries a deep-link URI. Its type and value query parameters
                // are forwarded to login only, and stay empty strings when there is no URI.
                if (getIntent()!=null && Intent.ACTION_VIEW.equals(getIntent().getAction())){
                    Uri uri = getIntent().getData();
                    if (uri!=null){
                        type = uri.getQueryParameter("type");
                        value = uri.getQueryParameter("value");
                    }
                }
                // The lower-cased device id is set before either next screen starts.
                RiskApplication.getInstance().deviceid=Util.getDeviceId(getApplicationContext()).toLowerCase();
                setAmapOption();
                if (StringUtils.notNull(User.getInstance().userid)){
                    Intent intent=new Intent(SplashActivity.this,MainActivity.class);
                    startActivity(intent);
                    finish();
                }else {
                    Intent intent=new Intent(SplashActivity.this,LoginActivity.class);
                    intent.putExtra("type",type);
                    intent.putExtra("value",value);
                    startActivity(intent);
                    finish();
                }
            }
        },WAIT_TIME);
    }

    /**
     * A new client and option are created on RiskApplication each time and replace any earlier
     * ones. Results arrive through aMapLocationListener.
     */
    private void setAmapOption() {
        RiskApplication.getInstance().locationClient=new AMapLocationClient(getApplicationContext());
        RiskApplication.getInstance().locationOption=new AMapLocationClientOption();
        RiskApplication.getInstance().locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        RiskApplication.getInstance().locationClient.setLocationListener(aMapLocationListener);
        // With once-location on, a single fix is taken, so the 1000 ms interval below has no
        // repeating effect here.
        RiskApplication.getInstance().locationOption.setOnceLocation(true);
        RiskApplication.getInstance().locationOption.setGpsFirst(false);
        RiskApplication.getInstance().locationOption.setNeedAddress(true);
        RiskApplication.getInstance().locationOption.setInterval(1*1000l);
        RiskApplication.getInstance().locationClient.setLocationOption(RiskApplication.getInstance().locationOption);
        RiskApplication.getInstance().locationClient.startLocation();
    }

  @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // The back key returns false without reaching the superclass handler, so it does not leave
        // the splash screen.
        return keyCode == KeyEvent.KEYCODE_BACK ? false : super.onKeyDown(keyCode, event);
    }

    /**
     * Counts resumes so the permission request runs only on the first resume. The settings dialog
     * resets it to 0.
     */
    int count=0;
    @Override
    protected void onResume() {
        super.onResume();
        count++;
        // Later resumes, such as after a permission dialog closes, push count to 2 or more and
        // skip a repeat request.
        if (count<2){
            applyPermisstion();
        }

    }
}
