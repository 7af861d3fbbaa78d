package com.garrotra.zzjr.risk.security;

/**
 * Base64编解码：标准字母表，不换行 (standard alphabet, no line breaks; on android.util.Base64).
 */
public class Base64 {

    /**
     * 编码
     */
    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    /**
     * 解码
     */
    public static byte[] decode(String str) {
        return android.util.Base64.decode(str, android.util.Base64.NO_WRAP);
    }
}
