// A small replacement for OkGo's base callback (com.lzy.okgo), written from the app's callers.
// Subclasses give onSuccess and convertResponse; onError only logs, and subclasses call super.
package com.lzy.okgo.callback;

import android.util.Log;

import com.lzy.okgo.model.Response;

public abstract class AbsCallback<T> implements Callback<T> {

    @Override
    public abstract void onSuccess(Response<T> response);

    @Override
    public void onError(Response<T> response) {
        Throwable e = response == null ? null : response.getException();
        Log.w("OkGo", "request failed", e);
    }
}
