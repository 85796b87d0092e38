/*
 * Encodes bytes as standard padded Base64 text using the JDK encoder.
 */
package com.alibaba.up.common.utils;

/**
 * Base64编码
 * 
 */
public class Base64 {

    /**
     * 标准Base64文本
     */
    public static String encodeBytes(byte[] source) {
        return java.util.Base64.getEncoder().encodeToString(source);
    }
}
