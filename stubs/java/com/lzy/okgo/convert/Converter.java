// A small replacement for OkGo's converter interface (com.lzy.okgo), written from the app's callers.
package com.lzy.okgo.convert;

public interface Converter<T> {

    /** Turns the raw response into the result. Runs off the main thread. */
    T convertResponse(okhttp3.Response response) throws Throwable;
}
