/*
 * Serializable base for query parameters, whose toString prints all fields reflectively via
 * Commons Lang's ToStringBuilder.
 */
package com.alibaba.up.common.query;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;

public class BaseParam implements Serializable {

    private static final long serialVersionUID = 6478526297970215611L;

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
}
