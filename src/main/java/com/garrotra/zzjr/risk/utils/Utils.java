/*
 * Builds the header sets the app attaches to HTTP requests. It combines the device id held by
 * RiskApplication with the location, city and login fields of the User singleton, reading them at
 * call time so each request carries the current values. Alongside sit unrelated helpers: a
 * foreground check over running tasks, a same-origin test that decides whether a URL may receive
 * those headers, a reflection tweak to TabLayout tab widths, and a copy of a bundled asset
 * database into a directory.
 */
package com.garrotra.zzjr.risk.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.caltezo.util.StringUtils;
import com.caltezo.util.Util;
import com.garrotra.zzjr.risk.application.RiskApplication;
import com.garrotra.zzjr.risk.constant.User;
import com.lzy.okgo.model.HttpHeaders;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 统一处理请求头
 */

public class Utils {

    public static HttpHeaders userHeaders() {
        // Stamps the headers with the current time in milliseconds.
        return userHeaders(System.currentTimeMillis());
    }

    public static HttpHeaders userHeaders(long requestTime) {
        HttpHeaders headers = new HttpHeaders();
        headers.put("deviceid", RiskApplication.getInstance().deviceid);
        headers.put("devicetime", "" + requestTime);
        // Coordinates are turned into text by concatenation with an empty string.
        headers.put("devicegeolng", "" + User.getInstance().longitude);
        headers.put("devicegeolat", "" + User.getInstance().latitude);
        headers.put("devicegeocitycode", User.getInstance().geocitycode);
        headers.put("appcitycode", User.getInstance().appcitycode);
        // User id, token and company code are added only when StringUtils.notNull accepts them, so
        // a logged-out user sends none of them.
        if (StringUtils.notNull(User.getInstance().userid)) {
            headers.put("appuserid", User.getInstance().userid);
        }
        if (StringUtils.notNull(User.getInstance().token)) {
            headers.put("appusertoken", User.getInstance().token);
        }
        if (StringUtils.notNull(User.getInstance().company_k)) {
            headers.put("appcompanycode", User.getInstance().company_k);
        }

        return headers;
    }

    public static boolean isAppRunning(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first 100 tasks returned are checked; the app counts as running only if one
        // task has both its top and its base activity in package com.garrotra.zzjr.risk.
        List<ActivityManager.RunningTaskInfo> list = activityManager.getRunningTasks(100);
        boolean isAppRunning = false;
        for (ActivityManager.RunningTaskInfo info : list) {
            if (info.topActivity.getPackageName().equals("com.garrotra.zzjr.risk") && info.baseActivity.getPackageName().equals("com.garrotra.zzjr.risk")) {
                isAppRunning = true;
                break;
            }
        }
        return isAppRunning;
    }

    /**
     * Whether url has the same scheme and host as page, so that the app's headers may go with it.
     * A null page matches nothing.
     */
    public static boolean sameOrigin(String url, String page) {
        if (url == null || page == null) {
            return false;
        }
        Uri target = Uri.parse(url), origin = Uri.parse(page);
        return target.getHost() != null && target.getHost().equalsIgnoreCase(origin.getHost())
                && target.getScheme() != null && target.getScheme().equalsIgnoreCase(origin.getScheme());
    }

    /**
     * 统一设置请求头
     *
     * @param requestTime 请求时间
     */
    public static Map<String, String> allHeaders(Context context, long requestTime) {
        Map<String, String> headers = new HashMap<>();

        headers.put("devicesource", "app"); // 设备来源
        headers.put("deviceid", RiskApplication.getInstance().deviceid); // 设备标识
        headers.put("deviceagent", Util.getMobileManufacturer()); // 设备构造厂商
        headers.put("deviceversion", Util.getMobileModel()); // 设备构造型号
        headers.put("devicesystem", "android"); // 设备系统
        headers.put("devicesystemversion", Util.getMobileVersion()); // 设备系统版本
        headers.put("appchannel", "lzh"); // 应用渠道
        headers.put("appname", "zzzs"); // 应用标识
        headers.put("appversion", Util.getVersion(context)); // 应用版本号
        headers.put("devicetime", "" + requestTime); // 应用请求时间(毫秒数)
        headers.put("devicegeolng", "" + User.getInstance().longitude); // 应用请求经度
        headers.put("devicegeolat", "" + User.getInstance().latitude); // 应用请求纬度
        headers.put("devicegeocitycode", User.getInstance().geocitycode); // 经纬度计算城市编号
        headers.put("appcitycode", User.getInstance().appcitycode); // 应用定位城市编号
        // Unlike userHeaders, the company code is put in even when empty or null (HashMap accepts
        // null values); only user id and token stay conditional.
        headers.put("appcompanycode", User.getInstance().company_k);
        if (!StringUtils.isNull(User.getInstance().userid)) {
            headers.put("appuserid", User.getInstance().userid); // 应用用户编号
        }
        if (!StringUtils.isNull(User.getInstance().token)) {
            headers.put("appusertoken", User.getInstance().token); // 应用用户生成的Token
        }

        return headers;
    }

    /**
     * 设置下划线宽度
     */
    public static void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        Class<?> tabsClass = tabs.getClass();
        Field tabStrip = null;
        try {
            // getDeclaredField sees only fields declared on the exact runtime class, so tabs must
            // be of a class that declares mTabStrip; if not, tabStrip stays null and setAccessible
            // below throws NullPointerException.
            tabStrip = tabsClass.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // dip values become whole pixels using the system display metrics; for example 10 dip at
        // density 3.0 gives 30 px, and any fraction is dropped by the cast.
        int left = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics()));
        int right = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics()));

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // Width 0 with weight 1 gives every tab an equal share; the margins then narrow each
            // child inside that share, and the cleared padding keeps the content tight.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    /**
     * 复制外部数据库文件
     *
     * @param target  目标目录
     * @param dbName  数据库名称
     */
    public static void copyDBToDatabases(Context context, String target, String dbName) {
        try {
            // target is joined to dbName with no separator, so it must end with one, for example
            // "/data/.../databases/" + "a.db".
            String outFileName = target + dbName;
            // 如果目录不存在，创建这个目录
            File file = new File(target);
            // mkdirs returns false when the directory already exists, so a false result alone does
            // not mean failure.
            boolean create = file.mkdirs();
            if (!create) {
                file.mkdirs();
            }
            // 删除已存在的文件
            File dataFile = new File(outFileName);
            if (dataFile.exists()) {
                // Any old copy is deleted first, so each call replaces it with the asset's current
                // contents.
                dataFile.delete();
            }
            // 打开assets的输入流
            InputStream myInput = context.getAssets().open(dbName);
            // 打开手机中的数据库文件的输出流
            OutputStream myOutput = new FileOutputStream(outFileName);
            byte[] buffer = new byte[1024];
            int length;
            // The asset is streamed in 1024-byte chunks until read reports end of stream; an
            // IOException at any step is printed and the copy stops.
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            myOutput.flush();
            myOutput.close();
            myInput.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
