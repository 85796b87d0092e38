/*
 * Turns a String into a Boolean with Boolean.valueOf, where only "true" in any letter case gives
 * true and anything else, including "yes" or "1", gives false. Other values pass through, and
 * sub-nodes are ignored.
 */
package com.alibaba.up.common.reflex.deserializer;

import com.alibaba.up.common.reflex.RTreeNode;

public class BooleanDeserializer implements Deserializer {

    public static BooleanDeserializer instance = new BooleanDeserializer();

    @Override
    public Object reviveObj(Object target) {
        if (target == null) {
            return null;
        }
        if (target instanceof String) {
            String booleanStr = (String) target;
            return Boolean.valueOf(booleanStr);
        }

        return target;
    }

    @Override
    public Object reviveSub(Object target, RTreeNode curSubNode, DeserializerCallback.SubNodeCallback callback) {
        return target;
    }
    
    
}
