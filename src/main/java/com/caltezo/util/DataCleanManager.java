/*
 * Measures and empties the app's internal cache folder and, when external storage is mounted, its
 * external cache folder too.
 */
package com.caltezo.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 应用缓存的大小与清理：内部缓存目录和外部缓存目录。
 */
public class DataCleanManager {

    public static long getTotalCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return size;
    }

    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    /** 目录下所有文件的字节数；目录不存在时为 0。 */
    public static long getFolderSize(File file) throws Exception {
        // The null check covers an external cache folder that is not available.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        // Sums file lengths through all subfolders; folders themselves add nothing.
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += getFolderSize(f);
            }
        }
        return size;
    }

    /** 字节数的显示文字，如 "0K"、"512.00KB"、"1.20MB"。 */
    public static String getFormatSize(long size) {
        double kb = size / 1024.0;
        if (kb < 1) {
            return "0K";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = kb;
        int unit = 0;
        // Divides by 1024 until the value is below 1024 or the unit is TB. For example, 1258291
        // bytes is 1228.8 KB, then 1.2 MB, shown as "1.20MB"; under 1024 bytes gives "0K".
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return new BigDecimal(value).setScale(2, RoundingMode.HALF_UP).toPlainString() + units[unit];
    }

    private static void deleteContents(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            // A folder's contents are deleted first, because File.delete fails on a folder that is
            // not empty.
            if (f.isDirectory()) {
                deleteContents(f);
            }
            // A failed delete is ignored.
            f.delete();
        }
    }
}
