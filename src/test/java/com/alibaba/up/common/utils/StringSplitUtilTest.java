/*
 * Expects splitToList to break text on runs of the separators shown, spaces and commas among them,
 * and to drop empty pieces; split does this with a given separator. analysis collects every
 * capture group of every match in order, and analysisFirst gives the first group of the first
 * match or null.
 */
package com.alibaba.up.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.regex.Pattern;

import org.junit.Test;

public class StringSplitUtilTest {

    @Test
    public void splitToListAndSplit() {
        assertEquals(Arrays.asList("a", "b", "c", "d"), StringSplitUtil.splitToList("a  b,c\uff0cd"));
        assertTrue(StringSplitUtil.splitToList(",,,").isEmpty());
        assertTrue(StringSplitUtil.splitToList(" ").isEmpty());
        assertEquals(Arrays.asList("a", "b"), StringSplitUtil.split("a||b", "|"));
    }

    @Test
    public void analysis() {
        Pattern pattern = Pattern.compile("(\\w+)=(\\w+)");
        assertEquals(Arrays.asList("k1", "v1", "k2", "v2"), StringSplitUtil.analysis("k1=v1;k2=v2", pattern));
        assertEquals("k1", StringSplitUtil.analysisFirst("k1=v1;k2=v2", pattern));
        // x and y sit on two lines, yet the string pattern matches across them, so these overloads
        // are expected to let the dot match line breaks.
        assertEquals(Arrays.asList("x\ny"), StringSplitUtil.analysis("<a>x\ny</a>", "<a>(.*)</a>"));
        assertEquals("x\ny", StringSplitUtil.analysisFirst("<a>x\ny</a>", "<a>(.*)</a>"));
        assertNull(StringSplitUtil.analysisFirst("none", "(\\d+)"));
    }
}
