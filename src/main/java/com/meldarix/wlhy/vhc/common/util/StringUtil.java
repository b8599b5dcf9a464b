/*
 * Formats display text, treating type 0 as a money amount.
 */
package com.meldarix.wlhy.vhc.common.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class StringUtil {

    /**
     * 格式化显示文本。type 0：金额，最多两位小数并去掉末尾的 0（1200.0 → 1200，12.345 → 12.35）；
     * 其他 type 或非数字文本原样返回
     */
    public static String setFormatText(int type, String text) {
        if (type != 0 || text == null) {
            return text;
        }
        try {
            // stripTrailingZeros turns 1200.00 into 1.2E+3, so toPlainString is needed to print
            // 1200.
            return new BigDecimal(text).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
        } catch (NumberFormatException e) {
            return text;
        }
    }
}
