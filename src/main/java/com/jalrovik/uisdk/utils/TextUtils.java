/*
 * Null-safe emptiness checks: null and a zero-length string count as empty, and isNotEmpty negates
 * isEmpty.
 */
package com.jalrovik.uisdk.utils;

public class TextUtils {

    /**
     * null and "" are empty.
     */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }
}
