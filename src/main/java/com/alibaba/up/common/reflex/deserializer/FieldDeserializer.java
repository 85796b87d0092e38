/*
 * Kind-level deserializer for simple values: it stores no children, and reviveObj from
 * AbstractDeserializer returns the value unchanged.
 */
package com.alibaba.up.common.reflex.deserializer;

import com.alibaba.up.common.reflex.RTreeNode;

public class FieldDeserializer extends AbstractDeserializer implements Deserializer {

    public static FieldDeserializer instance = new FieldDeserializer();

    @Override
    public Object reviveSub(Object target, RTreeNode curSubNode, DeserializerCallback.SubNodeCallback callback) {
        return target;
    }
}
