/*
 * Expects encode to give uppercase hex of a string's GBK bytes, decode to accept either case, and
 * a blank input to encode to the empty string.
 */
package com.alibaba.up.common.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BaseHexTest {

    @Test
    public void hexOfGbkBytes() {
        assertEquals("D6D0", BaseHex.encode("\u4e2d"));
        assertEquals("\u4e2dA", BaseHex.decode(BaseHex.encode("\u4e2dA")));
        assertEquals("\u4e2d", BaseHex.decode("d6d0"));
        assertEquals("", BaseHex.encode(" "));
    }
}
