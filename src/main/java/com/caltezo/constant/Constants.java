package com.caltezo.constant;

import android.os.Environment;

import java.io.File;

/**
 * 库的常量
 */
public class Constants {

    /**
     * 压缩图片的缓存目录，BitmapUtil.clearCacheImg() empties it.
     */
    public static final String imgCache = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "zzjr" + File.separator + "risk" + File.separator + "img_cache" + File.separator;
}
