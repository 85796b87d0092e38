/*
 * Serializable base for models whose toString lists every field by reflection through Commons
 * Lang's ToStringBuilder.
 */
package com.alibaba.up.common.model;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;

public class BaseModel implements Serializable {

    private static final long serialVersionUID = 965566898963639139L;

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

}
