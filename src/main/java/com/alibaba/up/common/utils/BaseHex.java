/*
 * Converts text to and from a hex string through the GBK byte encoding. encode turns each byte
 * into two uppercase hex digits. decode reads the digits back in pairs through convertToDecimal
 * and rebuilds the text from the bytes with the same charset. If the charset cannot be used,
 * either direction returns "".
 */
package com.alibaba.up.common.utils;

import java.io.UnsupportedEncodingException;

/**
 * java版进制转换
 * 
 */
public class BaseHex {

    public static final String CHARSET_NAME = "GBK";

    /**
     * 编码
     * 
     * @param source
     * @return
     */
    public static String encode(String source) {
        // Whitespace-only input counts as empty, so "  " encodes to "" rather than "2020".
        if (source == null || source.trim().length() == 0) {
            return "";
        }

        try {
            byte[] es = source.getBytes(CHARSET_NAME);
            StringBuilder buffer = new StringBuilder(es.length << 1);
            for (int i = 0, len = es.length; i < len; i++) {
                // Masking with 0xFF turns a negative byte into 0-255, e.g. -1 becomes 255 and
                // gives "ff" rather than a sign-extended "ffffffff".
                String hex = Integer.toHexString(es[i] & 0xFF);
                // Single-digit values are padded so every byte takes exactly two characters, e.g.
                // 0x0A gives "0A".
                if (hex.length() == 1) {
                    buffer.append("0");
                }
                buffer.append(hex);
            }
            return buffer.toString().toUpperCase();
        } catch (UnsupportedEncodingException e) {
            return "";
        }

    }

    /**
     * 解码
     * 
     * @param encoded
     *            待解码的字符串
     */
    public static String decode(String encoded) {
        if (encoded == null || encoded.trim().length() == 0) {
            return "";
        }
        // Characters are consumed in pairs, so an odd-length input drops its last character.
        byte[] src = new byte[encoded.length() / 2];
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < src.length; i++) {
            int hi = convertToDecimal(chars[i * 2]) << 4;
            int lo = convertToDecimal(chars[i * 2 + 1]);
            src[i] = (byte) (hi | lo);
        }
        try {
            return new String(src, CHARSET_NAME);
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /**
     * '0'-'9', 'A'-'F' and 'a'-'f' map to 0-15.
     */
    private static int convertToDecimal(char encoded) {
        if (encoded >= '0' && encoded <= '9') {
            return (encoded - '0') & 0xF;
        } else if (encoded >= 'A' && encoded <= 'Z') {
            return ((encoded - 'A') + 10) & 0xF;
        } else if (encoded >= 'a' && encoded <= 'z') {
            return ((encoded - 'a') + 10) & 0xF;
        }
        return 0;
    }

}
