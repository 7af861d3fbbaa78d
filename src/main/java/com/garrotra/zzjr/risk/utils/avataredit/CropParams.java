/*
 * Holds the settings for one image crop with optional compression, as public fields that callers
 * read and change directly. The one-argument constructor fills in every default and asks
 * CropHelper for an output uri. The three-argument constructor runs it first and then overrides
 * enable and compress. refreshUri can be called again to replace the uri.
 */
package com.garrotra.zzjr.risk.utils.avataredit;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public class CropParams {
    public static final int DEFAULT_ASPECT = 1;// 默认比例
    public static final String CROP_TYPE = "image/*";// 图片类型
    /**
     * An enum's toString gives the constant's name, so this is "JPEG".
     */
    public static final String OUTPUT_FORMAT = Bitmap.CompressFormat.JPEG.toString();//输出格式
    public static final int DEFAULT_COMPRESS_QUALITY = 90;// 压缩质量
    public static final int DEFAULT_OUTPUT = 300;// 默认输出尺寸
    public static final int DEFAULT_COMPRESS_WIDTH = 640;
    public static final int DEFAULT_COMPRESS_HEIGHT = 854;

    public Uri uri;
    public String type;
    public String outputFormat;
    public int aspectX;// 聚焦框的比例
    public int aspectY;
    public int outputX;// 目标Image X Y 大小
    public int outputY;
    public String crop; // 是否裁剪
    public boolean scale;
    public boolean scaleUpIfNeeded;
    public boolean returnData;
    public boolean noFaceDetection; // is disable face detection
    public boolean rotateToCorrectDirection;// 自动旋转到正确方向

    public boolean enable;// 配置可用,压缩可用并不代表裁剪可用
    public boolean compress; // 是否压缩
    public int compressQuality;//压缩质量
    public int compressWidth;// 压缩尺寸
    public int compressHeight;
    public Context context;

    /**
     * Init with default params value
     *
     * @param context
     */
    public CropParams(Context context) {
        this.context = context;
        this.type = CROP_TYPE;
        this.outputFormat = OUTPUT_FORMAT;
        this.crop = "true";
        this.scale = true;
        this.returnData = false;
        this.noFaceDetection = true;
        this.scaleUpIfNeeded = true;
        this.enable = true;
        this.rotateToCorrectDirection = false;
        // Compression starts off, but the quality and size defaults below are still stored.
        this.compress = false;
        this.compressQuality = DEFAULT_COMPRESS_QUALITY;
        this.compressWidth = DEFAULT_COMPRESS_WIDTH;
        this.compressHeight = DEFAULT_COMPRESS_HEIGHT;

        // 默认比例以及输出尺寸
        this.aspectX = DEFAULT_ASPECT;
        this.aspectY = DEFAULT_ASPECT;
        // The default output is a 300 by 300 square, which matches the 1:1 aspect set above.
        this.outputX = DEFAULT_OUTPUT;
        this.outputY = DEFAULT_OUTPUT;
        refreshUri();
    }

    /**
     * @param enable         是否支持裁剪功能
     * @param compress       是否压缩
     */
    public CropParams(Context context, boolean enable,
                      boolean compress) {
        // Delegating first means every default, including the generated uri, is set before enable
        // and compress are overwritten.
        this(context);
        this.enable = enable;
        this.compress = compress;
    }

    public void refreshUri() {
        // Replaces the current uri with a new one from CropHelper.generateUri; the constructor
        // calls this last, so every instance starts with a uri from it.
        uri = CropHelper.generateUri();
    }

}
