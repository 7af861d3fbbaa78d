// A small replacement for OkGo's progress model (com.lzy.okgo), written from the app's callers.
// The app reads none of it; the upload tasks fill it in.
package com.lzy.okgo.model;

public class Progress {

    public static final int NONE = 0;
    public static final int WAITING = 1;
    public static final int LOADING = 2;
    public static final int ERROR = 4;
    public static final int FINISH = 5;

    public String tag;
    public volatile int status = NONE;
    public volatile long totalSize = -1;
    public volatile long currentSize;
    public volatile float fraction;
    public volatile Throwable exception;
}
