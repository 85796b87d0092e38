package com.alibaba.common.lang;

import org.apache.commons.lang.StringUtils;

/**
 * Stand-in for the maker's toolkit class of this name: every string helper the library calls
 * (isBlank, split, substringBefore, ...) is answered by commons-lang's StringUtils, with its
 * meaning.
 */
public class StringUtil extends StringUtils {
}
