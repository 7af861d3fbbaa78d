// A small replacement for OkGo's header map (com.lzy.okgo), written from the app's callers.
package com.lzy.okgo.model;

import java.util.LinkedHashMap;
import java.util.Set;

public class HttpHeaders {

    private final LinkedHashMap<String, String> headers = new LinkedHashMap<>();

    /** Replaces an earlier value for the same name. A null value means the header is not sent. */
    public void put(String key, String value) {
        if (key != null) {
            headers.put(key, value);
        }
    }

    public String get(String key) {
        return headers.get(key);
    }

    public Set<String> names() {
        return headers.keySet();
    }
}
