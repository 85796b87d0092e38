/*
 * Tests whether a char is an ASCII letter or an ASCII digit. Letters and digits outside ASCII
 * return false.
 */
package com.alibaba.up.common.utils;

/**
 * URI字符判断
 * 
 */
public class UriUtil {

    /**
     * ASCII字母
     */
    public static boolean isLetter(char c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
    }

    /**
     * ASCII数字
     */
    public static boolean isDigit(char c) {
        return c >= '0' && c <= '9';
    }
}
