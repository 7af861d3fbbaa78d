package com.caltezo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.caltezo.constant.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩：copies an image, scaled down to at most 1280 px on its long side, as a JPEG into
 * Constants.imgCache; clearCacheImg empties that folder.
 */
public class BitmapUtil {

    private static final int MAX_SIDE = 1280;

    /**
     * Returns the compressed copy's path, or the source path when the image can't be read.
     */
    public static String compressBitmap(Context context, String srcPath) {
        Bitmap bitmap = decodeScaled(srcPath);
        if (bitmap == null) {
            return srcPath;
        }
        File dir = new File(Constants.imgCache);
        dir.mkdirs();
        File out = new File(dir, "img_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
        } catch (IOException e) {
            return srcPath;
        } finally {
            bitmap.recycle();
        }
        return out.getAbsolutePath();
    }

    /** Decodes the image halved until its long side is at most 1280 px; null when it can't be read. */
    public static Bitmap decodeScaled(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    public static void clearCacheImg() {
        File[] files = new File(Constants.imgCache).listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }
}
