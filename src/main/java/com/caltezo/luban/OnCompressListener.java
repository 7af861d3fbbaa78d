/*
 * Callbacks for one Luban run: onStart, then onSuccess or onError.
 */
package com.caltezo.luban;

import java.io.File;

/**
 * 压缩的回调，都在主线程上调用。
 */
public interface OnCompressListener {

    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
