/*
 * Stores strings and bitmaps as raw bytes, one file per key, inside a folder under the app's files
 * directory. get returns one shared instance, built again only if the folder path differs. Every
 * public method is synchronized on that instance, so reads and writes go one at a time. Strings
 * are kept as UTF-8 and bitmaps as PNG.
 */
package com.caltezo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * 键值磁盘缓存：one file per key in the app's files folder, so that DataCleanManager.clearAllCache
 * (which empties the cache folders) keeps it. Safe from worker threads.
 */
public class ACache {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static ACache instance;
    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
        cacheDir.mkdirs();
    }

    public static synchronized ACache get(Context context) {
        File dir = new File(context.getApplicationContext().getFilesDir(), "ACache");
        if (instance == null || !instance.cacheDir.equals(dir)) {
            instance = new ACache(dir);
        }
        return instance;
    }

    private File file(String key) {
        // The file name is the decimal hashCode of the key, so key "a" becomes file 97. A null key
        // throws.
        return new File(cacheDir, String.valueOf(key.hashCode()));
    }

    public synchronized void put(String key, String value) {
        // A null value writes an empty file, which getAsString later reads back as "" rather than
        // null.
        write(key, value == null ? new byte[0] : value.getBytes(UTF8));
    }

    public synchronized void put(String key, Bitmap value) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless and ignores the quality value. A null bitmap throws.
        value.compress(Bitmap.CompressFormat.PNG, 100, out);
        write(key, out.toByteArray());
    }

    /**
     * Null when the key is absent.
     */
    public synchronized String getAsString(String key) {
        byte[] data = read(key);
        return data == null ? null : new String(data, UTF8);
    }

    public synchronized Bitmap getAsBitmap(String key) {
        byte[] data = read(key);
        // decodeByteArray gives null when the stored bytes are not an image.
        return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    public synchronized boolean remove(String key) {
        return file(key).delete();
    }

    public synchronized void clear() {
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    private void write(String key, byte[] data) {
        // Recreates the folder in case it was removed after the instance was made.
        cacheDir.mkdirs();
        OutputStream out = null;
        try {
            // Opening the stream empties any earlier file for the key, so a put replaces the old
            // value.
            out = new FileOutputStream(file(key));
            out.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    private byte[] read(String key) {
        File f = file(key);
        if (!f.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(f);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            // A read error is reported the same way as a missing key.
            return null;
        } finally {
            close(in);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
