/*
 * Appends one child node's value to a collection target and returns the same collection. A child
 * named "[]", the bare Collection template name, adds nothing. The callback runs before the value
 * is read, and a target that is not a Collection fails the cast.
 */
package com.alibaba.up.common.reflex.deserializer;

import com.alibaba.up.common.reflex.RTreeNode;
import com.alibaba.up.common.reflex.annotation.NodeType;

import java.util.Collection;

public class CollectionDeserializer extends AbstractDeserializer implements Deserializer {

    public static CollectionDeserializer instance = new CollectionDeserializer();

   @SuppressWarnings({ "unchecked", "rawtypes" })
   @Override
   public Object reviveSub(Object target, RTreeNode curSubNode, DeserializerCallback.SubNodeCallback callback) {
       if (target == null || curSubNode == null) {
           return target;
       }
        // 反序列化
        if(NodeType.getTempletName(NodeType.Collection).equals(curSubNode.getName())){
            // Collection<Object>
            return target;
        }
        Collection collectionTarget = (Collection)target;
        if (callback != null) {
            callback.iterative(curSubNode);
        }
        collectionTarget.add(curSubNode.getValue());
        return collectionTarget;
    }
    
}
