/*
 * Declares an empty public class with no fields or methods.
 */
package com.alibaba.up.common.utils;

public class ClassLoaderUtil {
}
