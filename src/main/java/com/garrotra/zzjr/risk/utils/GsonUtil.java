package com.garrotra.zzjr.risk.utils;

import com.google.gson.Gson;

/**
 * JSON 转对象
 */
public class GsonUtil {

    private static final Gson gson = new Gson();

    /**
     * Null for null or empty input.
     */
    public static <T> T json2bean(String json, Class<T> clazz) {
        if (json == null || json.trim().length() == 0) {
            return null;
        }
        return gson.fromJson(json, clazz);
    }
}
