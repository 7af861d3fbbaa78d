package com.caltezo.util;

import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * True for null or "". Callers trim before they call it.
     */
    public static boolean isNull(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean notNull(String str) {
        return !isNull(str);
    }

    /**
     * 手机号中间四位打码，如 138****5678。Shorter strings are returned as they are.
     */
    public static String numSercurity(String phone) {
        if (phone == null || phone.length() < 7) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /**
     * 是否为手机号：1 开头的 11 位数字
     */
    public static boolean isMobileNum(String mobile) {
        return mobile != null && Pattern.matches("^1\\d{10}$", mobile);
    }
}
