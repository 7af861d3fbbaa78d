// A small replacement for OkGo's callback interface (com.lzy.okgo), written from the app's callers.
package com.lzy.okgo.callback;

import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.model.Response;

public interface Callback<T> extends Converter<T> {

    /** Main thread. */
    void onSuccess(Response<T> response);

    /** Main thread. response.getException() says what went wrong. */
    void onError(Response<T> response);
}
