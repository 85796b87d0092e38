/*
 * Expects toLong to read decimal text, and hex after 0x, 0X or #, with an optional leading minus.
 * Text that is not a number, bad hex digits and blank input give back the default.
 */
package com.alibaba.up.common.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NumberUtilsTest {

    @Test
    public void toLong() {
        Long d = 99L;
        assertEquals(Long.valueOf(12), NumberUtils.toLong("12", d));
        assertEquals(Long.valueOf(-12), NumberUtils.toLong("-12", d));
        assertEquals(Long.valueOf(16), NumberUtils.toLong("0x10", d));
        assertEquals(Long.valueOf(31), NumberUtils.toLong("0X1f", d));
        assertEquals(Long.valueOf(16), NumberUtils.toLong("#10", d));
        assertEquals(Long.valueOf(-16), NumberUtils.toLong("-0x10", d));
        assertEquals(Long.valueOf(-16), NumberUtils.toLong("-#10", d));
        assertEquals(d, NumberUtils.toLong("abc", d));
        assertEquals(d, NumberUtils.toLong("0xzz", d));
        assertEquals(d, NumberUtils.toLong(" ", d));
    }
}
