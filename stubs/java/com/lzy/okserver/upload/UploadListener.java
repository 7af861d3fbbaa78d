// A small replacement for okserver's upload listener (com.lzy.okserver), written from the app's
// callers. Every method is called on the main thread.
package com.lzy.okserver.upload;

import com.lzy.okgo.model.Progress;

public abstract class UploadListener<T> {

    public final Object tag;

    public UploadListener(Object tag) {
        this.tag = tag;
    }

    public abstract void onStart(Progress progress);

    public abstract void onProgress(Progress progress);

    public abstract void onError(Progress progress);

    /** result is what the request's converter made of the response. */
    public abstract void onFinish(T result, Progress progress);

    public abstract void onRemove(Progress progress);
}
