/*
 * Writes debug and error lines to Android's log. String.valueOf turns a null message into the text
 * "null".
 */
package com.garrotra.zzjr.risk.utils;

import android.util.Log;

/**
 * 调试日志
 */
public class RiskLog {

    private static final String TAG = "RiskLog";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
