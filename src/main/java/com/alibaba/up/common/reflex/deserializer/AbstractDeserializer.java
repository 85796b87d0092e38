/*
 * Default reviveObj that hands the target back unchanged for subclasses.
 */
package com.alibaba.up.common.reflex.deserializer;

public abstract class AbstractDeserializer {

    public Object reviveObj(Object target) {
        return target;
    }

}
