package com.alibaba.fastjson;

import java.text.SimpleDateFormat;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Stand-in for the maker's JSON class: the two calls that the map serializer and deserializer
 * make, handed to Jackson's ObjectMapper.
 */
public abstract class JSON {

    public static final String       DEFFAULT_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Reads dates in the default format; Jackson copies the format for each call.
     */
    private static final ObjectMapper MAPPER               = new ObjectMapper()
        .setDateFormat(new SimpleDateFormat(DEFFAULT_DATE_FORMAT));

    /**
     * The value as JSON text, a Date written in the given format: "a" gives "a" with its quotes,
     * 5 gives 5.
     */
    public static String toJSONStringWithDateFormat(Object object, String dateFormat) {
        try {
            return MAPPER.writer(new SimpleDateFormat(dateFormat)).writeValueAsString(object);
        } catch (Exception e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    /**
     * Reads JSON text back into the given class.
     */
    public static <T> T parseObject(String text, Class<T> clazz) {
        try {
            return MAPPER.readValue(text, clazz);
        } catch (Exception e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }
}
