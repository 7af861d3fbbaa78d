package com.garrotra.zzjr.risk.utils.avataredit;

import android.content.Intent;
import android.net.Uri;

/**
 * Implemented by the screen that picks or crops an image. It supplies the parameters, passes
 * onActivityResult data to handleIntent with the same requestCode, and receives results through
 * the callbacks.
 */
public interface CropHandler {
    /**
     * Get crop params to save state
     *
     * @return CropParams aspectX, aspectY, outputX, outputY, uri, etc.
     */
    // 获得各种裁剪参数，以便更新状态
    public CropParams getCropParams();

    /**
     * Handle data result from activity
     *
     * @param intent
     *            return intent from onActivityResult
     * @param requestCode
     *            request code same as onActivityResult
     */
    // 处理activity返回的结果
    public void handleIntent(Intent intent, int requestCode);

    /**
     * Callback for error
     *
     * @param message
     *            error message
     */
    // 处理错误
    public void onFailed(String message);

    /**
     * Callback for photo cropped
     */
    // 原始图片的裁剪
    public void onPhotoCropped(Uri uri);

    /**
     * Callback for compress uri
     */
    // 压缩一个新的uri
    public void onCompressed(Uri uri);

    /**
     * Callback for cancel crop
     */
    // 取消
    public void onCancel();

}
