/*
 * Expects toShortUrl to give different codes for different positive ids and to throw for 0.
 * genTargetUrl puts the host and code into an http URL and gives null for an empty code.
 */
package com.alibaba.up.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ShortUrlUtilTest {

    @Test
    public void toShortUrl() {
        // 1 + 62 = 63 is "11" in base 62, and digit 1 is 'e'.
        assertEquals("ee", ShortUrlUtil.toShortUrl(1L));
        assertNotEquals(ShortUrlUtil.toShortUrl(2L), ShortUrlUtil.toShortUrl(3L));
    }

    @Test(expected = IllegalArgumentException.class)
    public void toShortUrlRejectsAnIdThatIsNotPositive() {
        ShortUrlUtil.toShortUrl(0L);
    }

    @Test
    public void genTargetUrl() {
        assertEquals("http://s.example/ee", ShortUrlUtil.genTargetUrl("s.example", "ee"));
        assertNull(ShortUrlUtil.genTargetUrl("s.example", ""));
    }
}
