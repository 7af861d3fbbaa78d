/*
 * Shared preference keys, request and result codes, list mode strings and on-device storage paths.
 * The storage paths hang off one external-storage root that is built when the class is first
 * loaded.
 */
package com.garrotra.zzjr.risk.constant;

import android.os.Environment;

import java.io.File;

public class Constants {

    public static final String STAFF_VERSION = "staff_database_version";//联系人版本号
    public static final String SPLASH_IMG_VERSION = "splash_img_version";//启动页图片版本号
    public static final String SPLASH_IMG_ADDRESS = "splash_img_address";//启动页图片地址
    public static final String MONEY_DISPLAY = "moneyDisplay";//会员中心资产显示金额

    public static final String LOGIN_TYPE = "loginType";
    public static final String IS_LOGIN = "isLogin";

    public static final int FRAGMENT_REQUEST_CODE = 10001;
    public static final int FRAGMENT_RESULT_CODE = 10002;
    public static final String SIZE ="10";
    /**首页--》抢单**/
    public final static String MODE_NEW="new";
    /** 首页--》历史抢单**/
    public final static String MODE_HISTORY="history";


    /**
     * Built once, when Constants is first loaded. The trailing separator lets glideImgCache and
     * DB_PATH append their folder directly. For example, DB_PATH becomes this root followed by
     * "database/".
     */
    public static final String folderPath = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "zzjr"
            + File.separator + "risk"
            + File.separator;

    public static final String glideImgCache = folderPath+"glide_cache/";

    public final static String CHAOSONG = "com.garrotra.zzjr.chaosong.porsoninfo";//抄送接口标识
    //contacts
    public static final String DB_PATH = folderPath+"database/";
    public static final String DB_NAME = "lzh_staff.sqlite";
}
