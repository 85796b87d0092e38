/*
 * Checks the three-state flags of AbstractSign: true, false or unset. It covers the flags read
 * from one sign value, positions out of range, and a copy made through serialization.
 */
package com.alibaba.up.common.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.apache.commons.lang.SerializationUtils;
import org.junit.Test;

public class AbstractSignTest {

    @Test
    public void threeStateFlags() {
        AbstractSign sign = new AbstractSign();
        // 5 is binary 101, so positions 1 and 3 read true, position 2 reads false, and position 4
        // reads as unset.
        sign.setSignValue(5L);

        assertEquals(Boolean.TRUE, sign.getBooleanValue(1));
        assertEquals(Boolean.FALSE, sign.getBooleanValue(2));
        assertEquals(Boolean.TRUE, sign.getBooleanValue(3));
        assertNull(sign.getBooleanValue(4));
        assertEquals(5L, sign.getSignValue());
        assertEquals(5L, sign.getSignTrueValue());
        assertEquals(2L, sign.getSignFalseValue());

        // Position 32 maps to bit 1L<<31 of the false value. Positions 33 and 0 fall outside 1 to
        // 32 and change nothing.
        sign.setBooleanValue(32, false);
        sign.setBooleanValue(33, true);
        sign.setBooleanValue(0, true);
        assertEquals(2L + (1L << 31), sign.getSignFalseValue());
        assertEquals(5L, sign.getSignTrueValue());
        assertNull(sign.getBooleanValue(33));

        // A copy read back from bytes holds fresh Boolean objects.
        AbstractSign copy = (AbstractSign) SerializationUtils.clone(sign);
        assertEquals(5L, copy.getSignTrueValue());
        assertEquals(2L + (1L << 31), copy.getSignFalseValue());
    }
}
