package com.alibaba.fastjson;

/**
 * Stand-in for the maker's JSONObject: the library only calls the static methods it inherits
 * from JSON.
 */
public class JSONObject extends JSON {
}
