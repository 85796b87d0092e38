package com.alibaba.common.lang;

import org.apache.commons.lang.ArrayUtils;

/**
 * Stand-in for the maker's toolkit class of this name: isEmpty(Object[]) and the other array
 * helpers are answered by commons-lang's ArrayUtils.
 */
public class ArrayUtil extends ArrayUtils {
}
