/*
 * Compresses one image file into a JPEG file. The builder calls only store the path, the target
 * directory and the listener. launch posts onStart to the main looper, then runs compress on a new
 * thread, and posts the file or any Throwable back as onSuccess or onError.
 */
package com.caltezo.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.caltezo.util.BitmapUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片压缩：Luban.with(context).load(path).setTargetDir(dir).setCompressListener(l).launch()。
 * 在后台线程把图片缩到长边不超过 1280 px、存成 JPEG 写进目标目录（未给时用应用的缓存目录），
 * 然后在主线程依次回调 onStart、onSuccess(文件) 或 onError。
 */
public class Luban {

    private static final int QUALITY = 60;

    private final Context context;
    private String path;
    private String targetDir;
    private OnCompressListener listener;

    private Luban(Context context) {
        // Keeping only the application context means the background thread holds no reference to a
        // short-lived Activity.
        this.context = context.getApplicationContext();
    }

    public static Luban with(Context context) {
        return new Luban(context);
    }

    public Luban load(String path) {
        this.path = path;
        return this;
    }

    public Luban setTargetDir(String targetDir) {
        this.targetDir = targetDir;
        return this;
    }

    public Luban setCompressListener(OnCompressListener listener) {
        this.listener = listener;
        return this;
    }

    public void launch() {
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    // This post is queued before the worker thread starts, and every callback goes
                    // to the same main looper queue, so onStart runs before onSuccess or onError.
                    listener.onStart();
                }
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final File file = compress();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onSuccess(file);
                            }
                        }
                    });
                } catch (final Throwable e) {
                    // Catching Throwable also routes errors such as OutOfMemoryError during
                    // decoding to onError, instead of leaving them uncaught on the worker thread.
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onError(e);
                            }
                        }
                    });
                }
            }
        }, "luban").start();
    }

    private File compress() throws IOException {
        Bitmap bitmap = BitmapUtil.decodeScaled(path);
        if (bitmap == null) {
            throw new IOException("cannot decode: " + path);
        }
        File dir = targetDir != null ? new File(targetDir) : context.getCacheDir();
        dir.mkdirs();
        // createTempFile inserts a unique part between "luban_" and ".jpg", so repeated runs into
        // the same directory create new files rather than overwrite.
        File out = File.createTempFile("luban_", ".jpg", dir);
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, os);
        } finally {
            // The bitmap is recycled even when writing fails; the IOException still propagates to
            // launch and is reported through onError.
            bitmap.recycle();
        }
        return out;
    }
}
