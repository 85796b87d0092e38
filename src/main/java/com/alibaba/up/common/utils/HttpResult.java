/*
 * Holds the parts of one HTTP response in plain mutable fields, with a getter and setter for each.
 */
package com.alibaba.up.common.utils;

/**
 * Status, message, Location header and body of one HTTP response.
 */
public class HttpResult {

    /**
     * The status code stays 0 until it is set.
     */
    private int    code;

    private String message;

    /**
     * Holds the value of the Location header. Like the other text fields, it stays null until set.
     */
    private String location;

    private String content;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
