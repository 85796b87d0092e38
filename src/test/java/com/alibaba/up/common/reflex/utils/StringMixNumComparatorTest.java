/*
 * Pins the order StringMixNumComparator gives mixed names: digit runs compare by value, so file9
 * comes before file10, uppercase sorts before lowercase, and a prefix such as file comes before
 * its longer names.
 */
package com.alibaba.up.common.reflex.utils;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class StringMixNumComparatorTest {

    @Test
    public void numbersByValueAndUppercaseFirst() {
        List<String> names = Arrays.asList("file10", "b", "a007x", "file9", "B", "file9a", "a7a",
            "file");

        Collections.sort(names, new StringMixNumComparator());

        // Equal numbers with leading zeros: the characters after the runs decide.
        assertEquals(Arrays.asList("B", "a7a", "a007x", "b", "file", "file9", "file9a", "file10"),
            names);
    }
}
