/*
 * Formats a date with a given pattern, and parses a value into a date by reading its text with the
 * default pattern.
 */
package com.alibaba.up.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期处理
 * 
 */
public class DateUtil {

    public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * 按格式输出日期
     */
    public static String toLocaleString(Date date, String pattern) {
        // Each call builds its own formatter, so calls share no formatter state.
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * 解析日期：Date原样返回，文本按yyyy-MM-dd HH:mm:ss解析，无法解析时返回null
     */
    public static Date parseDate(Object value) {
        if (value instanceof Date) {
            return (Date) value;
        }
        // A null value throws NullPointerException from toString here, because only ParseException
        // is caught.
        try {
            return new SimpleDateFormat(DEFAULT_PATTERN).parse(value.toString());
        } catch (ParseException e) {
            return null;
        }
    }
}
