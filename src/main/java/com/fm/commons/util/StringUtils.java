/*
 * Null and the zero-length string count as empty; whitespace counts as content.
 */
package com.fm.commons.util;

public class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
