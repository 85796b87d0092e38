/*
 * Parses a string to Long, accepting decimal or hex with a "0x", "0X" or "#" prefix after an
 * optional minus sign. Blank or unparsable input gives the default.
 */
package com.alibaba.up.common.utils;

import com.alibaba.common.lang.StringUtil;

import org.apache.commons.lang.StringUtils;

/**
 * 数字处理
 * 
 */
public class NumberUtils {

    /**
     * For example "0x1F" gives 31, "-#10" gives -16, and "12a" or an out-of-range number gives
     * defaultValue.
     */
    public static Long toLong(String value, Long defaultValue) {
        if (StringUtil.isBlank(value)) {
            return defaultValue;
        }

        Long ret = defaultValue;

        try {
            if (isHexNumber(value)) {
                ret = Long.parseLong(getHexString(value), 16);
            } else {
                ret = Long.parseLong(value);
            }
        } catch (NumberFormatException nfe) {
        }

        return ret;
    }

    /**
     * 是否16进制
     * 
     * @param value
     * @return
     */
    public static boolean isHexNumber(String value) {
        // The prefix is looked for after a leading minus, so "-0x10" counts as hex.
        int index = (value.startsWith("-") ? 1 : 0);
        if (value.startsWith("0x", index) || value.startsWith("0X", index) || value.startsWith("#", index)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 取16进制串
     * 
     * @param value
     * @return
     */
    public static String getHexString(String value) {
        // A leading "-" stays in front of the digits, so "-0x10" gives "-10".
        String sign = StringUtils.startsWith(value, "-") ? "-" : "";
        // "#ff" gives "ff". "0x" alone gives "", which parseLong rejects, so toLong falls back to
        // the default.
        if (StringUtils.startsWith(value, sign + "#")) {
            return sign + StringUtil.substring(value, sign.length() + 1);
        } else {
            return sign + StringUtil.substring(value, sign.length() + 2);
        }
    }
}
