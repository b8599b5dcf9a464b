/*
 * String checks and formatting for digits, prices and partial masking.
 */
package com.meldarix.wlhy.vhc.common.util;

import java.text.DecimalFormat;

public class StringUtils {

    /**
     * 是否全为数字（非空）
     */
    public static boolean isNumber(String str) {
        // An empty string fails, because the pattern needs at least one digit.
        return str != null && str.matches("\\d+");
    }

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * 金额保留两位小数并带单位，如 1234.5 → 1234.50元
     */
    public static String formatPriceAnd(double price) {
        // DecimalFormat rounds half-even by default, so 0.125 prints as 0.12元.
        return new DecimalFormat("0.00").format(price) + "元";
    }

    /**
     * 报价范围：大于 0、不超过 999999.99 的数，最多两位小数（输入中允许末尾的小数点）
     */
    public static boolean checkRange2(String price) {
        // 12. passes, 0 fails the positive check, and 1234567 fails because it has seven digits
        // before the point.
        return price != null && price.matches("\\d{1,6}(\\.\\d{0,2})?") && Double.parseDouble(price) > 0;
    }

    /**
     * 用 with 替换 src 中 [start, end) 的部分，如手机号中间四位打码；src 不够长时原样返回
     */
    public static String replaceString(String src, String with, int start, int end) {
        if (src == null || src.length() < end) {
            return src;
        }
        // For 12345678901 with **** from 3 to 7, the result is 123****8901.
        return src.substring(0, start) + with + src.substring(end);
    }
}
