/*
 * Null-safe check that treats null and zero-length strings as empty, while whitespace counts as
 * content.
 */
package com.meldarix.wlhy.vhc.timeselector.Utils;

public class TextUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
