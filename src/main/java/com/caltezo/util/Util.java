/*
 * Gathers unrelated static helpers: network state, a double-tap guard, a device id, version
 * lookups, date and unit conversion, device info and hiding the soft keyboard. Two static fields
 * hold state for the whole process: the time of the last accepted tap and the cached device id.
 */
package com.caltezo.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * 通用工具类
 */
public class Util {

    private static long lastClickTime;
    private static String deviceId;

    /**
     * 网络是否可用
     */
    public static boolean checkNet(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * One process-wide window: a call within 900 ms of the last accepted call returns true and does
     * not move the window.
     */
    public static synchronized boolean isFastClick() {
        long time = System.currentTimeMillis();
        // Example: after a call accepted at 1000 ms, a call at 1500 returns true. A call at 1900
        // is 900 apart, so it is accepted.
        if (time - lastClickTime < 900) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * 设备唯一标识，不会为空
     */
    public static String getDeviceId(Context context) {
        if (TextUtils.isEmpty(deviceId)) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // The id lives only in this process's static field. When ANDROID_ID is empty, the
            // fallback is a random 32 hex char UUID, so a new process may produce a different one.
            deviceId = TextUtils.isEmpty(androidId) ? UUID.randomUUID().toString().replace("-", "") : androidId;
        }
        return deviceId;
    }

    public static String getAppVersionName(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getVersion(Context context) {
        return getAppVersionName(context, context.getPackageName());
    }

    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static String formatDate(long millis, String pattern) {
        // Builds a new formatter on each call, so no formatter is shared between threads.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /**
     * 时间戳（秒或毫秒）转成"刚刚"、"N分钟前"、"N小时前"、"N天前"或日期；其它文字原样返回
     */
    public static String getStandardDate(String time) {
        long millis;
        try {
            // Non-numeric text and null are caught here and returned as given.
            millis = Long.parseLong(time.trim());
        } catch (Exception e) {
            return time;
        }
        // Values below 100000000000 are taken as seconds and scaled to milliseconds.
        if (millis < 100000000000L) {
            millis *= 1000;
        }
        long diff = (System.currentTimeMillis() - millis) / 1000;
        // A timestamp in the future gives a negative diff, so it also reads as 刚刚.
        if (diff < 60) {
            return "刚刚";
        } else if (diff < 3600) {
            return diff / 60 + "分钟前";
        } else if (diff < 86400) {
            // Counts whole units, rounded down: a diff of 7300 s gives 2小时前.
            return diff / 3600 + "小时前";
        } else if (diff < 86400 * 30) {
            return diff / 86400 + "天前";
        }
        return formatDate(millis, "yyyy-MM-dd");
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds positive values to the nearest pixel, so 10 dp at
        // density 1.5 gives 15.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int getPxInt(int dp, Context context) {
        return dp2px(context, dp);
    }

    public static int double2int(double value) {
        // The cast drops the fraction toward zero: 2.9 gives 2 and -2.9 gives -2.
        return (int) value;
    }

    /**
     * 是否安装了某个应用：no Context is given, so it asks the process's own application.
     */
    public static boolean isInstallByread(String packageName) {
        try {
            // Gets the process's Application by reflection. Any failure, including the package not
            // being installed, yields false.
            Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            app.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static String getMobileManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getMobileModel() {
        return Build.MODEL;
    }

    public static String getMobileVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 隐藏软键盘
     */
    public static void keyboardState(Context context) {
        // Only an Activity with a focused view can be acted on; anything else is left as it is.
        if (context instanceof Activity) {
            View focus = ((Activity) context).getCurrentFocus();
            if (focus != null) {
                hideInputMethod(context, focus);
            }
        }
    }

    public static void hideInputMethod(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
