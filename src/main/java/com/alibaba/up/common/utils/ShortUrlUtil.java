/*
 * Turns a positive long ID into a short string whose digits come from a fixed 62-character
 * alphabet, and joins a key onto a domain to form an http link.
 */
package com.alibaba.up.common.utils;

import org.apache.commons.lang.StringUtils;

/**
 * 短链接生成器
 * 
 */
public class ShortUrlUtil {

    private final static char[] base = { 'q', 'e', 't', 'a', 'i', '0', '1',
            'A', 'B', 'K', 'H', 'l', 'j', 'J', 'o', '5', 'I', 'd', 'X', 'F',
            'C', 'T', '7', 'N', 's', '9', 'w', 'L', 'v', '4', '6', 'm', 'V',
            'z', 'Q', 'u', 'E', '3', 'M', 'D', 'f', 'h', 'G', 'Z', 'y', 'x',
            'r', 'P', '8', 'U', 'S', 'R', 'c', 'n', 'O', 'b', '2', 'p', 'W',
            'k', 'g', 'Y' };

    /**
     * 将long值转换为62进制
     * 
     * @param id
     * @return
     */
    public static String toShortUrl(Long id) {
        if (id == null || id <= 0) {
            throw new IllegalArgumentException("id=" + id);
        }
        // Adding 62 makes every result at least two characters: id 1 becomes 63 = 1*62 + 1, so the
        // result is base[1] followed by base[1].
        id = id + 62;
        StringBuilder sbuilder = new StringBuilder();
        while (id > 0) {
            // Digits come out least significant first, hence the reverse at the end.
            sbuilder.append(base[(int) (id % 62)]);
            id = id / 62;
        }
        return sbuilder.reverse().toString();
    }

    /**
     * 生成短连接
     * 
     * @param domain
     * @param urlKey
     * @return
     */
    public static String genTargetUrl(String domain, String urlKey) {
        // A null or empty key gives null.
        if (StringUtils.isEmpty(urlKey)) {
            return null;
        }

        return "http://" + domain + "/" + urlKey;
    }

}
