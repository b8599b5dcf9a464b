/*
 * Masks personal names for display.
 */
package com.meldarix.wlhy.vhc.common.util;

public class NameUtils {

    /**
     * 姓名脱敏：保留第一个字，其余每个字换成 *，如 张三丰 → 张**
     */
    public static String replaceNameX(String name) {
        // Null, empty or one-character names are returned unchanged, so A stays A.
        if (name == null || name.length() < 2) {
            return name;
        }
        StringBuilder sb = new StringBuilder(name.substring(0, 1));
        for (int i = 1; i < name.length(); i++) {
            sb.append('*');
        }
        return sb.toString();
    }
}
